// Stand-in for Google Play services' com.google.android.gms.gcm.Task: a job for a GcmTaskService,
// named by its tag, with the network it needs and its extras. GcmNetworkManager keeps the
// scheduled ones.
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    private final String serviceName;
    private final String tag;
    private final int requiredNetwork;
    private final boolean updateCurrent;
    private final boolean persisted;
    private final Bundle extras;

    Task(Builder builder) {
        if (builder.serviceName == null) {
            throw new IllegalArgumentException("Must provide an endpoint for this task by calling setService(ComponentName).");
        }
        if (builder.tag == null) {
            throw new IllegalArgumentException("Must provide a tag for this task.");
        }
        this.serviceName = builder.serviceName;
        this.tag = builder.tag;
        this.requiredNetwork = builder.requiredNetwork;
        this.updateCurrent = builder.updateCurrent;
        this.persisted = builder.persisted;
        this.extras = builder.extras;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public int getRequiredNetwork() {
        return requiredNetwork;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public Bundle getExtras() {
        return extras;
    }

    public abstract static class Builder {
        String serviceName;
        String tag;
        int requiredNetwork = NETWORK_STATE_CONNECTED;
        boolean updateCurrent;
        boolean persisted;
        Bundle extras;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        /** Whether this task replaces a scheduled task with the same tag. */
        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public abstract Task build();
    }
}
