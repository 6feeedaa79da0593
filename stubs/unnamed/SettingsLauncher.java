// Stand-in for the Google VR SDK's viewer settings launcher. There is no Cardboard settings app
// here, so it only logs the request.
package unnamed;

import android.content.Context;
import android.util.Log;

public final class SettingsLauncher {
    private static final String TAG = "SettingsLauncher";

    private SettingsLauncher() {
    }

    public static void launch(Context context) {
        Log.i(TAG, "viewer settings requested");
    }
}
