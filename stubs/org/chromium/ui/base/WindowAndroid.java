// Stands in for Chromium's org.chromium.ui.base.WindowAndroid (host browser).
package org.chromium.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewTreeObserver;

import org.chromium.base.ObserverList;
import org.chromium.ui.UiUtils;

import java.lang.ref.WeakReference;

/**
 * The window a browser activity shows pages in; tells listeners when the soft keyboard comes and
 * goes.
 */
public class WindowAndroid {

    /**
     * Told when the soft keyboard is shown or hidden.
     */
    public interface KeyboardVisibilityListener {
        void keyboardVisibilityChanged(boolean isShowing);
    }

    private final WeakReference<Context> mContextRef;
    private final ObserverList<KeyboardVisibilityListener> mKeyboardListeners = new ObserverList<>();
    private boolean mKeyboardShowing;
    private View mLayoutView;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    keyboardVisibilityPossiblyChanged(
                            UiUtils.isKeyboardShowing(mLayoutView.getContext(), mLayoutView));
                }
            };

    public WindowAndroid(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    public WeakReference<Context> getContext() {
        return mContextRef;
    }

    /**
     * @return the activity the context is or wraps, or null
     */
    public static Activity activityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Tells the listeners when the keyboard came or went (called on each window layout).
     */
    public void keyboardVisibilityPossiblyChanged(boolean isShowing) {
        if (isShowing == mKeyboardShowing) {
            return;
        }
        mKeyboardShowing = isShowing;
        for (KeyboardVisibilityListener listener : mKeyboardListeners) {
            listener.keyboardVisibilityChanged(isShowing);
        }
    }

    public void addKeyboardVisibilityListener(KeyboardVisibilityListener listener) {
        if (mKeyboardListeners.isEmpty()) {
            Activity activity = activityFromContext(mContextRef.get());
            if (activity != null) {
                mLayoutView = activity.getWindow().getDecorView();
                mLayoutView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mKeyboardListeners.addObserver(listener);
    }

    public void removeKeyboardVisibilityListener(KeyboardVisibilityListener listener) {
        mKeyboardListeners.removeObserver(listener);
        if (mKeyboardListeners.isEmpty() && mLayoutView != null) {
            mLayoutView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mLayoutView = null;
        }
    }
}
