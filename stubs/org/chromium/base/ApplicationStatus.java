// Stands in for Chromium's org.chromium.base.ApplicationStatus (host browser): tracks activity states.
package org.chromium.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the lifecycle of the application's activities and tells listeners about state changes.
 */
public class ApplicationStatus {

    /**
     * Told when the state of the whole application changes.
     */
    public interface ApplicationStateListener {
        void onApplicationStateChange(int newState);
    }

    /**
     * Told when the state of an activity changes.
     */
    public interface ActivityStateListener {
        void onActivityStateChange(Activity activity, int newState);
    }

    private static final Map<Activity, Integer> sActivityStates = new HashMap<>();
    private static final Map<ActivityStateListener, Activity> sActivityListeners = new HashMap<>();
    private static final ObserverList<ApplicationStateListener> sApplicationStateListeners =
            new ObserverList<>();
    private static int sApplicationState = ApplicationState.UNKNOWN;
    private static Application sApplication;

    /**
     * Starts following the activities of the application (from
     * {@link ContextUtils#initApplicationContext}). A process has one application: a new one
     * (a test's) starts with no activities.
     */
    static synchronized void initialize(Application application) {
        if (sApplication == application) {
            return;
        }
        sApplication = application;
        sActivityStates.clear();
        sActivityListeners.clear();
        sApplicationStateListeners.clear();
        sApplicationState = ApplicationState.UNKNOWN;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                onStateChange(activity, ActivityState.CREATED);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                onStateChange(activity, ActivityState.STARTED);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onStateChange(activity, ActivityState.RESUMED);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                onStateChange(activity, ActivityState.PAUSED);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                onStateChange(activity, ActivityState.STOPPED);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                onStateChange(activity, ActivityState.DESTROYED);
            }
        });
    }

    public static void registerApplicationStateListener(ApplicationStateListener listener) {
        sApplicationStateListeners.addObserver(listener);
    }

    public static void registerStateListenerForActivity(ActivityStateListener listener,
            Activity activity) {
        sActivityListeners.put(listener, activity);
    }

    public static void unregisterActivityStateListener(ActivityStateListener listener) {
        sActivityListeners.remove(listener);
    }

    private static void onStateChange(Activity activity, int newState) {
        if (newState == ActivityState.DESTROYED) {
            sActivityStates.remove(activity);
        } else {
            sActivityStates.put(activity, newState);
        }

        List<ActivityStateListener> listeners = new ArrayList<>();
        for (Map.Entry<ActivityStateListener, Activity> entry : sActivityListeners.entrySet()) {
            if (entry.getValue() == activity) {
                listeners.add(entry.getKey());
            }
        }
        for (ActivityStateListener listener : listeners) {
            listener.onActivityStateChange(activity, newState);
        }
        if (newState == ActivityState.DESTROYED) {
            sActivityListeners.values().remove(activity);
        }

        int applicationState = determineApplicationState();
        if (applicationState != sApplicationState) {
            sApplicationState = applicationState;
            for (ApplicationStateListener listener : sApplicationStateListeners) {
                listener.onApplicationStateChange(applicationState);
            }
        }
    }

    private static int determineApplicationState() {
        boolean hasPaused = false;
        boolean hasStopped = false;
        for (int state : sActivityStates.values()) {
            if (state == ActivityState.RESUMED) {
                return ApplicationState.HAS_RUNNING_ACTIVITIES;
            }
            hasPaused |= state == ActivityState.PAUSED;
            hasStopped |= state == ActivityState.STOPPED;
        }
        if (hasPaused) {
            return ApplicationState.HAS_PAUSED_ACTIVITIES;
        }
        if (hasStopped) {
            return ApplicationState.HAS_STOPPED_ACTIVITIES;
        }
        return sActivityStates.isEmpty() ? ApplicationState.HAS_DESTROYED_ACTIVITIES
                : ApplicationState.UNKNOWN;
    }
}
