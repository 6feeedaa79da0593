/*
 * Title-less, non-cancelable progress dialog on a transparent window background. Its message names
 * a folder being downloaded or uploaded, and its counter text shows an item count.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

public class ProgressDialog extends Dialog {
	static {
		assertionsDisabled = true;
	}

	private int count = 0;

	public ProgressDialog(Context context) {
		super(context);
		// Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
		requestWindowFeature(1);
		setContentView(R.layout.progress_dialog);
		if (!assertionsDisabled && getWindow() == null) throw new AssertionError();
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(false);
	}

	public final void setMessage(int status, String foldername) {
		String message;
		// Status 0 selects the downloading text; any other value selects the uploading one.
		if (status == 0) {
			message = getContext().getString(R.string.clip_downloading_folder, new Object[] { foldername });
		} else {
			message = getContext().getString(R.string.clip_uploading_folder, new Object[] { foldername });
		}
		((TextView) findViewById(R.id.download_name)).setTextSize(2, 14);
		((TextView) findViewById(R.id.download_name)).setText(message);
	}

	public final void setCount(int count) {
		// A repeated count skips the view update. Since count starts at 0, a first setCount(0)
		// leaves the counter text as the layout set it.
		if (this.count == count) {
			return;
		}
		this.count = count;
		((TextView) findViewById(R.id.download_progress)).setText(getContext().getString(R.string.clip_item_count, new Object[] { Integer.valueOf(count) }));
	}

	private static final boolean assertionsDisabled;
}
