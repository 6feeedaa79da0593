// Stands in for Chromium's org.chromium.content.browser.ContentViewCore (host browser).
package org.chromium.content.browser;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The view side of a tab's web contents: the container the page is shown in and the Java objects
 * injected into the page's script. The stand-in has no renderer; the container is a plain view.
 */
public class ContentViewCore {

    private final ViewGroup mContainerView;

    /** Handle of the native side; non-zero while the content view is alive. */
    public long mNativeContentViewCore = 1L;

    /** Java objects for page script, by name, with the annotation their callable methods carry. */
    public final Map<String, Pair<Object, Class>> mJavaScriptInterfaces = new HashMap<>();

    /** The objects the page's script can reach, by name. */
    private final Map<String, Object> mInjectedObjects = new HashMap<>();

    private int mBottomControlsHeight;

    public ContentViewCore(Context context) {
        mContainerView = new FrameLayout(context);
    }

    /**
     * @return the view the page is shown in
     */
    public ViewGroup getContainerView() {
        return mContainerView;
    }

    /**
     * Makes the object reachable from page script under the name.
     */
    public void nativeAddJavascriptInterface(long nativeContentViewCore, Object object, String name,
            Class requiredAnnotation) {
        mInjectedObjects.put(name, object);
    }

    public void nativeRemoveJavascriptInterface(long nativeContentViewCore, String name) {
        mInjectedObjects.remove(name);
    }

    /**
     * Keeps the page clear of bottom controls of the given height.
     */
    public void setBottomControlsHeight(int height) {
        mBottomControlsHeight = height;
        mContainerView.setPadding(mContainerView.getPaddingLeft(), mContainerView.getPaddingTop(),
                mContainerView.getPaddingRight(), height);
    }
}
