/*
 * Reads an agreement HTML file from the app assets on a background thread and hands it, parsed
 * into a Spanned, to a listener on the main thread. load packs resources, language and listener
 * into the task parameters. loadHtml checks and unpacks them and builds the asset name from the
 * language. onPostExecute parses the text unless the task was cancelled or nothing was read.
 */
package unnamed;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class AgreementLoader extends AsyncTask {
	private OnHtmlLoadedListener listener;

	private AgreementLoader() {
	}

	public static AgreementLoader load(Resources res, String lang, OnHtmlLoadedListener listener) {
		AgreementLoader loader = new AgreementLoader();
		// Each load gets its own single-thread executor, so separate loads do not queue behind one
		// another.
		loader.executeOnExecutor(Executors.newSingleThreadExecutor(), new Object[] { res, lang, listener });
		return loader;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadHtml(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String html = (String) result;
		if (isCancelled()) {
			return;
		}
		if (listener != null && html != null) {
			// API 24 and later use the overload taking flags, with mode 0; earlier versions only
			// offer the one-argument form.
			listener.onHtmlLoaded(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, 0) : Html.fromHtml(html));
		}
	}

	private String loadHtml(Object... params) {
		if (isCancelled()) {
			return null;
		}
		if (params.length != 3 || !(params[0] instanceof Resources) || !(params[1] instanceof String) || !(params[2] instanceof OnHtmlLoadedListener)) {
			throw new IllegalArgumentException("Expect params as follows: Resources resources, String locale, Listener listener");
		}
		if (isCancelled()) {
			return null;
		}

		Resources res = (Resources) params[0];
		String lang = (String) params[1];
		listener = (OnHtmlLoadedListener) params[2];
		// An empty or null language yields null, which onPostExecute treats as nothing to deliver.
		if (TextUtils.isEmpty(lang)) return null;
		// For example, "en" becomes "agreement_en.html".
		String fileName = String.format(Locale.US, "agreement_%s.html", new Object[] { lang });
		if (isCancelled()) {
			return null;
		}
		String html = null;
		try (InputStream is = res.getAssets().open(fileName)) {
			byte raw[] = new byte[is.available()];
			is.read(raw);
			// Bytes are decoded with the platform's default charset.
			String message = new String(raw);
			html = message;
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
		return html;
	}

	public interface OnHtmlLoadedListener {
		void onHtmlLoaded(Spanned spanned);
	}
}
