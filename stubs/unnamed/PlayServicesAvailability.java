// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability: Play
// services is always present here, so the availability code is 0 (SUCCESS) and there is no error
// dialog to show for it.
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class PlayServicesAvailability {
    public static final int SUCCESS = 0;

    private static final PlayServicesAvailability INSTANCE = new PlayServicesAvailability();

    public static PlayServicesAvailability getInstance() {
        return INSTANCE;
    }

    public int getAvailabilityCode(Context context) {
        return SUCCESS;
    }

    /** Returns null for SUCCESS; otherwise a dialog naming the error code. */
    public static Dialog getErrorDialog(Activity activity, int errorCode, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        if (errorCode == SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setOnCancelListener(cancelListener)
                .create();
    }
}
