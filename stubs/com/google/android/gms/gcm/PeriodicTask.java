// Stand-in for Google Play services' com.google.android.gms.gcm.PeriodicTask: a task run again
// every period (seconds).
package com.google.android.gms.gcm;

/**
 * Unlike the real PeriodicTask, this stub has no flex setting, neither setFlex nor getFlex.
 */
public class PeriodicTask extends Task {
    private final long period;

    PeriodicTask(Builder builder) {
        super(builder);
        this.period = builder.period;
    }

    public long getPeriod() {
        return period;
    }

    public static class Builder extends Task.Builder<Builder> {
        private long period = -1;

        public Builder() {
        }

        public Builder setPeriod(long periodSeconds) {
            this.period = periodSeconds;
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
