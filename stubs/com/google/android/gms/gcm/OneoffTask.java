// Stand-in for Google Play services' com.google.android.gms.gcm.OneoffTask: a task run once within
// an execution window (seconds from now).
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {
    private final long windowStart;
    private final long windowEnd;

    OneoffTask(Builder builder) {
        super(builder);
        this.windowStart = builder.windowStart;
        this.windowEnd = builder.windowEnd;
    }

    public long getWindowStart() {
        return windowStart;
    }

    public long getWindowEnd() {
        return windowEnd;
    }

    public static class Builder extends Task.Builder {
        private long windowStart = -1;
        private long windowEnd = -1;

        public Builder() {
        }

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            this.windowStart = windowStartDelaySeconds;
            this.windowEnd = windowEndDelaySeconds;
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
        public OneoffTask build() {
            if (windowStart < 0 || windowEnd < windowStart) {
                throw new IllegalArgumentException("Must specify a valid execution window using setExecutionWindow.");
            }
            return new OneoffTask(this);
        }
    }
}
