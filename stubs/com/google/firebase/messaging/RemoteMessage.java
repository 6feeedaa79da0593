// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push message, its sender
// and data.
package com.google.firebase.messaging;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(@NonNull Bundle bundle) {
        this.bundle = bundle;
    }

    @Nullable
    public String getFrom() {
        return bundle.getString("from");
    }

    /** The message's data: every string extra except the sender. */
    @NonNull
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !"from".equals(key)) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
