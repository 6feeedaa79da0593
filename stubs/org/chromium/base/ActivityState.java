// Stands in for Chromium's org.chromium.base.ActivityState (host browser): activity lifecycle states.
package org.chromium.base;

/**
 * Lifecycle states of an activity, as {@link ApplicationStatus} reports them.
 */
public interface ActivityState {
    int CREATED = 1;
    int STARTED = 2;
    int RESUMED = 3;
    int PAUSED = 4;
    int STOPPED = 5;
    int DESTROYED = 6;
}
