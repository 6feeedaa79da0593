// Stand-in for Firebase's com.google.firebase.FirebaseApp: the default Firebase app of this process,
// set up by FirebaseApp.initializeApp(Context) from the application (Firebase's init provider does
// this before Application.onCreate; here the application calls it). It gives the application
// context, the options (from the google_* string resources) and the key Firebase Auth keeps its
// state under.
package com.google.firebase;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import unnamed.InternalAuthProvider;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Object LOCK = new Object();
    @Nullable
    private static FirebaseApp defaultApp;
    /** Counts the applications the default app was set up for in this process. */
    private static int generation;

    private final Context applicationContext;
    private final FirebaseOptions options;
    private final String persistenceKey;

    private FirebaseApp(Context applicationContext, String name, FirebaseOptions options, int generation) {
        this.applicationContext = applicationContext;
        this.options = options;
        // The key names the app and its id. A later application object in the same process (a new
        // test's application under Robolectric) gets a key of its own, so per-key caches such as
        // FirebaseAuth's instances start afresh; UserStorage files the state under the part before '#'.
        String key = name + "+" + options.getApplicationId();
        this.persistenceKey = generation <= 1 ? key : key + "#" + generation;
    }

    /** Sets up the default app for the application of the given context, once per application. */
    public static FirebaseApp initializeApp(@NonNull Context context) {
        Context application = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        synchronized (LOCK) {
            if (defaultApp == null || defaultApp.applicationContext != application) {
                generation++;
                defaultApp = new FirebaseApp(application, DEFAULT_APP_NAME,
                        FirebaseOptions.fromResource(application), generation);
            }
            return defaultApp;
        }
    }

    @NonNull
    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (defaultApp == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                        + "Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            return defaultApp;
        }
    }

    @NonNull
    public Context getApplicationContext() {
        return applicationContext;
    }

    @NonNull
    public FirebaseOptions getOptions() {
        return options;
    }

    public String getPersistenceKey() {
        return persistenceKey;
    }

    /**
     * Firebase Auth registers itself as the source of the signed-in user's id token. No other
     * Firebase part asks for it here, so it is not kept.
     */
    public void setTokenProvider(@NonNull InternalAuthProvider tokenProvider) {
    }
}
