// Stands in for Chromium's org.chromium.chrome.browser.widget.TintedImageButton (host browser).
package org.chromium.chrome.browser.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * An image button (the tinted button of the browser's layouts), inflated from XML.
 */
public class TintedImageButton extends AppCompatImageButton {

    public TintedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
