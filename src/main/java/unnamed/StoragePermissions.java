/*
 * Requests runtime read access to external storage from the Activity that ContextUtils.getActivity
 * returns for a context, only on API 23 and above and only when not already granted.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.vr.cardboard.ContextUtils;

public class StoragePermissions {
    private static final String TAG = StoragePermissions.class.getSimpleName();

    public static void requestStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
            return;
        }
        Activity activity = ContextUtils.getActivity(context);
        // Without an Activity the request cannot be made, so only a warning is logged.
        if (activity == null) {
            Log.w(TAG, "An Activity Context is required, aborting storage permission request.");
        } else {
            activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 239);
        }
    }
}
