/*
 * A tab button whose icon is tinted active or inactive and can be spun by its parent so that it
 * looks like it rolls. It inflates its own children and binds them in onFinishInflate, which is
 * called directly when the button is built in code. Each measure pass records the icon's
 * circumference, so the parent can turn a sideways shift into a rotation angle. setActive swaps
 * the tint and grows or shrinks a ripple view behind the icon.
 */
package kr.co.zalsario.wire.ui.widget.tab_bottom_bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import kr.co.zalsario.wire.R;

import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.chrome.browser.widget.TintedImageView;

/**
 * TabBottomButton
 * <p/>
 * A button with rotation effect.
 */

public final class TabBottomButton extends FrameLayout {

    TintedImageView iconView;
    private 	 boolean active = true;

    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private View rippleView;

    /**
     * Pi times the icon's measured width, refreshed in onMeasure; it stays 0 until the first
     * measure.
     */
    float circumference = 0f;

    private int flags = 0;

    private Drawable icon;

    public TabBottomButton(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.layout_bar_component_tab_button, this);

        setClickable(true);

        if (attrs != null) {

            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabBottomButton, defStyleAttr, 0);

            // Index 0 is the first attribute of the TabBottomButton styleable; the drawable is put
            // on the icon in onFinishInflate.
            icon = array.getDrawable(0);

            array.recycle();

            setBackgroundColor(Color.TRANSPARENT);
        } else {

            // Built in code: no XML inflater will call onFinishInflate, so bind the views now.
            onFinishInflate();

        }

    }

    public TabBottomButton(Context context) {

        this(context, null);

    }

    public TabBottomButton(Context context, AttributeSet attrs) {

        this(context, attrs, 0);

    }

    @Override
    protected final void onFinishInflate() {

        super.onFinishInflate();

        TypedArray array = getContext().obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
        setBackground(array.getDrawable(0));
        array.recycle();

        rippleView = findViewById(R.id.indicator);
        // The ripple starts shrunk to nothing, so a button shows no highlight until setActive
        // grows it.
        rippleView.setScaleX(0f);
        rippleView.setScaleY(0f);

        iconView = (TintedImageView) findViewById(R.id.component);
        iconView.setTint(ApiCompatibilityUtils.getColorStateList(getResources(), R.color.bottom_bar_component_tab_tint));

        if (icon != null) {

            iconView.setImageDrawable(icon);

        }

    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For a 48 px icon this is about 150.8 px, the distance the icon must shift for one full
        // turn.
        circumference = (float) (Math.PI * iconView.getMeasuredWidth());

    }

    /**
     * Returns coordination of right side of icon in parent window.
     *
     * @return coordination of right side of icon
     */
    public final int getIconRight() {

        int[] location = new int[2];
        iconView.getLocationInWindow(location);

        // The left edge in window coordinates plus the measured width; an icon at x 40 that is 48
        // px wide gives 88.
        return location[0] + iconView.getMeasuredWidth();

    }

    public final void setActive(boolean active) {

        this.active = active;

        iconView.setTint(ApiCompatibilityUtils.getColorStateList(getResources(), active ? R.color.bottom_bar_component_tab_active_tint : R.color.bottom_bar_component_tab_tint));

        rippleView.clearAnimation();

        // The scale animates from the ripple's current scale, so toggling mid-way heads straight
        // to 1.5 or back to 0 over 300 ms.
        ViewCompat.animate(rippleView)
                  .scaleX(active ? 1.5f : 0f)
                  .scaleY(active ? 1.5f : 0f)
                  .setDuration(300L)
                  .setInterpolator(interpolator)
                  .start();

    }

}
