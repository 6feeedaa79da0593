/*
 * Places dividers as horizontal bands below each item, or above it in reversed layouts.
 * getDividerBounds and setItemOffsets both use getDividerSize, so the reserved gap and the drawn
 * band have the same height. drawInside moves the band onto the item's edge and reserves no gap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class HorizontalDivider extends DividerDecoration {

    private MarginProvider marginProvider;

    protected HorizontalDivider(HorizontalDividerBuilder builder) {
        super(builder);
        marginProvider = builder.marginProvider;
    }

    @Override
    protected final Rect getDividerBounds(final RecyclerView parent, final View child) {

        final Rect bounds = new Rect(0, 0, 0, 0);
        int translationX = (int) ViewCompat.getTranslationX(child);
        int translationY = (int) ViewCompat.getTranslationY(child);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

        // The band spans the parent width inside its padding and side margins, shifted by the
        // child's translation so the divider follows item animations.
        bounds.left = parent.getPaddingLeft() + marginProvider.getLeftMargin() + translationX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - marginProvider.getRightMargin() + translationX;

        final int dh = getDividerSize();
        final boolean reverseLayout = isReverseLayout(parent);

        // A drawable fills a rectangle of height dh in the gap, outside the child's margin.
        if (dividerType == DividerType.DRAWABLE) {
            if (reverseLayout) {
                bounds.bottom = child.getTop() - params.topMargin + translationY;
                bounds.top = bounds.bottom - dh;
            } else {
                bounds.top = child.getBottom() + params.bottomMargin + translationY;
                bounds.bottom = bounds.top + dh;
            }
        } else {
            // Line modes draw a zero-height line whose stroke straddles it, so the line sits half
            // a size into the gap: with bottom 100, no margin and size 2, the line is at 101 and
            // the stroke covers 100 to 102.
            int dhh = dh / 2;
            if (reverseLayout) {
                bounds.top = child.getTop() - params.topMargin - dhh + translationY;
            } else {
                bounds.top = child.getBottom() + params.bottomMargin + dhh + translationY;
            }
            bounds.bottom = bounds.top;
        }

        // Shifts back by one divider size so the band overlaps the child's edge instead of the
        // gap, which is not reserved in this mode.
        if (drawInside) {
            if (reverseLayout) {
                bounds.top += dh;
                bounds.bottom += dh;
            } else {
                bounds.top -= dh;
                bounds.bottom -= dh;
            }
        }

        return bounds;
    }

    @Override
    protected final void setItemOffsets(Rect outRect, RecyclerView parent) {
        // The gap goes under the item normally, above it when the layout is reversed, and is zero
        // when drawing inside.
        if (drawInside) {
            outRect.set(0, 0, 0, 0);
        } else if (isReverseLayout(parent)) {
            outRect.set(0, getDividerSize(), 0, 0);
        } else {
            outRect.set(0, 0, 0, getDividerSize());
        }
    }

    /**
     * Takes the first available of the paint's stroke width, the size provider and the drawable's
     * intrinsic height; color mode always has a size provider, defaulting to 2.
     */
    private int getDividerSize() {
        int currentSize;
        if (paintProvider != null) {
            currentSize = (int) paintProvider.getPaint().getStrokeWidth();
        } else if (sizeProvider != null) {
            currentSize = sizeProvider.getSize();
        } else if (drawableProvider != null) {
            currentSize = drawableProvider.getDrawable().getIntrinsicHeight();
        } else {
            throw new RuntimeException("failed to get size");
        }
        return currentSize;
    }

    public static final class HorizontalDividerBuilder
            extends DividerDecoration.Builder<HorizontalDividerBuilder> {

        MarginProvider marginProvider = new MarginProvider() {
            @Override
            public final int getLeftMargin() {
                return 0;
            }

            @Override
            public final int getRightMargin() {
                return 0;
            }
        };

        public HorizontalDividerBuilder(Context context) {
            super(context);
        }

        public final HorizontalDivider build() {
            // A Paint carries its own color and stroke width, so combining it with a color or size
            // provider is rejected.
            if (paintProvider != null) {
                if (colorProvider != null) {
                    throw new IllegalArgumentException("Use setColor method of Paint class to specify line color. Do not provider ColorProvider if you set PaintProvider.");
                }
                if (sizeProvider != null) {
                    throw new IllegalArgumentException("Use setStrokeWidth method of Paint class to specify line size. Do not provider SizeProvider if you set PaintProvider.");
                }
            }
            return new HorizontalDivider(this);
        }

        /**
         * The same dimension is applied to both the left and right margins.
         */
        public final HorizontalDividerBuilder setMargin(@DimenRes final int leftRightMargin) {
            final int left = resources.getDimensionPixelSize(leftRightMargin);
            final int right = resources.getDimensionPixelSize(leftRightMargin);
            marginProvider = new MarginProvider() {
                @Override
                public final int getLeftMargin() {
                    return left;
                }

                @Override
                public final int getRightMargin() {
                    return right;
                }
            };
            return this;
        }
    }

    public interface MarginProvider {

        int getLeftMargin();

        int getRightMargin();
    }
}
