// Stand-in for Google Play services' com.google.android.gms.gcm.OneoffTask: a task run once within
// an execution window (seconds from now; GcmNetworkManager runs tasks only when asked, so the
// window is checked, not kept).
package com.google.android.gms.gcm;

public class OneoffTask extends Task {

    OneoffTask(Builder builder) {
        super(builder);
    }

    public static class Builder extends Task.Builder<Builder> {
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
        public OneoffTask build() {
            if (windowStart < 0 || windowEnd < windowStart) {
                throw new IllegalArgumentException("Must specify a valid execution window using setExecutionWindow.");
            }
            return new OneoffTask(this);
        }
    }
}
