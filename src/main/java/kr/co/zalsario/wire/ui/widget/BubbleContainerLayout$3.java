package kr.co.zalsario.wire.ui.widget;

import android.animation.ValueAnimator;

/**
 * Per-frame bubble wobble. Each bubble moves 0.5px per frame and turns around once past
 * upperThreshold or lowerThreshold; inside that band it keeps its last direction.
 */
public final class BubbleContainerLayout$3 implements ValueAnimator.AnimatorUpdateListener {
  final BubbleContainerLayout layout;

  public BubbleContainerLayout$3(BubbleContainerLayout layout) {
    this.layout = layout;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    float oneY = layout.bubbleOne.getTranslationY(),
        twoY = layout.bubbleTwo.getTranslationY(),
        threeY = layout.bubbleThree.getTranslationY();

    if (oneY < layout.upperThreshold) {
      layout.bubbleOneDirection = BubbleContainerLayout.Direction.TOP;
    } else if (oneY > layout.lowerThreshold) {
      layout.bubbleOneDirection = BubbleContainerLayout.Direction.BOTTOM;
    }

    oneY += layout.bubbleOneDirection == BubbleContainerLayout.Direction.BOTTOM ? -0.5F : 0.5F;
    layout.bubbleOne.setTranslationY(oneY);

    // Only downward offset shortens a bubble. With baseHeight 100 and translation 8, the height is
    // 92; an upward offset keeps 100.
    int oneHeight = (int) (oneY > 0F ? layout.baseHeight - oneY : layout.baseHeight);

    layout.bubbleOne.getLayoutParams().height = oneHeight;

    if (twoY < layout.upperThreshold) {
      layout.bubbleTwoDirection = BubbleContainerLayout.Direction.TOP;
    } else if (twoY > layout.lowerThreshold) {
      layout.bubbleTwoDirection = BubbleContainerLayout.Direction.BOTTOM;
    }

    // Bubble two stays still until bubble one has moved past moveThreshold, and bubble three waits
    // on bubble two. These flags are never reset here.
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

    if (!layout.bubbleTwoMoved && Math.abs(twoY) > layout.moveThreshold) {
      layout.bubbleTwoMoved = true;
    }

    float threeRate = !layout.bubbleTwoMoved ? 0F
        : layout.bubbleThreeDirection == BubbleContainerLayout.Direction.BOTTOM ? -0.5F : 0.5F;

    threeY += threeRate;
    layout.bubbleThree.setTranslationY(threeY);

    int threeHeight = (int) (threeY > 0F ? layout.baseHeight - threeY : layout.baseHeight);

    layout.bubbleThree.getLayoutParams().height = threeHeight;

    // The new bubble heights are applied by the layout pass this request schedules.
    layout.fadeView.requestLayout();
  }
}
