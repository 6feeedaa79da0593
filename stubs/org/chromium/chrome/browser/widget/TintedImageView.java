// Stands in for Chromium's org.chromium.chrome.browser.widget.TintedImageView (host browser).
package org.chromium.chrome.browser.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view whose image is tinted with a colour state list that follows the view's state.
 */
public class TintedImageView extends AppCompatImageView {

    private ColorStateList mTint;

    public TintedImageView(Context context) {
        super(context);
    }

    public TintedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the tint and applies the colour for the current state.
     */
    public void setTint(ColorStateList tint) {
        mTint = tint;
        updateTintColor();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTintColor();
    }

    private void updateTintColor() {
        if (mTint == null) {
            clearColorFilter();
            return;
        }
        setColorFilter(mTint.getColorForState(getDrawableState(), mTint.getDefaultColor()),
                PorterDuff.Mode.SRC_IN);
    }
}
