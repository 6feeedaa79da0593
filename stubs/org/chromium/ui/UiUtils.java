// Stands in for Chromium's org.chromium.ui.UiUtils (host browser): soft keyboard helpers.
package org.chromium.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class UiUtils {

    /** Keyboards are taller than this share of the root view. */
    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * @return whether the window's visible area is cut by a keyboard-sized amount at the bottom
     */
    public static boolean isKeyboardShowing(Context context, View view) {
        View rootView = view.getRootView();
        if (rootView == null) {
            return false;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int hidden = rootView.getHeight() - visible.bottom;
        return rootView.getHeight() > 0 && hidden > rootView.getHeight() * KEYBOARD_MIN_HEIGHT_RATIO;
    }
}
