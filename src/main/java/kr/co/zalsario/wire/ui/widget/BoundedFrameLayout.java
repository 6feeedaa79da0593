/*
 * Caps the size of a `FrameLayout` by the optional `bounded_width` and `bounded_height`
 * attributes. `onMeasure` rewrites each incoming `MeasureSpec` before `FrameLayout` measures its
 * children. A cap of -1, the value when the attribute is absent, leaves that axis untouched.
 */
package kr.co.zalsario.wire.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kr.co.zalsario.wire.R;

public class BoundedFrameLayout extends FrameLayout {
  /**
   * Pixel caps read once at construction. -1 disables the cap on that axis.
   */
  private final int maxWidth;
  private final int maxHeight;

  public BoundedFrameLayout(Context context) {
    this(context, null);
  }

  public BoundedFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public BoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);

    maxWidth = array.getDimensionPixelSize(R.styleable.BoundedView_bounded_width, -1);
    maxHeight = array.getDimensionPixelSize(R.styleable.BoundedView_bounded_height, -1);

    array.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

    // Shrinks the offer to the cap, and bounds an UNSPECIFIED offer by it. For example, a cap of
    // 300px against EXACTLY 500 gives EXACTLY 300, while an AT_MOST or EXACTLY 200 stays unchanged.
    if (maxWidth != -1 && (maxWidth < widthSize
        || View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED)) {
      int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

      // UNSPECIFIED becomes AT_MOST, so the cap is an upper bound and content can still wrap
      // smaller. For example, a 300px cap under UNSPECIFIED yields AT_MOST 300.
      if (widthMode == View.MeasureSpec.UNSPECIFIED) {
        widthMode = View.MeasureSpec.AT_MOST;
      }

      widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
    }

    // Height follows the same rule independently. A 200px cap against EXACTLY 800 gives EXACTLY
    // 200.
    if (maxHeight != -1 && (maxHeight < heightSize
        || View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED)) {
      int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

      if (heightMode == View.MeasureSpec.UNSPECIFIED) {
        heightMode = View.MeasureSpec.AT_MOST;
      }

      heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
