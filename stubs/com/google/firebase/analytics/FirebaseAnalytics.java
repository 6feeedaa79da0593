// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics: events are accepted and
// dropped; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(@NonNull Context context) {
        return INSTANCE;
    }

    public void logEvent(@NonNull String name, @Nullable Bundle params) {
    }
}
