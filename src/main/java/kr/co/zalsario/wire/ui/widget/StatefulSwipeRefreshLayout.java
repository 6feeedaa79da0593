/*
 * Pull-to-refresh container that switches between two registered views by mode: 0 shows the
 * content view, 1 shows the second view, and 2 shows both, with the second view sized below a top
 * area. setView registers views by key, setTopOffset marks the layout for rebuilding, and setMode
 * applies sizes, visibility and whether the gesture is enabled. The mode is saved, and restoring
 * it forces a layout rebuild. canChildScrollUp checks only the content view, so pulling starts
 * only when that view is scrolled to its top.
 */
package kr.co.zalsario.wire.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.zendesk.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class StatefulSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Key 0 is the content view, whose parent must be a FrameLayout; key 1 is a view whose parent
     * must be a ScrollView. setMode casts both parents.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Last applied mode; -1 until setMode runs, which stores -1 as 1.
     */
    public int mode = -1;
    /**
     * Whether the pull gesture is allowed in mode 0.
     */
    public boolean enabledWhenIdle = true;

    private int topOffset = 0;
    /**
     * Cached action bar height in pixels; -1 until the first mode 2 layout reads it.
     */
    private int actionBarHeight = -1;
    /**
     * Forces the next setMode to rebuild the layout even if the mode is unchanged; set by
     * setTopOffset and by restore.
     */
    private boolean layoutDirty = false;

    public StatefulSwipeRefreshLayout(Context context) {
        super(context);
    }

    public StatefulSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        enabledWhenIdle = true;
        this.setColorSchemeResources(R.color.color_accent_tint);
    }

    @Override
    public final boolean canChildScrollUp() {
        View view = views.get(0, null);
        // A missing or hidden content view lets the pull gesture start.
        return view != null && view.isShown() && ViewCompat.canScrollVertically(view, -1);
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Drops the view references on detach; the keys stay in the array with null values.
        setView(0, null);
        setView(1, null);
        super.onDetachedFromWindow();
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("StatefulSwipeRefreshLay", super.onSaveInstanceState());
        bundle.putInt("StatefulSwipeRefreshLay.Extra.Mode", mode);
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("StatefulSwipeRefreshLay"));
            mode = bundle.getInt("StatefulSwipeRefreshLay.Extra.Mode", -1);
        }
        else {
            mode = -1;
            super.onRestoreInstanceState(state);
        }

        // setMode receives the restored mode itself, so the mode comparison fails, and this flag
        // makes the layout rebuild anyway.
        layoutDirty = true;
        setMode(mode);
    }

    public final void setView(int effect, View view) {
        views.put(effect, view);
    }

    public final void setTopOffset(int topOffset) {
        if (this.topOffset == topOffset)
            return;

        this.topOffset = topOffset;
        layoutDirty = true;
    }

    public final void setMode(int mode) {
        // Any running refresh indicator stops on each mode change.
        setRefreshing(false);

        // Layout is changed only when both views are set and the mode differs or the layout is
        // dirty.
        if (views.get(0) != null && views.get(1) != null
                && (mode != this.mode || layoutDirty)) {
            layoutDirty = false;

            FrameLayout layout = (FrameLayout) views.get(0).getParent();
            LayoutParams layoutParams = layout.getLayoutParams();

            ScrollView scrollView = (ScrollView) views.get(1).getParent();
            LayoutParams scrollParams = scrollView.getLayoutParams();
            MarginLayoutParams marginParams = (MarginLayoutParams) scrollParams;

            // Mode 2 needs an Activity context to read the display height.
            if (mode == 2) {
                int progressHeight = getResources().getDimensionPixelSize(R.dimen.swipe_progress_height);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int deviceHeight = displayMetrics.heightPixels;

                if (actionBarHeight == -1) {
                    int attrs[] = new int[] {R.attr.actionBarSize};
                    TypedValue typedValue = new TypedValue();
                    TypedArray a = getContext().obtainStyledAttributes(typedValue.data, attrs);
                    actionBarHeight = a.getDimensionPixelSize(0, -1);
                    a.recycle();
                }

                // For example, a 1920 px display, a 168 px action bar and a 400 px offset leave
                // 1352 px; the top frame gets 400 px and view 1 gets a minimum of 1352 minus the
                // progress height.
                int availableHeight = deviceHeight - actionBarHeight - topOffset;
                layoutParams.height = topOffset;

                scrollView.setFillViewport(false);
                scrollParams.height = availableHeight;
                views.get(1).setMinimumHeight(availableHeight - progressHeight);
                marginParams.setMargins(0, topOffset, 0, 0);
            }
            else {
                // -1 is MATCH_PARENT, undoing the mode 2 sizes and margin.
                layoutParams.height = -1;
                views.get(1).getLayoutParams().height = -1;
                scrollView.setFillViewport(true);
                scrollParams.height = -1;
                marginParams.setMargins(0, 0, 0, 0);
            }
        }

        // From here on, -1 is treated as mode 1.
        this.mode = mode == -1 ? 1 : mode;
        // If no key has ever been put, the gesture is disabled and no visibility is changed.
        if (views.size() == 0) {
            this.setEnabled(false);
            return;
        }

        switch (this.mode) {
            case 0: {
                // Mode 0 shows the content view, hides view 1 and follows enabledWhenIdle.
                this.setEnabled(enabledWhenIdle); // enabled when not fetched empty list

                if (views.get(0, null) != null)
                    views.get(0).setVisibility(View.VISIBLE);
                if (views.get(1, null) != null)
                    views.get(1).setVisibility(View.GONE);
                break;
            }
            case 1: {
                // Mode 1 shows only view 1 and disables the pull gesture.
                this.setEnabled(false);

                if (views.get(0, null) != null)
                    views.get(0).setVisibility(View.GONE);
                if (views.get(1, null) != null)
                    views.get(1).setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                // Mode 2 shows both views and disables the pull gesture.
                this.setEnabled(false);

                if (views.get(0, null) != null)
                    views.get(0).setVisibility(View.VISIBLE);
                if (views.get(1, null) != null)
                    views.get(1).setVisibility(View.VISIBLE);

                break;
            }
            case -1: {
                throw new IllegalStateException("Should not happen");
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }
}
