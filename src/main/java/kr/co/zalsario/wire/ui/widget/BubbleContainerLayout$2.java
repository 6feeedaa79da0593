package kr.co.zalsario.wire.ui.widget;

import android.animation.ValueAnimator;

public final class BubbleContainerLayout$2 implements ValueAnimator.AnimatorUpdateListener {
  final BubbleContainerLayout layout;

  public BubbleContainerLayout$2(BubbleContainerLayout layout) {
    this.layout = layout;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    // The animated value becomes the fade view's alpha, so the animator should run within 0..1.
    float value = (float) animation.getAnimatedValue();

    layout.fadeView.setAlpha(value);
    layout.fadeView.requestLayout();
  }
}
