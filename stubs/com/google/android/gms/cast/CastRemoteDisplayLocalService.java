// Stand-in for Google Play services' com.google.android.gms.cast.CastRemoteDisplayLocalService, the
// service that shows an app's screen on a Cast device: only the obfuscated statics its stop
// callback calls, a(service, message) to log and a(service) to finish stopping.
package com.google.android.gms.cast;

import android.app.Service;
import android.util.Log;

public abstract class CastRemoteDisplayLocalService extends Service {
    private static final String TAG = "CastRemoteDisplayLocalService";

    public static void a(CastRemoteDisplayLocalService service, String message) {
        Log.d(TAG, message);
    }

    public static void a(CastRemoteDisplayLocalService service) {
        if (service != null) {
            service.stopSelf();
        }
    }
}
