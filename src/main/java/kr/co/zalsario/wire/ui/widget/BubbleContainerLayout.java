/*
 * Inflates its own child layout, which holds a loading container with a spinner and a fade overlay
 * with three bubbles. `show` and `hide` toggle the container and run an endless one-second
 * rotation on the spinner. `showDeleteBubble` resets the bubbles and plays a 300ms fade-in
 * together with an endless wobble, and `hideFadeView` cancels that set and hides the overlay. The
 * two static listener classes read and write this layout's fields on every animation frame. The
 * wobble staggers the bubbles: the second starts only after the first has moved past a threshold,
 * and the third only after the second.
 */
package kr.co.zalsario.wire.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import kr.co.zalsario.wire.R;

public final class BubbleContainerLayout extends RelativeLayout {
  /**
   * Integer constants for the bubble direction fields. In the wobble, BOTTOM steps translation by
   * -0.5 and TOP by +0.5.
   */
  public static final class Direction {
    public static final int TOP;
    public static final int BOTTOM;
    private static final int[] VALUES;

    static {
      TOP = 1;
      BOTTOM = 2;
      VALUES = new int[] { TOP, BOTTOM };
    }

    protected Direction() {
    }
  }

  /**
   * Resting bubble height in pixels, read in `onFinishInflate`. `resetBubble` and the wobble
   * derive bubble heights from it.
   */
  int baseHeight = 0;

  public AnimatorSet hideAnimator;

  private View loadingContainer;

  public View bubbleOne;
  public View bubbleTwo;
  public View bubbleThree;

  private View spinnerView;
  private ValueAnimator spinAnimator;

  public View fadeView;

  public boolean bubbleOneMoved = false,
      bubbleTwoMoved = false;

  public int bubbleOneDirection = Direction.BOTTOM, bubbleTwoDirection = Direction.BOTTOM,
      bubbleThreeDirection = Direction.BOTTOM;

  /**
   * Declared in dp and multiplied by the density once in `onFinishInflate`. At density 2 they
   * become -30, 24 and 10px.
   */
  float upperThreshold = -15F,
      lowerThreshold = 12F,
      moveThreshold = 5F;

  private boolean childrenBound = false;

  public BubbleContainerLayout(Context context) {
    this(context, null);
  }

  public BubbleContainerLayout(Context context, AttributeSet set) {
    this(context, set, 0);
  }

  public BubbleContainerLayout(Context context, AttributeSet set, int defStyleAttr) {
    super(context, set, defStyleAttr);
    // Child lookups happen in onFinishInflate, called here too since the framework runs it only
    // when this layout itself is inflated from XML.
    inflate(getContext(), R.layout.bubble_container_layout, this);
    onFinishInflate();
  }

  @Override
  protected final void onFinishInflate() {
    super.onFinishInflate();
    // `onFinishInflate` can run twice, once from the constructor and again when the framework
    // inflates this view from XML. A second pass would multiply the thresholds by the density
    // again, so this flag stops it.
    if (childrenBound) {
      return;
    }
    childrenBound = true;

    loadingContainer = findViewById(R.id.loading_container);
    spinnerView = findViewById(R.id.spinner);

    fadeView = findViewById(R.id.fade_view);

    bubbleOne = findViewById(R.id.bubble_1);
    bubbleTwo = findViewById(R.id.bubble_2);
    bubbleThree = findViewById(R.id.bubble_3);

    baseHeight = getResources().getDimensionPixelSize(R.dimen.bubble_base_height);

    float density = getResources().getDisplayMetrics().density;

    upperThreshold *= density;
    lowerThreshold *= density;
    moveThreshold *= density;
  }

