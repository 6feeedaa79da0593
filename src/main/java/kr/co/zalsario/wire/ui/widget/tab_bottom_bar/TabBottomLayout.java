/*
 * A bottom bar of three toggle buttons, identified by the flag bits 1, 4 and 16, whose active look
 * follows a selection mask kept in a parcelable State. A click does not change the mask: it
 * reports the intended change to every registered listener and locks the current tab, leaving the
 * caller to apply the result through setSelectedTabs. The bar also fades its background color,
 * plays a two-stage hint animation through the offset and zoom properties, and applies queued
 * translationY targets one at a time through a main-thread handler.
 */
package kr.co.zalsario.wire.ui.widget.tab_bottom_bar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Property;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.LinkedList;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.ui.widget.BoundedFrameLayout;

import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.widget.FadingShadowView;
import org.chromium.ui.interpolators.BakedBezierInterpolator;

/**
 * TabBottomLayout
 * <p/>
 * Tab layout displayed at the bottom. Handles selected states of its tabs.
 */

public final class TabBottomLayout extends BoundedFrameLayout {

    /**
     * Holds the selection mask, the current tab id, the per-tab enabled map and the cached touch
     * slop. writeToParcel and the Parcel constructor must keep the same order: mask, current tab,
     * slop, entry count, then each key with a 1 or 0 byte.
     */
    public static class State implements Parcelable {

        public static final Creator<State> CREATOR = new Creator<State>() {

            @Override
            public State[] newArray(int size) {

                return new State[size];

            }

            @Override
            public State createFromParcel(Parcel source) {

                return new State(source);

            }

        };
        /**
         * A tab id with no entry counts as enabled, so deleting an entry unlocks that tab.
         */
        private final SparseBooleanArray enabledTabs = new SparseBooleanArray();
        private int selectedMask = 0;
        /**
         * -1 means there is no current tab, and then the bar is never locked.
         */
        private int currentTab = -1;
        int touchSlop = -1;	 // For TabBottomLayout

        public static int setCurrentTab(State state, int currentTab) {

            state.currentTab = currentTab;
            return currentTab;

        }

        public State() { }

        public State(Parcel source) {

            this.selectedMask = source.readInt();
            this.currentTab = source.readInt();
            this.touchSlop = source.readInt();
            int length = source.readInt();
            for (int i = 0; i < length; i++) {
                enabledTabs.put(source.readInt(), source.readByte() == 1);
            }

        }

        /**
         * A mask of 5 holds bits 1 and 4, so the first and second tabs report selected and the
         * third does not.
         */
        protected final boolean hasSelectedFlag(int tabFlags) {

            return (selectedMask & tabFlags) > 0;

        }

        final boolean isCurrentEnabled() {

            return currentTab == -1 || enabledTabs.get(currentTab, true);

        }

        @Override
        public int describeContents() {

            return 0;

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(selectedMask);
            dest.writeInt(currentTab);
            dest.writeInt(touchSlop);
            dest.writeInt(enabledTabs.size());
            for (int i = 0; i < enabledTabs.size(); i++) {
                dest.writeInt(enabledTabs.keyAt(i));
                dest.writeByte((byte) (enabledTabs.valueAt(i) ? 1 : 0));
            }

        }

    }

    /**
     * Tab ids here are the flag bits 1, 4 and 16; the two-argument onTabSelected passes a tab that
     * is already selected first and the clicked tab second.
     */
    public interface TabSelectionListener {

        void onAnimationsFinished();
        void onTabSelected(int tabId);

        void onTabSelected(int tab0Id, int tab1Id);

        void onTabDeselected(int tabId);

    }

    public State state = new State();

    TabBottomButton firstTab;
    TabBottomButton secondTab;
    TabBottomButton thirdTab;

    public AnimatorSet	 animatorSet;

    /**
     * offset runs from 1 to 0 during the roll-in and zoom runs from 1 to 3.8 during the swell;
     * cancelling restores 0 and 1.
     */
    public float offset = 0.0f;
    public float zoom   = 1.0f;

    /**
     * Keep {@code x} value of each component while animation is performing.
     */
    int firstTabX, secondTabX, thirdTabX;

    private ValueAnimator  colorAnimator;
    private ColorDrawable  backgroundDrawable;
    private FadingShadowView shadowView;

    public final ObserverList<TabSelectionListener> listeners = new ObserverList<>();

