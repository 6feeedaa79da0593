// Stand-in for Google Play services' com.google.android.gms.gcm.PeriodicTask: a task run again
// every period (seconds).
package com.google.android.gms.gcm;

import android.os.Bundle;

public class PeriodicTask extends Task {
    private final long period;

    PeriodicTask(Builder builder) {
        super(builder);
        this.period = builder.period;
    }

    public long getPeriod() {
        return period;
    }

    public static class Builder extends Task.Builder {
        private long period = -1;

        public Builder() {
        }

        public Builder setPeriod(long periodSeconds) {
            this.period = periodSeconds;
            return this;
        }

        @Override
        public Builder setService(Class<? extends GcmTaskService> service) {
            super.setService(service);
            return this;
        }

        @Override
        public Builder setTag(String tag) {
            super.setTag(tag);
            return this;
        }

        @Override
        public Builder setRequiredNetwork(int requiredNetwork) {
            super.setRequiredNetwork(requiredNetwork);
            return this;
        }

        @Override
        public Builder setUpdateCurrent(boolean updateCurrent) {
            super.setUpdateCurrent(updateCurrent);
            return this;
        }

        @Override
        public Builder setPersisted(boolean persisted) {
            super.setPersisted(persisted);
            return this;
        }

        @Override
        public Builder setExtras(Bundle extras) {
            super.setExtras(extras);
            return this;
        }

        @Override
        public PeriodicTask build() {
            if (period <= 0) {
                throw new IllegalArgumentException("Must call setPeriod(long) to establish an execution interval for this periodic task.");
            }
            return new PeriodicTask(this);
        }
    }
}
