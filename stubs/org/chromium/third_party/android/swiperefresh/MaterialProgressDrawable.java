// Stands in for Chromium's copy of the support library's MaterialProgressDrawable
// (org.chromium.third_party.android.swiperefresh, host browser).
package org.chromium.third_party.android.swiperefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning progress arc on a round background.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

    /** Size of the spinner, in dp. */
    private static final int SIZE_DP = 40;
    private static final int STROKE_DP = 3;
    private static final long ROTATION_DURATION_MS = 1333;

    private final View mParent;
    private final int mSize;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final ValueAnimator mAnimator;
    private int[] mColors = {0xff000000};
    private int mBackgroundColor;
    private int mAlpha = 255;
    private float mRotation;

    public MaterialProgressDrawable(Context context, View parent) {
        mParent = parent;
        float density = context.getResources().getDisplayMetrics().density;
        mSize = (int) (SIZE_DP * density);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_DP,
                context.getResources().getDisplayMetrics()));
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(ROTATION_DURATION_MS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (float) animation.getAnimatedValue();
                invalidateSelf();
                mParent.invalidate();
            }
        });
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidateSelf();
    }

    /**
     * Sets the arc colours; the first one is used.
     */
    public void setColorSchemeColors(int... colors) {
        // The support library's drawable moves on to the next colour in the array on each cycle,
        // whereas this stub stores the whole array but only ever draws the first.
        mColors = colors;
        invalidateSelf();
    }

    @Override
    public void start() {
        mAnimator.start();
    }

    @Override
    public void stop() {
        mAnimator.cancel();
        mRotation = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        mBackgroundPaint.setColor(withAlpha(mBackgroundColor));
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mBackgroundPaint);
        float inset = radius * 0.4f;
        mArcBounds.set(bounds.exactCenterX() - radius + inset, bounds.exactCenterY() - radius + inset,
                bounds.exactCenterX() + radius - inset, bounds.exactCenterY() + radius - inset);
        mArcPaint.setColor(withAlpha(mColors.length > 0 ? mColors[0] : 0xff000000));
        // Draws a fixed 270-degree arc that only turns with mRotation, whereas the support
        // library's drawable also grows and shrinks the arc while it spins and can show an arrow,
        // neither of which this stub does.
        canvas.drawArc(mArcBounds, mRotation - 90f, 270f, false, mArcPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    private int withAlpha(int color) {
        return (color & 0x00ffffff) | (((color >>> 24) * mAlpha / 255) << 24);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mArcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
