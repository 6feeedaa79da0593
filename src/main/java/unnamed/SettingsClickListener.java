package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Positive button of the "permission denied" dialog: opens this app's page in the system
 * settings, where the denied permissions can be allowed.
 */
public final class SettingsClickListener implements MaterialDialog.SingleButtonCallback {

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        final Context context = dialog.getContext();
        context.startActivity(IntentFactory.createAppSettingsIntent(context));
    }
}
