/*
 * Resets the tab bar's hint animation when it is cancelled, and otherwise tells the bar's
 * listeners that it has finished.
 */
package kr.co.zalsario.wire.ui.widget.tab_bottom_bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * TabBottomAnimatorListener
 * <p/>
 * Listener for animation lifecycle feedback.
 */

public final class TabBottomAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Never cleared, so one instance serves one run. Animator calls onAnimationEnd after
     * onAnimationCancel, and this flag stops that end from being reported as finished.
     */
    boolean cancelled;
    final TabBottomLayout layout;

    public TabBottomAnimatorListener(TabBottomLayout layout) {

        super();
        this.layout = layout;

    }

    @Override
    public final void onAnimationCancel(Animator animation) {

        this.cancelled = true;
        TabBottomLayout.applyOffset(layout, 0.0f);
        TabBottomLayout.applyZoom(layout, 1.0f);

    }

    @Override
    public final void onAnimationEnd(Animator animation) {

        if (this.cancelled) {

            return;

        }
        for (TabBottomLayout.TabSelectionListener listener : layout.listeners) listener.onAnimationsFinished();

    }

}
