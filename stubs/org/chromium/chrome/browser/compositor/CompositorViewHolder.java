// Stands in for Chromium's org.chromium.chrome.browser.compositor.CompositorViewHolder (host browser).
package org.chromium.chrome.browser.compositor;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view that holds the browser's page and controls.
 */
public class CompositorViewHolder extends FrameLayout {

    public CompositorViewHolder(Context context) {
        super(context);
    }
}
