/*
 * Text field that calls backListener when the back key is released before the input method handles
 * it, then passes the event on to normal key dispatch.
 */
package kr.co.zalsario.wire.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class EditTextBackEvent extends AppCompatEditText {
    public EditTextBackEvent(Context context) {
        super(context);
    }

    public EditTextBackEvent(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public EditTextBackEvent(Context context, AttributeSet attr, int val) {
        super(context, attr, val);
    }

    /**
     * Optional; when null, the back key passes through with no callback.
     */
    public BackKeyListener backListener;

    public interface BackKeyListener {
        public void onBackKey();
    }

    @Override
    public boolean onKeyPreIme(int type, KeyEvent event) {
        // Only the key-up fires, so one press calls the listener once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backListener != null) {
                getText().toString();
                backListener.onBackKey();
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
