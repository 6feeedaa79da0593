// Stands in for Chromium's org.chromium.base.ApplicationState (host browser): application states.
package org.chromium.base;

/**
 * States of the whole application, derived from the states of its activities.
 */
public interface ApplicationState {
    int UNKNOWN = 0;
    int HAS_RUNNING_ACTIVITIES = 1;
    int HAS_PAUSED_ACTIVITIES = 2;
    int HAS_STOPPED_ACTIVITIES = 3;
    int HAS_DESTROYED_ACTIVITIES = 4;
}
