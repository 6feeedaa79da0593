// Stands in for Chromium's org.chromium.chrome.browser.snackbar.SnackbarManager (host browser).
package org.chromium.chrome.browser.snackbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows one snackbar at a time over an activity, while the activity is in the foreground, and
 * tells each snackbar's controller whether its action was taken or it went away without one.
 */
public class SnackbarManager {

    /**
     * Told about the user's answer to a snackbar.
     */
    public interface SnackbarController {
        /** The action button was clicked. */
        void onAction(Object actionData);

        /** The snackbar went away without its action. */
        void onDismissNoAction(Object actionData);
    }

    private final Activity mActivity;
    private final ViewGroup mParent;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            Snackbar current = mSnackbars.removeCurrent();
            if (current != null && current.mController != null) {
                current.mController.onDismissNoAction(current.mActionData);
            }
            updateView();
        }
    };

    /** The queued snackbars; the first is on screen. */
    public final SnackbarCollection mSnackbars = new SnackbarCollection();

    /** The bar showing the current snackbar; null until one is shown. */
    public SnackbarView mView;

    public boolean mActivityInForeground;
    public boolean mIsDisabledForTesting;

    /**
     * @param parent the view the bar is shown in; null for the activity's content view
     */
    public SnackbarManager(Activity activity, ViewGroup parent) {
        mActivity = activity;
        mParent = parent;
    }

    public void onStart() {
        mActivityInForeground = true;
    }

    public void onStop() {
        mActivityInForeground = false;
        mUiHandler.removeCallbacks(mHideRunnable);
        Snackbar current;
        while ((current = mSnackbars.removeCurrent()) != null) {
            if (current.mController != null) {
                current.mController.onDismissNoAction(current.mActionData);
            }
        }
        updateView();
    }

    /**
     * Shows the snackbar now, in front of any other; ignored while the activity is not in the
     * foreground.
     */
    public void showSnackbar(Snackbar snackbar) {
        if (!mActivityInForeground || mIsDisabledForTesting) {
            return;
        }
        if (mSnackbars.add(snackbar)) {
            updateView();
        }
    }

    /**
     * Removes every snackbar of the controller, telling it each went away without its action.
     */
    public void dismissSnackbars(SnackbarController controller) {
        List<Snackbar> removed = mSnackbars.removeMatching(controller);
        if (removed.isEmpty()) {
            return;
        }
        for (Snackbar snackbar : removed) {
            if (controller != null) {
                controller.onDismissNoAction(snackbar.mActionData);
            }
        }
        updateView();
    }

    /**
     * Shows the current snackbar, or hides the bar when there is none.
     */
    public void updateView() {
        mUiHandler.removeCallbacks(mHideRunnable);
        Snackbar current = mSnackbars.getCurrent();
        if (current == null) {
            if (mView != null) {
                mView.dismiss();
            }
            return;
        }
        if (mView == null) {
            ViewGroup parent = mParent != null ? mParent
                    : (ViewGroup) mActivity.findViewById(android.R.id.content);
            if (parent == null) {
                return;
            }
            mView = new SnackbarView(parent, this);
        }
        mView.show(current);
        mUiHandler.postDelayed(mHideRunnable, current.mDurationMs);
    }

    void onActionClicked() {
        Snackbar current = mSnackbars.removeCurrent();
        if (current != null && current.mController != null) {
            current.mController.onAction(current.mActionData);
        }
        updateView();
    }
}