  public final void show() {
    // Returns early when already visible, so repeated calls do not restart the spin.
    if (loadingContainer.getVisibility() == VISIBLE) {
      return;
    }

    // Drops any earlier spinner animator before a new one is made.
    if (spinAnimator != null && spinAnimator.isRunning()) {
      spinAnimator.cancel();
      spinAnimator = null;
    }

    loadingContainer.setVisibility(VISIBLE);
    loadingContainer.requestLayout();

    spinnerView.setVisibility(VISIBLE);
    spinnerView.setRotation(0);
    spinnerView.requestLayout();

    // Each one-second cycle maps 0 to 1 onto 0 to 360 degrees. For example, 0.25 turns the spinner
    // 90 degrees.
    spinAnimator = ValueAnimator.ofFloat(0F, 1F);
    spinAnimator.setDuration(1000L);
    spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
    spinAnimator.setInterpolator(new LinearInterpolator());
    spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();

        spinnerView.setRotation(360F * value);
        spinnerView.requestLayout();
      }
    });
    spinAnimator.start();
  }

  public final void hide() {
    // Already hidden means nothing to stop.
    if (loadingContainer.getVisibility() == GONE) {
      return;
    }

    if (spinAnimator != null && spinAnimator.isRunning()) {
      spinAnimator.cancel();
      spinAnimator = null;
    }

    loadingContainer.setVisibility(GONE);
    loadingContainer.requestLayout();

    spinnerView.setVisibility(GONE);
    spinnerView.requestLayout();
  }

  /**
   * Writes the height straight into the layout params, so it takes effect at the next layout pass
   * that is requested.
   */
  public final void resetBubble(View bubble) {
    bubble.setTranslationY(0F);
    bubble.getLayoutParams().height = baseHeight;
  }

  /**
   * Fades the guide in over the bar and keeps its bubbles wobbling until hideFadeView.
   */
  public final void showDeleteBubble() {
    // Cancelling first keeps two wobble loops from moving the same bubbles at once.
    if (hideAnimator != null && hideAnimator.isRunning()) {
      hideAnimator.cancel();
      hideAnimator = null;
    }

    // Bubbles return to rest and the stagger flags clear, so the sequence always begins with only
    // bubble one moving.
    resetBubble(bubbleOne);
    resetBubble(bubbleTwo);
    resetBubble(bubbleThree);
    bubbleOneMoved = false;
    bubbleTwoMoved = false;
    bubbleOneDirection = Direction.BOTTOM;
    bubbleTwoDirection = Direction.BOTTOM;
    bubbleThreeDirection = Direction.BOTTOM;

    fadeView.setAlpha(0F);
    fadeView.setVisibility(VISIBLE);
    fadeView.requestLayout();

    ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0F, 1F);
    fadeAnimator.setDuration(300L);
    fadeAnimator.addUpdateListener(new FadeInListener(this));

    ValueAnimator wobbleAnimator = ValueAnimator.ofFloat(0F, 1F);
    wobbleAnimator.setDuration(1000L);
    wobbleAnimator.setRepeatCount(ValueAnimator.INFINITE);
    wobbleAnimator.setInterpolator(new LinearInterpolator());
    wobbleAnimator.addUpdateListener(new WobbleListener(this));

    hideAnimator = new AnimatorSet();
    // The fade ends after 300ms, but the wobble repeats forever, so the set runs until
    // `hideFadeView` or a later `showDeleteBubble` cancels it.
    hideAnimator.playTogether(fadeAnimator, wobbleAnimator);
    hideAnimator.start();
  }

  public final void hideFadeView() {
    // Cancelled before the visibility check, so the wobble stops even if the overlay is already
    // gone.
    if (hideAnimator != null && hideAnimator.isRunning()) {
      hideAnimator.cancel();
      hideAnimator = null;
    }

    if (fadeView.getVisibility() == GONE) {
      return;
    }

    fadeView.setVisibility(GONE);
    fadeView.requestLayout();
  }

  public static final class FadeInListener implements ValueAnimator.AnimatorUpdateListener {
    final BubbleContainerLayout layout;

    public FadeInListener(BubbleContainerLayout layout) {
      this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
      float value = (float) animation.getAnimatedValue();

      layout.fadeView.setAlpha(value);
      layout.fadeView.requestLayout();
    }
  }

  /**
   * Moves each bubble 0.5px per frame, so the speed follows the frame rate rather than elapsed
   * time. At density 2, bubble one goes from 0 down to about -30.5, turns when below -30, and
   * climbs until past 24. A positive offset shortens the bubble: with `baseHeight` 40 and offset
   * 10 the height is 30. At negative offsets the bubble keeps `baseHeight`.
   */
  public static final class WobbleListener implements ValueAnimator.AnimatorUpdateListener {
    final BubbleContainerLayout layout;

    public WobbleListener(BubbleContainerLayout layout) {
      this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
      float oneY = layout.bubbleOne.getTranslationY(),
          twoY = layout.bubbleTwo.getTranslationY(),
          threeY = layout.bubbleThree.getTranslationY();

      // The direction is decided from the position at the start of the frame, so a bubble can
      // overshoot a threshold by one 0.5px step.
      if (oneY < layout.upperThreshold) {
        layout.bubbleOneDirection = BubbleContainerLayout.Direction.TOP;
      } else if (oneY > layout.lowerThreshold) {
        layout.bubbleOneDirection = BubbleContainerLayout.Direction.BOTTOM;
      }

      oneY += layout.bubbleOneDirection == BubbleContainerLayout.Direction.BOTTOM ? -0.5F : 0.5F;
      layout.bubbleOne.setTranslationY(oneY);

      int oneHeight = (int) (oneY > 0F ? layout.baseHeight - oneY : layout.baseHeight);

      layout.bubbleOne.getLayoutParams().height = oneHeight;

      if (twoY < layout.upperThreshold) {
        layout.bubbleTwoDirection = BubbleContainerLayout.Direction.TOP;
      } else if (twoY > layout.lowerThreshold) {
        layout.bubbleTwoDirection = BubbleContainerLayout.Direction.BOTTOM;
      }

      // Bubble two stays still until bubble one is more than `moveThreshold` from rest. At density
      // 2 that takes 21 frames, reaching -10.5.
      if (!layout.bubbleOneMoved && Math.abs(oneY) > layout.moveThreshold) {
        layout.bubbleOneMoved = true;
      }

      float twoRate = !layout.bubbleOneMoved ? 0F
          : layout.bubbleTwoDirection == BubbleContainerLayout.Direction.BOTTOM ? -0.5F : 0.5F;

      twoY += twoRate;
      layout.bubbleTwo.setTranslationY(twoY);

      int twoHeight = (int) (twoY > 0F ? layout.baseHeight - twoY : layout.baseHeight);

      layout.bubbleTwo.getLayoutParams().height = twoHeight;

      if (threeY < layout.upperThreshold) {
        layout.bubbleThreeDirection = BubbleContainerLayout.Direction.TOP;
      } else if (threeY > layout.lowerThreshold) {
        layout.bubbleThreeDirection = BubbleContainerLayout.Direction.BOTTOM;
      }

      // In the same way, bubble three waits for bubble two to pass `moveThreshold`. Once set,
      // neither flag clears until `showDeleteBubble` resets it.
      if (!layout.bubbleTwoMoved && Math.abs(twoY) > layout.moveThreshold) {
        layout.bubbleTwoMoved = true;
      }

      float threeRate = !layout.bubbleTwoMoved ? 0F
          : layout.bubbleThreeDirection == BubbleContainerLayout.Direction.BOTTOM ? -0.5F : 0.5F;

      threeY += threeRate;
      layout.bubbleThree.setTranslationY(threeY);

      int threeHeight = (int) (threeY > 0F ? layout.baseHeight - threeY : layout.baseHeight);

      layout.bubbleThree.getLayoutParams().height = threeHeight;

      layout.fadeView.requestLayout();
    }
  }
}
