package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Positive button of the "permission denied" dialog: opens this app's page in the system
 * settings, where the denied permissions can be allowed.
 */
public final class SettingsClickListener implements StyledDialog.ButtonCallback {

    @Override
    public void onClick(@NonNull StyledDialog dialog, @NonNull DialogButton which) {
        final Context context = dialog.getContext();
        context.startActivity(IntentFactory.createAppSettingsIntent(context));
    }
}
