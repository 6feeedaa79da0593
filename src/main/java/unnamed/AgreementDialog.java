/*
 * Builds a one-button dialog explaining a permission, or returns null when the activity is already
 * destroyed or finishing, so callers must check for null before showing it. Pressing the positive
 * button starts the intent that IntentFactory builds from the dialog's own context.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class AgreementDialog {
	public static Dialog createDialog(@NonNull Activity activity) {
		if (!activity.isDestroyed() && !activity.isFinishing()) {
			return new MaterialDialog.Builder(activity).title(R.string.authority_guide).content(R.string.authority_explain_permission).positiveText(R.string.dlg_btn_done).onAny(new MaterialDialog.SingleButtonCallback() {
				@Override
				public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
					// onAny fires for every button, so any action other than positive is ignored
					// here.
					if (DialogAction.POSITIVE != which) {
						return;
					}
					Context context =  dialog.getContext();
					Intent intent = IntentFactory.createAppSettingsIntent(context);
					context.startActivity(intent);
				}
			}).build();
		}
		return null;
	}
}
