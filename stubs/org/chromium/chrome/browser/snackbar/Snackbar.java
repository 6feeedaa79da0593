// Stands in for Chromium's org.chromium.chrome.browser.snackbar.Snackbar (host browser).
package org.chromium.chrome.browser.snackbar;

import android.text.TextUtils;

/**
 * A message shown at the bottom of the screen by a {@link SnackbarManager}, optionally with an
 * action button.
 */
public class Snackbar {

    /** Duration used unless the caller sets {@link #mDurationMs}. */
    private static final int DEFAULT_DURATION_MS = 3000;

    final SnackbarManager.SnackbarController mController;
    final String mText;
    final int mType;
    String mTemplateText;
    String mActionText;
    Object mActionData;

    /** Identifies the kind of snackbar (for metrics); -1 when not given. */
    public final int mIdentifier;

    /** How long the snackbar stays up. */
    public int mDurationMs = DEFAULT_DURATION_MS;

    /** Whether the message is kept on one line. */
    public boolean mSingleLine = true;

    private Snackbar(String text, SnackbarManager.SnackbarController controller, int type,
            int identifier) {
        mText = text;
        mController = controller;
        mType = type;
        mIdentifier = identifier;
    }

    /**
     * @return a snackbar with the message and no controller
     */
    public static Snackbar make(String text) {
        return new Snackbar(text, null, 0, -1);
    }

    /**
     * @return a snackbar whose action and dismissal are reported to the controller
     */
    public static Snackbar make(String text, SnackbarManager.SnackbarController controller,
            int type, int identifier) {
        return new Snackbar(text, controller, type, identifier);
    }

    /**
     * Sets the action button's text and the data handed to the controller.
     */
    public Snackbar setAction(String actionText, Object actionData) {
        mActionText = actionText;
        mActionData = actionData;
        return this;
    }

    /**
     * Sets a format ({@code %s}/{@code %1$s}) the message text is put into.
     */
    public Snackbar setTemplateText(String templateText) {
        mTemplateText = templateText;
        return this;
    }

    /**
     * @return whether the other snackbar shows the same thing for the same controller
     */
    public boolean compare(Snackbar other) {
        return other != null && mController == other.mController
                && mIdentifier == other.mIdentifier && mType == other.mType
                && TextUtils.equals(mText, other.mText)
                && TextUtils.equals(mTemplateText, other.mTemplateText)
                && TextUtils.equals(mActionText, other.mActionText);
    }

    /**
     * @return the text shown: the message, put into the template when there is one
     */
    String getDisplayText() {
        return mTemplateText == null ? mText : String.format(mTemplateText, mText);
    }
}
