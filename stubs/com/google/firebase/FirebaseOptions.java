// Stand-in for Firebase's com.google.firebase.FirebaseOptions: the project settings, read from the
// string resources google_api_key, google_app_id, gcm_defaultSenderId and project_id as the
// google-services plugin would write them (local stand-in values where a resource is missing).
package com.google.firebase;

import android.content.Context;
import android.support.annotation.Nullable;

public final class FirebaseOptions {
    private final String apiKey;
    private final String applicationId;
    @Nullable
    private final String gcmSenderId;
    @Nullable
    private final String projectId;

    public FirebaseOptions(String apiKey, String applicationId, @Nullable String gcmSenderId,
            @Nullable String projectId) {
        this.apiKey = apiKey;
        this.applicationId = applicationId;
        this.gcmSenderId = gcmSenderId;
        this.projectId = projectId;
    }

    static FirebaseOptions fromResource(Context context) {
        return new FirebaseOptions(read(context, "google_api_key", "local-stand-in-api-key"),
                read(context, "google_app_id", "1:000000000000:android:0000000000000000"),
                read(context, "gcm_defaultSenderId", "000000000000"),
                read(context, "project_id", "wire-local-stand-in"));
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

    @Nullable
    public String getGcmSenderId() {
        return gcmSenderId;
    }

    @Nullable
    public String getProjectId() {
        return projectId;
    }
}
