/*
 * Extends the app bar's scrolling-content behavior so that each layout pass of the app bar becomes
 * a scroll offset, which is pushed to the registered listeners only when it differs from the last
 * one sent.
 */
package kr.co.zalsario.wire.components.appbar;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The scrolling content's behavior under an app bar that also tells its listeners how far the app
 * bar has scrolled away (0 when fully shown).
 */
public class ObservableScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public interface ScrollOffsetListener {
        void onOffsetChanged(int offset);
    }

    private final List<ScrollOffsetListener> listeners = new ArrayList<>();
    /**
     * Starts at Integer.MIN_VALUE so the first change is reported even when the offset is 0.
     */
    private int lastOffset = Integer.MIN_VALUE;

    public ObservableScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void addScrollListener(ScrollOffsetListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeScrollListener(ScrollOffsetListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        final boolean changed = super.onDependentViewChanged(parent, child, dependency);
        // The app bar's top moves up as it scrolls away, so a top of -120 gives an offset of 120.
        final int offset = -dependency.getTop();
        if (offset != lastOffset) {
            lastOffset = offset;
            // Iterates over a copy so that a listener may add or remove listeners from inside its
            // callback.
            for (ScrollOffsetListener listener : new ArrayList<>(listeners)) {
                listener.onOffsetChanged(offset);
            }
        }
        return changed;
    }
}
