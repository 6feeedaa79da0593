// Stand-in for Firebase's com.google.firebase.FirebaseOptions: the project settings, read from the
// string resources google_api_key and google_app_id as the google-services plugin would write them
// (local stand-in values where a resource is missing).
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    private final String apiKey;
    private final String applicationId;

    public FirebaseOptions(String apiKey, String applicationId) {
        this.apiKey = apiKey;
        this.applicationId = applicationId;
    }

    static FirebaseOptions fromResource(Context context) {
        return new FirebaseOptions(read(context, "google_api_key", "local-stand-in-api-key"),
                read(context, "google_app_id", "1:000000000000:android:0000000000000000"));
    }

    private static String read(Context context, String name, String fallback) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? fallback : context.getString(id);
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
