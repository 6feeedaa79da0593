/*
 * Builds a button from a 24dp tinted icon and a text label, created in code. Both children
 * duplicate the parent's state, so one `ColorStateList` colours them through the checked state
 * added in `onCreateDrawableState`. `setOnClickListener` only stores the caller's listener. An
 * internal listener, installed on attach, calls it and then plays a 300ms scale pulse on the icon,
 * and `canChangeState` ignores further clicks until the pulse ends. The checked and lock flags are
 * saved in a `Bundle` along with the parent state.
 */
package kr.co.zalsario.wire.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.chromium.chrome.browser.widget.TintedImageView;
import org.chromium.ui.interpolators.BakedBezierInterpolator;

import kr.co.zalsario.wire.R;

public class ClipButton extends FrameLayout {
  /**
   * Extra state merged into the drawable state while `checked` is true.
   */
  private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

  private final TintedImageView iconView;
  private final TextView labelView;

  private AnimatorSet pulseAnimator;

  private boolean checked = false;
  private boolean canChangeState = true;

  private View.OnClickListener userClickListener = null;
  private final View.OnClickListener internalClickListener = new View.OnClickListener() {
    @Override
    public final void onClick(View v) {
      // Clicks that arrive during a pulse are dropped before they reach the caller's listener.
      if (!canChangeState) {
        return;
      }

      if (userClickListener != null) {
        userClickListener.onClick(v);
      }

      // The lock is taken before the pulse starts, and the pulse's end callback releases it.
      canChangeState = false;

      iconView.clearAnimation();

      if (pulseAnimator != null && pulseAnimator.isRunning()) {
        // Ending a running set jumps it to its final values and fires `onAnimationEnd`, which
        // clears the lock and the field.
        pulseAnimator.end();

        return;
      }

      pulseAnimator = new AnimatorSet();

      // Grows the icon to 1.5 times its size over 150ms, then shrinks it back over 150ms. A 24dp
      // icon peaks at 36dp.
      ValueAnimator popAnimator = ValueAnimator.ofFloat(1F, 1.5F);

      popAnimator.setDuration(150L);
      popAnimator.setInterpolator(BakedBezierInterpolator.FADE_IN_CURVE);
      popAnimator.addUpdateListener(animatorListener);

      ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(1.5F, 1F);

      shrinkAnimator.setDuration(150L);
      shrinkAnimator.setInterpolator(BakedBezierInterpolator.FADE_OUT_CURVE);
      shrinkAnimator.addUpdateListener(animatorListener);

      pulseAnimator.playSequentially(popAnimator, shrinkAnimator);
      // Only the set gets the end listener, so the lock is released once, after both halves have
      // run.
      pulseAnimator.addListener(animatorListener);
      pulseAnimator.start();
    }
  };

  /**
   * One object serves as the update listener for both scale animators and as the end listener for
   * the set. Cancelling the set on detach also reaches `onAnimationEnd`, which unlocks the button.
   */
  private final PulseAnimatorListener animatorListener = new PulseAnimatorListener() {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      float scale = (float) animation.getAnimatedValue();

      iconView.setScaleX(scale);
      iconView.setScaleY(scale);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      pulseAnimator = null;
      iconView.clearAnimation();
      canChangeState = true;
    }
  };

  public ClipButton(@NonNull Context context) {
    this(context, null);
  }

  public ClipButton(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ClipButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public ClipButton(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    // The children are created before the edit-mode check, so the final fields are assigned on
    // every path. In the preview they are never added.
    iconView = new TintedImageView(context);
    labelView = new TextView(context);

    if (isInEditMode()) {
      return;
    }

    if (iconView != null) {
      iconView.setDuplicateParentStateEnabled(true);

      // Icon box of 24dp with a 4dp margin on each side, so it spans 4 to 28dp from the start
      // edge.
      int sizePx = dpToPx(24);

      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(sizePx, sizePx, Gravity.CENTER_VERTICAL);

      int marginPx = dpToPx(4);

      params.setMargins(marginPx, 0, marginPx, 0);

      addView(iconView, params);
    }

    if (labelView != null) {
      // The label starts at 32dp, just past the icon's end at 28dp. It is 48dp wide with a 48dp
      // minimum height.
      int heightPx = dpToPx(48),
          startMarginPx = dpToPx(32);

      labelView.setDuplicateParentStateEnabled(true);
      labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F);
      labelView.setMinimumHeight(heightPx);

      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(heightPx, ViewGroup.LayoutParams.WRAP_CONTENT,
              Gravity.CENTER_VERTICAL);

      params.setMargins(startMarginPx, 0, 0, 0);
      addView(labelView, params);
    }

    if (attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClipButton,
          defStyleAttr, 0);

      // Indices 0, 1 and 2 are the drawable, text and colour positions in the `ClipButton`
      // styleable. The one colour list tints both the icon and the text.
      ColorStateList stateList = array.getColorStateList(2);

      iconView.setImageDrawable(array.getDrawable(0));
      iconView.setTint(stateList);

      labelView.setText(array.getText(1));
      labelView.setTextColor(stateList);

      array.recycle();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Calls super to bypass the override below, which would only store the listener.
    super.setOnClickListener(internalClickListener);
  }

  @Override
  protected void onDetachedFromWindow() {
    if (pulseAnimator != null && pulseAnimator.isRunning()) {
      pulseAnimator.cancel();
    }

    super.setOnClickListener(null);
    super.onDetachedFromWindow();
  }

  /**
   * The caller's listener is never attached directly. It runs inside `internalClickListener` once
   * the lock allows.
   */
  @Override public void setOnClickListener(@Nullable OnClickListener l) {
    userClickListener = l;
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // The +1 reserves the slot that `mergeDrawableStates` fills with `state_checked`.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

    if (checked) {
      mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }

    return drawableState;
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Bundle state = new Bundle();

    // The parent's state is nested under its own key so that `onRestoreInstanceState` can unwrap
    // it.
    state.putParcelable("ClipButton", super.onSaveInstanceState());
    state.putBoolean("ClipButton.Extra.IsChecked", checked);
    state.putBoolean("ClipButton.Extra.CanChangeState", canChangeState);
    return state;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    Parcelable superState = null;

    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;

      superState = bundle.getParcelable("ClipButton");

      // A missing key keeps the current value. A pulse is not restored, so a view without one
      // takes clicks again.
      checked = bundle.getBoolean("ClipButton.Extra.IsChecked", checked);
      canChangeState = bundle.getBoolean("ClipButton.Extra.CanChangeState", canChangeState)
          || pulseAnimator == null;
    } else {
      superState = state;
    }

    super.onRestoreInstanceState(superState);
  }

  /**
   * Only stores the flag. `onCreateDrawableState` reads it the next time the drawable state is
   * rebuilt.
   */
  public final void setChecked(boolean isChecked) {
    if (isChecked == checked) {
      return;
    }

    checked = isChecked;
  }

  private int dpToPx(final int dp) {
    // Adding 0.5 before truncating rounds to the nearest pixel. For example, 4dp at density 2.625
    // is 10.5, and 11 after rounding.
    return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
  }

  /**
   * Gives empty start, cancel and repeat callbacks, so subclasses implement only the update and
   * end callbacks.
   */
  abstract static class PulseAnimatorListener
      implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
  }
}
