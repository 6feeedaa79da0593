// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: the Service push
// messages are handed to (onMessageReceived). No messages arrive here on their own; a started
// intent's extras are handed over as one message, on a worker thread (the platform's
// IntentService) as Firebase does.
package com.google.firebase.messaging;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public class FirebaseMessagingService extends IntentService {

    public FirebaseMessagingService() {
        super("FirebaseMessagingService");
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
    }
}
