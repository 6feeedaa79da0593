// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService: the Service told when
// the install's push token changes (onTokenRefresh). Tokens are made at once and not rotated
// here, so nothing calls it on its own; starting the service runs onTokenRefresh on a worker
// thread (the platform's IntentService), as Firebase does for its token-refresh event.
package com.google.firebase.iid;

import android.app.IntentService;
import android.content.Intent;

public class FirebaseInstanceIdService extends IntentService {

    public FirebaseInstanceIdService() {
        super("FirebaseInstanceIdService");
    }

    public void onTokenRefresh() {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onTokenRefresh();
    }
}
