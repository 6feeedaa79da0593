/*
 * Caps the measured width and height of a `LinearLayout` by the optional `bounded_width` and
 * `bounded_height` attributes. Each `MeasureSpec` is narrowed in `onMeasure` before `LinearLayout`
 * lays out its children, and an axis whose attribute is missing keeps the value -1 and is left as
 * offered.
 */
package kr.co.zalsario.wire.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kr.co.zalsario.wire.R;

public class BoundedLinearLayout extends LinearLayout {
  /**
   * Pixel caps from the `BoundedView` styleable. They are final because they are read only in the
   * constructor.
   */
  private final int maxWidth;
  private final int maxHeight;

  public BoundedLinearLayout(Context context) {
    this(context, null);
  }

  public BoundedLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public BoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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

    // The cap applies when it is smaller than the offered size or the size is unspecified. For
    // example, a cap of 400px against AT_MOST 600 becomes AT_MOST 400.
    if (maxWidth != -1 && (maxWidth < widthSize
        || View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED)) {
      int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

      // An UNSPECIFIED parent would otherwise let the layout grow past the cap. Using AT_MOST
      // bounds it while allowing smaller content.
      if (widthMode == View.MeasureSpec.UNSPECIFIED) {
        widthMode = View.MeasureSpec.AT_MOST;
      }

      widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
    }

    // Same test for height. A cap at or above an EXACTLY or AT_MOST size leaves that spec as it
    // was.
    if (maxHeight != -1 && (maxHeight < heightSize
        || View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED)) {
      int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

      if (heightMode == View.MeasureSpec.UNSPECIFIED) {
        heightMode = View.MeasureSpec.AT_MOST;
      }

      heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
    }

    // `LinearLayout` then measures its children within the narrowed specs.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
