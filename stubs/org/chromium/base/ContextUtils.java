// Stands in for Chromium's org.chromium.base.ContextUtils (host browser): holds the application context.
package org.chromium.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no other context at hand.
 */
public class ContextUtils {

    /**
     * The application context; set by {@link #initApplicationContext(Context)}.
     */
    public static Context sApplicationContext;

    /**
     * @return the application context
     */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * Sets the application context, called once from the Application's onCreate. An Application
     * also starts the activity state tracking of {@link ApplicationStatus}.
     */
    public static void initApplicationContext(Context appContext) {
        sApplicationContext = appContext;
        if (appContext instanceof Application) {
            ApplicationStatus.initialize((Application) appContext);
        }
    }
}
