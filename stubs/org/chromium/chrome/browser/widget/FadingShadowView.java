// Stands in for Chromium's org.chromium.chrome.browser.widget.FadingShadowView (host browser).
package org.chromium.chrome.browser.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A shadow that fades from a colour to transparent, inflated from XML.
 */
public class FadingShadowView extends View {

    /** The shadow is darkest at the bottom edge. */
    public static final int POSITION_BOTTOM = 1;

    public FadingShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param color    the colour at the dark edge
     * @param position {@link #POSITION_BOTTOM}, or another value for the top edge
     */
    public void init(int color, int position) {
        GradientDrawable.Orientation orientation = position == POSITION_BOTTOM
                ? GradientDrawable.Orientation.BOTTOM_TOP : GradientDrawable.Orientation.TOP_BOTTOM;
        setBackground(new GradientDrawable(orientation, new int[] {color, Color.TRANSPARENT}));
    }
}
