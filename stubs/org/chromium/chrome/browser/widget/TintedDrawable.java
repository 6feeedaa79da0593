// Stands in for Chromium's org.chromium.chrome.browser.widget.TintedDrawable (host browser).
package org.chromium.chrome.browser.widget;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable tinted with a colour state list that follows the drawable's state.
 */
public class TintedDrawable extends BitmapDrawable {

    private ColorStateList mTint;

    public TintedDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Sets the tint and applies the colour for the current state.
     */
    public void setTint(ColorStateList tint) {
        mTint = tint;
        updateTintColor();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return updateTintColor();
    }

    private boolean updateTintColor() {
        if (mTint == null) {
            return false;
        }
        setColorFilter(new PorterDuffColorFilter(
                mTint.getColorForState(getState(), mTint.getDefaultColor()), PorterDuff.Mode.SRC_IN));
        return true;
    }
}
