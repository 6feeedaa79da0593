// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push message, made from
// its extras (the app's MessagingService reads nothing from it, so nothing is kept).
package com.google.firebase.messaging;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class RemoteMessage {

    public RemoteMessage(@NonNull Bundle bundle) {
    }
}
