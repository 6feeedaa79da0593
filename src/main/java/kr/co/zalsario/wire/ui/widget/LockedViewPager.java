/*
 * Page switcher whose touch paging can be turned on and off through the enabled flag. The flag
 * starts from the touch_enabled attribute, which defaults to locked, and is kept across
 * instance-state save and restore. While it is off, touch events are neither intercepted nor
 * consumed.
 */
package kr.co.zalsario.wire.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import kr.co.zalsario.wire.R;

public class LockedViewPager extends ViewPager {
    /**
     * 1 allows touch paging and 0 locks it; stored as a byte and saved with putByte.
     */
    private byte touchEnabled;

    public LockedViewPager(Context context) {
        this(context, null);
    }

    public LockedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockedViewPager);
        // A missing attribute leaves paging locked.
        setEnabled(a.getBoolean(R.styleable.LockedViewPager_touch_enabled, false));
        a.recycle();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle args = new Bundle();
        args.putParcelable("LockedViewPager.Extra.SuperState", super.onSaveInstanceState());
        args.putByte("LockedViewPager.Extra.IsEnabled", touchEnabled);
        return args;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Parcelable superState = state;
        if (state instanceof Bundle) {
            Bundle args = (Bundle) state;
            // A missing key reads as 0, so paging ends up locked.
            touchEnabled = args.getByte("LockedViewPager.Extra.IsEnabled");
            superState = args.getParcelable("LockedViewPager.Extra.SuperState");
        }
        super.onRestoreInstanceState(superState);
    }


    @Override
    public boolean isEnabled() {
        return touchEnabled == 1;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Does not call super, so only this flag changes and the view's own enabled state stays as
        // it was.
        this.touchEnabled = enabled ? (byte) 1 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.isEnabled() && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, touches are never intercepted and go to the page's children; onTouchEvent
        // also returns false, so the pager consumes nothing.
        return this.isEnabled() && super.onInterceptTouchEvent(event);
    }
}
