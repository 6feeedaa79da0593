/*
 * Full-screen overlay that consumes all touches and offers a settings link, an optional back
 * button and an icon whose tap fades it out. While visible, an orientation listener feeds the
 * device angle to updateLayout, which rotates the content frame to match the physical orientation
 * once the view has a size and then marks the view transitioning. After that, an angle near 270
 * degrees fades the view out; fading stops tracking, removes the view from its parent and runs
 * hideCallback.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class TransitionView extends FrameLayout implements View.OnTouchListener {
    private OrientationEventListener orientationListener;
    /**
     * Set by updateLayout after its first full pass; while true, updateLayout does nothing and
     * orientation changes can only dismiss the view.
     */
    boolean transitioning;

    public TransitionView(Context context) {
        super(context);
        // onTouch returns true, so taps never reach views underneath the overlay.
        setOnTouchListener(this);
        setBackground(new ColorDrawable(-12232092));
        int i = R.layout.transition_view;
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(i, (ViewGroup) this, true);
        findViewById(R.id.transition_switch_action).setOnClickListener(new OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                SettingsLauncher.launch(TransitionView.this.getContext());
            }
        });
        ((ImageView) findViewById(R.id.transition_icon)).setOnClickListener(new OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                TransitionView.this.hideTransition(false);
            }
        });
        updateBackButton();
        // Orientation 2 is the landscape configuration; the bottom frame starts hidden then, and
        // updateLayout later sets it from the sensor angle.
        if (getResources().getConfiguration().orientation == 2) {
            findViewById(R.id.transition_bottom_frame).setVisibility(8);
        }
        // Starts GONE through the superclass, bypassing the override's orientation-tracking logic.
        super.setVisibility(8);
    }

    public final void setViewerName(String viewerName) {
        TextView textView = (TextView) findViewById(R.id.transition_text);
        if (viewerName != null) {
            // A non-null name is formatted into the viewer-specific string; null falls back to the
            // generic one.
            textView.setText(getContext().getString(R.string.place_your_viewer_into_viewer_format, viewerName));
            return;
        }
        textView.setText(getContext().getString(R.string.place_your_phone_into_cardboard));
    }

    public final void setBackAction(Runnable backAction) {
        // Rebinds the back button at once, so its visibility follows the latest action.
        this.backAction = backAction;
        updateBackButton();
    }

    @Override // android.view.View
    public final void setVisibility(int visibility) {
        int visibility2 = getVisibility();
        super.setVisibility(visibility);
        // Repeating the current visibility does nothing, so a listener is neither recreated nor
        // stopped.
        if (visibility2 == visibility) {
            return;
        }
        if (visibility != 0) {
            stopOrientationTracking();
            return;
        }
        // Becoming VISIBLE creates and enables a listener only if none exists; any other value has
        // already discarded it.
        if (this.orientationListener == null) {
            this.orientationListener = new OrientationEventListener(getContext()) {
                @Override // android.view.OrientationEventListener
                public final void onOrientationChanged(int i) {
                    // Before transitioning each reading reruns the layout; afterwards only a
                    // reading near 270 dismisses the view, with no delay.
                    TransitionView.this.lastOrientation = i;
                    if (!TransitionView.this.transitioning) {
                        TransitionView.this.updateLayout();
                    } else if (TransitionView.isReverseLandscape(i)) {
                        TransitionView.this.hideTransition(false);
                    } else {
                        TransitionView.isLandscape(i);
                    }
                }
            };
            this.orientationListener.enable();
        }
    }

    private void stopOrientationTracking() {
        if (this.orientationListener == null) {
            return;
        }
        // Reset to -1 so updateLayout waits for a fresh reading before laying out again.
        this.lastOrientation = -1;
        this.orientationListener.disable();
        this.orientationListener = null;
    }

    @Override // android.view.ViewGroup, android.view.View
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.orientationListener != null) {
            this.orientationListener.enable();
        }
        updateLayout();
    }

    @Override // android.view.ViewGroup, android.view.View
    protected final void onDetachedFromWindow() {
        if (this.orientationListener != null) {
            // The listener is disabled but kept, so reattaching re-enables it; the stale angle is
            // cleared.
            this.lastOrientation = -1;
            this.orientationListener.disable();
        }
        super.onDetachedFromWindow();
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    Runnable hideCallback;
    private ImageButton backButton;
    private Runnable backAction;
    /**
     * Last angle from the orientation listener in degrees; -1, which the listener also reports for
     * an unknown angle, makes updateLayout wait.
     */
    int lastOrientation = -1;

    final void updateLayout() {
        // Proceeds only with a measured size, a known angle, an active listener and before the
        // first full pass.
        if (getWidth() <= 0 || getHeight() <= 0 || this.lastOrientation == -1 || this.orientationListener == null || this.transitioning) {
            return;
        }
        // z is true for a portrait-shaped view; z2 is true for angles below 45 or above 315, e.g.
        // 20 gives |20-180| = 160 > 135, while 100 gives 80.
        boolean z = getWidth() < getHeight();
        boolean z2 = Math.abs(this.lastOrientation - 180) > 135;
        // When the view's shape disagrees with the physical orientation, the frame is turned a
        // quarter and its sides swapped; e.g. a 1080x1920 frame gets translation -420 in X and
        // +420 in Y and a 1920-wide, 1080-high layout.
        if (z != z2) {
            View findViewById = findViewById(R.id.transition_frame);
            int width = findViewById.getWidth();
            int height = findViewById.getHeight();
            // In right-to-left layouts the pivot is first mirrored within the swapped dimensions.
            if (Build.VERSION.SDK_INT >= 17 && getLayoutDirection() == 1) {
                findViewById.setPivotX(height - findViewById.getPivotX());
                findViewById.setPivotY(width - findViewById.getPivotY());
            }
            if (z) {
                findViewById.setRotation(90.0f);
            } else {
                findViewById.setRotation(-90.0f);
            }
            findViewById.setTranslationX((width - height) / 2);
            findViewById.setTranslationY((height - width) / 2);
            ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = height;
            findViewById.requestLayout();
        }
        // The bottom frame is shown only for angles near 0.
        if (!z2) {
            findViewById(R.id.transition_bottom_frame).setVisibility(8);
        } else {
            findViewById(R.id.transition_bottom_frame).setVisibility(0);
        }
        // Set before the 270 check so this pass runs once; a device already near 270 fades out
        // after a 2000 ms delay.
        this.transitioning = true;
        if (!isReverseLandscape(this.lastOrientation)) {
            return;
        }
        hideTransition(true);
    }

    static boolean isReverseLandscape(int i) {
        // True within 5 degrees of 270, that is 266 to 274.
        return Math.abs(i - 270) < 5;
    }

    static boolean isLandscape(int i) {
        return Math.abs(i - 90) < 5;
    }

    /**
     * Fades the view out over 500 ms with an accelerating alpha, after 2000 ms when showIcon is
     * true; tracking stops at once either way.
     */
    private void hideTransition(boolean showIcon) {
        stopOrientationTracking();
        Animation animation = getAnimation();
        // With an animation already set, a delayed request is dropped, as is an immediate one when
        // the set animation has no delay; only an immediate request replaces a delayed fade.
        if (animation != null) {
            if (showIcon || animation.getStartOffset() == 0) {
                return;
            }
            animation.setAnimationListener(null);
            clearAnimation();
        }
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(500L);
        if (showIcon) {
            alphaAnimation.setStartOffset(2000L);
        }
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public final void onAnimationStart(Animation animation2) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public final void onAnimationRepeat(Animation animation2) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public final void onAnimationEnd(Animation animation2) {
                // The view hides and detaches itself before hideCallback runs, so the callback
                // sees it already removed.
                TransitionView.this.setVisibility(8);
                ((ViewGroup) TransitionView.this.getParent()).removeView(TransitionView.this);
                if (TransitionView.this.hideCallback != null) {
                    TransitionView.this.hideCallback.run();
                }
            }
        });
        startAnimation(alphaAnimation);
    }

    private void updateBackButton() {
        this.backButton = (ImageButton) ((ViewGroup) findViewById(R.id.transition_frame)).findViewById(R.id.back_button);
        if (this.backAction == null) {
            this.backButton.setVisibility(8);
            this.backButton.setTag(null);
            this.backButton.setOnClickListener(null);
            return;
        }
        // The tag holds the current action, and is null when there is none.
        this.backButton.setTag(this.backAction);
        this.backButton.setVisibility(0);
        this.backButton.setOnClickListener(new OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                TransitionView.this.backAction.run();
            }
        });
    }
}
