// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: this app install's instance
// id and push tokens. Each is made once, at first use, and kept in SharedPreferences, so it stays
// the same across restarts; no server is asked. A token is the instance id followed by ":APA91b"
// and a random part, in the shape of FCM tokens.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.android.gms.appid";
    private static final SecureRandom RANDOM = new SecureRandom();

    @Nullable
    private static FirebaseInstanceId instance;

    private final FirebaseApp app;
    private final SharedPreferences preferences;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
        this.preferences = app.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The instance of the default FirebaseApp. */
    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    /** The instance id of this install. */
    @NonNull
    public synchronized String getId() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = random(8);
            preferences.edit().putString("id", id).commit();
        }
        return id;
    }

    /** The push token for the project's default sender. */
    @Nullable
    public String getToken() {
        return getOrCreateToken("*", "*");
    }

    /** The push token for the given sender and scope (e.g. "GCM"). */
    @Nullable
    public String getToken(@NonNull String senderId, @NonNull String scope) throws IOException {
        if (senderId == null || senderId.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        return getOrCreateToken(senderId, scope);
    }

    private synchronized String getOrCreateToken(String senderId, String scope) {
        String key = "token|" + senderId + "|" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = getId() + ":APA91b" + random(105);
            preferences.edit().putString(key, token).commit();
        }
        return token;
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
