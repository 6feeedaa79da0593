/*
 * Shows a cancelable dialog from a custom layout with a single close button, in a normal or a wide
 * layout. Both methods return without showing anything when the activity is destroyed or
 * finishing. Otherwise they build and show the dialog at once. The callback runs on the close
 * button, and the dismiss listener runs however the dialog goes away.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;

public final class DialogUtils {
    public static void showDialog(@NonNull final Activity activity, final MaterialDialog.SingleButtonCallback callback, final DialogInterface.OnDismissListener onDismissListener) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // The layout is inflated with no parent, and false keeps the custom view out of a scroll
        // wrapper.
        new MaterialDialog.Builder(activity).cancelable(true).customView((ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_notificatin_settings, null), false).positiveText(R.string.dlg_btn_close).onPositive(callback).dismissListener(onDismissListener).build().show();
    }

    public static void showWideDialog(@NonNull final Activity activity, final MaterialDialog.SingleButtonCallback callback, final DialogInterface.OnDismissListener onDismissListener) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        new MaterialDialog.Builder(activity).cancelable(true).customView((ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_notificatin_settings_wide, null), false).positiveText(R.string.dlg_btn_close).onPositive(callback).dismissListener(onDismissListener).build().show();
    }
}
