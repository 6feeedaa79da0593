/*
 * Builds and shows an AlertDialog whose text field is prefilled with the existing URL. The confirm
 * button is enabled only while the field is non-empty, checked when the dialog appears and after
 * each edit. Confirming runs the text through UrlFormatter.fixupUrl and, if that yields a
 * non-empty URL, writes it into engine.url and sets urlChanged. Cancel, confirm and back all end
 * in the dismiss listener, which reports to Callback.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zendesk.sdk.R;

import org.chromium.components.url_formatter.UrlFormatter;
import org.chromium.ui.UiUtils;

/**
 * Dialog that edits the URL of a HomepageEntry. On every dismissal it reports through Callback
 * whether the URL was set, and the tab index the dialog was opened for.
 */
public final class UrlDialog {
  /**
   * Starts false and is only ever set to true, so after one successful confirm, later show calls
   * on the same instance also report true.
   */
  boolean urlChanged = false;
  HomepageEntry engine;

  private Activity activity;
  AlertDialog showDialog;
  EditText urlInput;
  Callback callback;
  int tabIndex;

  public UrlDialog(HomepageEntry engine, Activity activity, int tabIndex,
      Callback callback) {
    this.engine = engine;
    this.activity = activity;
    this.tabIndex = tabIndex;
    this.callback = callback;
  }

  public final void show(String exist) {
    final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_homepage_url, null);

    // cancel dismisses the dialog too, so the negative button also reaches the dismiss listener.
    showDialog = new AlertDialog.Builder(activity, R.style.UrlDialogTheme)
        .setTitle(R.string.homepage_url_title)
        .setNegativeButton(R.string.homepage_url_cancel, new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
          }
        })
        .create();

    urlInput = (EditText) dialogView.findViewById(R.id.text);
    // Null or empty input leaves the field blank; a prefilled URL gets the cursor after its last
    // character.
    if (!TextUtils.isEmpty(exist)) {
      urlInput.setText(exist);
      urlInput.setSelection(exist.length());
    }
    urlInput.setEnabled(true);
    // The watcher is added after the prefill, so setText does not trigger it; onShow sets the
    // initial button state instead.
    urlInput.addTextChangedListener(new TextWatcher() {
      @Override
      public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public final void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public final void afterTextChanged(Editable s) {
        boolean positiveEnable = !TextUtils.isEmpty(urlInput.getText());
        showDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(positiveEnable);
      }
    });
    showDialog.setView(dialogView);
    showDialog.setButton(DialogInterface.BUTTON_POSITIVE,
        activity.getResources().getString(R.string.homepage_url_confirm),
        new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialog, int which) {
            if (!TextUtils.isEmpty(urlInput.getText())) {
              String url = urlInput.getText().toString();
              // If fixupUrl returns an empty result, neither engine.url nor urlChanged changes, so
              // the callback reports false unless an earlier confirm succeeded.
              url = UrlFormatter.fixupUrl(url);
              if (!TextUtils.isEmpty(url)) {
                urlChanged = true;
                engine.url = url;
              }
            }
          }
        });
    showDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public final void onShow(DialogInterface dialog) {
        // AlertDialog creates its buttons only when shown, so getButton is first usable here.
        boolean positiveEnable = !TextUtils.isEmpty(urlInput.getText());
        showDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(positiveEnable);
      }
    });

    showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public final void onDismiss(DialogInterface dialog) {
        showDialog = null;
        // Called on every dismissal, with tabIndex passed back unchanged so the caller knows which
        // tab the dialog served.
        callback.onResult(urlChanged, tabIndex);
      }
    });
    showDialog.show();
    UiUtils.showKeyboard(dialogView);
  }

  public interface Callback {
    void onResult(boolean urlChanged, int tabIndex);
  }
}