    /**
     * The head is the position currently sent to the handler, and it stays in the list until the
     * handler polls it.
     */
    public final LinkedList<Integer> pendingPositions = new LinkedList<>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message msg) {

            int setPosition = msg.obj != null && msg.obj instanceof Integer ? (Integer) msg.obj : -1;
            if (!(msg.obj instanceof Integer)) {

                super.handleMessage(msg);
                return;

            }

            int what = msg.what;
            switch (what) {

                case 8:
                    removeMessages(8, setPosition);

                    // Removing the position just received lets the next dispatch send the
                    // following one: after updatePosition(0) and updatePosition(120), the first
                    // message applies 0, polls it and sends 120.
                    pendingPositions.poll();
                    break;

                default:
                    super.handleMessage(msg);
                    return;
            }

            clearAnimation();
            // The translation is only written when it differs, but the next queued position is
            // dispatched either way, which keeps the chain going until the list is empty.
            if (getTranslationY() == (float) setPosition) {

                dispatchNextPending();

            } else {

                ViewCompat.setTranslationY(TabBottomLayout.this, (float) setPosition);
                dispatchNextPending();

            }

        }

    };

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view) {

            // Ignored while the current tab is locked or when no listener is registered.
            if (!state.isCurrentEnabled() || listeners.mCount <= 0) {

                return;

            }
            // Locking the current tab makes all three buttons unclickable after the refresh. This
            // has no effect while currentTab is -1, because isCurrentEnabled treats -1 as enabled.
            state.enabledTabs.put(state.currentTab, false);

            refreshDrawableState();

            // The flags are read before any listener runs, so every listener gets the same
            // decision. Clicking a selected tab deselects it, and a lone new selection gets the
            // one-argument call. Otherwise the other selected tab comes first, the second tab
            // winning over the others and the first over the third; a mask of 1 and a click on the
            // third tab give onTabSelected(1, 16).
            int tabId = view.getId();
            boolean secondTabSelected = state.hasSelectedFlag(4);
            boolean firstTabSelected = state.hasSelectedFlag(1);
            boolean thridTabSelected = state.hasSelectedFlag(16);

            if (R.id.second_tab == tabId) {
                for (TabSelectionListener listener : listeners) {

                    if (secondTabSelected) {

                        listener.onTabDeselected(4);

                    } else if (!firstTabSelected && !thridTabSelected) {

                        listener.onTabSelected(4);

                    } else {

                        listener.onTabSelected(firstTabSelected ? 1 : 16, 4);

                    }

                }

            } else if (R.id.first_tab == tabId) {
                for (TabSelectionListener listener : listeners) {

                    if (firstTabSelected) {

                        listener.onTabDeselected(1);

                    } else if (!secondTabSelected && !thridTabSelected) {

                        listener.onTabSelected(1);

                    } else {

                        listener.onTabSelected(secondTabSelected ? 4 : 16, 1);

                    }

                }

            } else if (R.id.third_tab == tabId) {
                for (TabSelectionListener listener : listeners) {

                    if (thridTabSelected) {

                        listener.onTabDeselected(16);

                    } else if (!secondTabSelected && !firstTabSelected) {

                        listener.onTabSelected(16);

                    } else {

                        listener.onTabSelected(secondTabSelected ? 4 : 1, 16);

                    }

                }

            }

        }

    };

    /**
     * The setter writes to the enclosing layout rather than to its argument; they are the same
     * object, because runAnimation targets this layout.
     */
    public final Property<TabBottomLayout, Float> offsetProperty = new Property<TabBottomLayout, Float>(Float.class, "") {

        @Override
        public final Float get(TabBottomLayout layout) {

            return layout.offset;

        }

        @Override
        public final void set(TabBottomLayout layout, Float value) {

            applyOffset(TabBottomLayout.this, value);

        }

    };

    public final Property<TabBottomLayout, Float> zoomProperty = new Property<TabBottomLayout, Float>(Float.class, "") {

        @Override
        public final Float get(TabBottomLayout layout) {

            return layout.zoom;

        }

        @Override
        public final void set(TabBottomLayout layout, Float value) {

            applyZoom(TabBottomLayout.this, value);

        }

    };

    public TabBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        State viewStates = this.state;
        // The slop is looked up only while the State still holds its -1 default.
        if (viewStates.touchSlop == -1 && context != null) {

            viewStates.touchSlop = ViewConfiguration.get(context)
                                                    .getScaledTouchSlop();

        }
        final int systemWindowHeight = viewStates.touchSlop;

        inflate(getContext(), R.layout.layout_bar_tab, this);

        // Must exist before onFinishInflate, which installs it on the background view; later fades
        // recolor it in place.
        backgroundDrawable = new ColorDrawable(ApiCompatibilityUtils.getColor(getResources(), R.color.bottom_bar_background));

        // Built in code: no XML inflater will call onFinishInflate, so bind the views now.
        if (attrs == null) onFinishInflate();

    }

    public TabBottomLayout(Context context) {

        this(context, null);

    }

    public TabBottomLayout(Context context, AttributeSet attrs) {

        this(context, attrs, 0);

    }

    @Override
    protected final void onFinishInflate() {

        super.onFinishInflate();

        findViewById(R.id.background).setBackground(backgroundDrawable);

        this.firstTab = (TabBottomButton) this.findViewById(R.id.first_tab);
        this.secondTab = (TabBottomButton) this.findViewById(R.id.second_tab);
        this.thirdTab = (TabBottomButton) this.findViewById(R.id.third_tab);

        this.firstTab.setOnClickListener(this.tabClickListener);
        this.secondTab.setOnClickListener(this.tabClickListener);
        this.thirdTab.setOnClickListener(this.tabClickListener);

        this.shadowView = (FadingShadowView) this.findViewById(R.id.shadow);
        this.shadowView.init(ApiCompatibilityUtils.getColor(this.getResources(), R.color.toolbar_shadow_color), 1);

        refreshDrawableState();

    }

    @Override
    public final void refreshDrawableState() {

        super.refreshDrawableState();
        // Called directly so that every refresh also updates the buttons; the returned state array
        // is not used here.
        onCreateDrawableState(0);

    }

    @Override
    protected final int[] onCreateDrawableState(int extraSpace) {

        // The buttons are null until onFinishInflate binds them, so earlier calls skip them. Each
        // button is clickable exactly when the current tab is not locked, and active when its bit
        // is in the mask.
        boolean enabled = state.isCurrentEnabled();

        if (firstTab != null) {

            firstTab.setClickable(enabled);
            firstTab.setActive(state.hasSelectedFlag(1));

        }

        if (secondTab != null) {

            secondTab.setClickable(enabled);
            secondTab.setActive(state.hasSelectedFlag(4));

        }

        if (thirdTab != null) {

            thirdTab.setClickable(enabled);
            thirdTab.setActive(state.hasSelectedFlag(16));

        }

        return super.onCreateDrawableState(extraSpace + 1);

    }

    public final void setSelectedTabs(int selectedTabsFlag) {

        // Repeating the current mask does nothing; setSelectedTabs(17) activates the first and
        // third tabs.
        if (state.selectedMask != selectedTabsFlag) {

            state.selectedMask = selectedTabsFlag;
            refreshDrawableState();

        }

    }

    public final void clearTabState(int tabId) {

        // Removing the entry makes the tab count as enabled again, which unlocks the buttons if it
        // is the current tab.
        state.enabledTabs.delete(tabId);
        refreshDrawableState();

    }

    public final void resetCurrentTab() {

        clearTabState(state.currentTab);

    }

    public final void animateBackgroundColor(@ColorInt final int color, boolean enabled) {

        if (colorAnimator != null && colorAnimator.isRunning()) {

            colorAnimator.cancel();

        }

        // Read after any cancel, so an interrupted fade continues from the color it had reached.
        final int startColor = backgroundDrawable.getColor();
        if (startColor == color) {

            return;

        }

        if (!enabled) {

            setBackgroundColorInternal(color);

        } else {

            colorAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            colorAnimator.setDuration(250L);
            colorAnimator.setInterpolator(BakedBezierInterpolator.TRANSFORM_CURVE);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public final void onAnimationUpdate(ValueAnimator va) {

                    float animatedValue = va.getAnimatedFraction();

                    // Each channel is blended linearly and truncated: from black to white at
                    // fraction 0.5, red is 0 + 0.5 * 255 = 127.5, stored as 127. Color.rgb makes
                    // the result opaque, so the alpha of both colors is dropped.
                    int newR = (int) ((float) Color.red(startColor) + animatedValue * (float) (Color.red(color) - Color.red(startColor)));
                    int newG = (int) ((float) Color.green(startColor) + animatedValue * (float) (Color.green(color) - Color.green(startColor)));
                    int newB = (int) ((float) Color.blue(startColor) + animatedValue * (float) (Color.blue(color) - Color.blue(startColor)));

                    setBackgroundColorInternal(Color.rgb(newR, newG, newB));

                }

            });

            colorAnimator.start();

        }

    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {

        // applyOffset shifts each button left by its edge times the offset, so at offset 1 the
        // icon's right edge sits at the window's left edge. Until the first focus change these are
        // 0, and the roll-in moves nothing.
        this.firstTabX = firstTab.getIconRight();
        this.secondTabX = secondTab.getIconRight();
        this.thirdTabX = thirdTab.getIconRight();

    }

    public final void cancelAnimation() {

        // Cancelling makes the listener reset offset to 0 and zoom to 1 and suppresses
        // onAnimationsFinished.
        if (animatorSet != null && animatorSet.isRunning()) {

            animatorSet.cancel();
            animatorSet = null;

        }

    }

    public final boolean isAnimating() {

        return animatorSet != null && animatorSet.isRunning();

    }

    /**
     * Plays the hint: the buttons roll in from the left, then swell one after another. Listeners
     * get onAnimationsFinished when it ends without being cancelled.
     */
    public final void runAnimation() {

        cancelAnimation();

        ObjectAnimator rollIn = ObjectAnimator.ofFloat(this, offsetProperty, 1.0f, 0.0f);
        rollIn.setDuration(600L);
        rollIn.setInterpolator(BakedBezierInterpolator.TRANSFORM_CURVE);

        // Uses the default interpolator. As zoom goes from 1 to 3.8, the first, second and third
        // buttons swell within the overlapping windows 1 to 2.4, 1.7 to 3.1 and 2.4 to 3.8.
        ObjectAnimator swell = ObjectAnimator.ofFloat(this, zoomProperty, 1.0f, 3.8f);
        swell.setDuration(900L);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(rollIn, swell);
        // Each run gets a fresh listener, since the cancelled flag is never reset.
        animatorSet.addListener(new TabBottomAnimatorListener(this));
        animatorSet.start();

    }

    /**
     * A request of the given browser tab has been answered (BottomBarController passes the
     * receiver's tab id): the buttons show the selection mask again.
     */
    public final void onRequestAnswered(int tabId) {

        refreshDrawableState();

    }

    /**
     * Queues a target translationY. Only the head is sent to the handler, which sends the next
     * one after applying it.
     */
    public final void updatePosition(int position) {

        pendingPositions.add(position);
        // Only a list that was empty starts the chain; later additions are sent by the handler
        // once the earlier ones are applied.
        if (pendingPositions.size() == 1) {

            dispatchNextPending();

        }

    }

    public final void setOnTabSelectedListener(TabSelectionListener listener) {

        // Adds another observer; earlier ones stay registered.
        listeners.addObserver(listener);

    }

    public final void removeOnTabSelectedListener(TabSelectionListener listener) {

        listeners.removeObserver(listener);

    }

    private void updateButtonTranslation(TabBottomButton button, int x) {

        // With x 200 and offset 0.5, the translation is -100. With a circumference of 150.8 that
        // is 238.7 degrees, and because the shift is leftward the angle becomes 360 - 238.7 =
        // 121.3, so the icon turns counterclockwise, as a wheel rolling left would.
        int translation = (int) (0.0f - (float) x * offset);
        button.setTranslationX(translation);
        float rotationAngle = (float) (360 * Math.abs(translation)) / button.circumference;
        if (translation < 0) {

            rotationAngle = 360.0f - rotationAngle;

        }
        button.iconView.setRotation(rotationAngle);
        button.requestLayout();

    }

    /**
     * Returns 1 outside the open range between destination and start, and rises linearly to 1 plus
     * half the range at its midpoint. For the first button (2.4, 1.0) the peak is 1.7 at zoom 1.7,
     * and zoom 2.0 gives 1 + 0.7 - 0.3 = 1.4.
     */
    static float computeScale(Float start, Float destination, Float value) {

        if (value >= start || value <= destination) {

            return 1.0f;
        }

        return 1.0f + (start - destination) / 2.0f - Math.abs(value - (start + destination) / 2.0f);

    }

    private static void applyScale(TabBottomButton button, float scale) {

        button.iconView.setScaleX(scale);
        button.iconView.setScaleY(scale);
        button.iconView.requestLayout();
        button.requestLayout();

    }

    private void setBackgroundColorInternal(@ColorInt int color) {

        backgroundDrawable.setColor(color);
        invalidate();

    }

    public final void dispatchNextPending() {

        // Sends the head without removing it; the handler polls it once it is applied.
        if (pendingPositions.isEmpty()) return;

        Message msg = handler.obtainMessage(8);
        msg.obj = pendingPositions.peek();
        handler.sendMessage(msg);

    }

    /**
     * Shared by offsetProperty and the listener's cancel reset; each button moves by its own
     * recorded icon edge.
     */
    static void applyOffset(TabBottomLayout layout, Float offset) {

        layout.offset = offset;
        layout.updateButtonTranslation(layout.firstTab, layout.firstTabX);
        layout.updateButtonTranslation(layout.secondTab, layout.secondTabX);
        layout.updateButtonTranslation(layout.thirdTab, layout.thirdTabX);

    }

    static void applyZoom(TabBottomLayout layout, Float zoom) {

        layout.zoom = zoom;
        // All three windows are 1.4 wide, so each button peaks at a scale of about 1.7 in turn.
        applyScale(layout.firstTab, computeScale(2.4f, 1.0f, zoom));
        applyScale(layout.secondTab, computeScale(3.1f, 1.6999999f, zoom));
        applyScale(layout.thirdTab, computeScale(3.8f, 2.4f, zoom));

    }

}
