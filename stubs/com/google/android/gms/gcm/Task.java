// Stand-in for Google Play services' com.google.android.gms.gcm.Task: a job for a GcmTaskService,
// named by its tag, with its extras. GcmNetworkManager keeps the scheduled ones (and runs them when
// asked, so the network a task needs and whether it outlives a reboot are not kept).
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;

    private final String serviceName;
    private final String tag;
    private final boolean updateCurrent;
    private final Bundle extras;

    Task(Builder<?> builder) {
        if (builder.serviceName == null) {
            throw new IllegalArgumentException("Must provide an endpoint for this task by calling setService(ComponentName).");
        }
        if (builder.tag == null) {
            throw new IllegalArgumentException("Must provide a tag for this task.");
        }
        this.serviceName = builder.serviceName;
        this.tag = builder.tag;
        this.updateCurrent = builder.updateCurrent;
        this.extras = builder.extras;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * The settings every task has. Each setter returns the subclass's own builder (B), so a chain
     * can go on with that builder's own settings.
     */
    public abstract static class Builder<B extends Builder<B>> {
        String serviceName;
        String tag;
        boolean updateCurrent;
        Bundle extras;

        @SuppressWarnings("unchecked")
        B self() {
            return (B) this;
        }

        public B setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return self();
        }

        public B setTag(String tag) {
            this.tag = tag;
            return self();
        }

        public B setRequiredNetwork(int requiredNetwork) {
            return self();
        }

        /** Whether this task replaces a scheduled task with the same tag. */
        public B setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return self();
        }

        public B setPersisted(boolean persisted) {
            return self();
        }

        public B setExtras(Bundle extras) {
            this.extras = extras;
            return self();
        }

        public abstract Task build();
    }
}
