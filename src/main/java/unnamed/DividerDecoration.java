/*
 * Draws separators between RecyclerView items and reserves space for them, leaving the geometry to
 * subclasses through getDividerBounds and setItemOffsets. The constructor picks one drawing mode
 * from the builder's providers. onDraw and getItemOffsets share the rule that skips the last row
 * unless showLastDivider is set. With a GridLayoutManager only the first item of each row draws,
 * so each row gets one divider rather than one per span.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * This theme attribute is read when no drawable is supplied, giving the platform's default
     * list divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    protected int dividerType = DividerType.DRAWABLE;
    protected SpacingProvider spacingProvider;
    protected DrawableProvider drawableProvider;
    protected ColorProvider colorProvider;
    protected PaintProvider paintProvider;
    protected SizeProvider sizeProvider;
    /**
     * Created here only in color mode; in paint mode it is replaced by the provider's Paint on
     * each draw.
     */
    private Paint paint;
    protected boolean showLastDivider;
    protected boolean drawInside;

    protected DividerDecoration(final Builder builder) {
        // Mode priority is paint, then color, then drawable, and the providers of a lower-priority
        // mode are ignored when a higher one is set.
        if (builder.paintProvider != null) {
            dividerType = DividerType.PAINT;
            paintProvider = builder.paintProvider;
        } else if (builder.colorProvider != null) {
            dividerType = DividerType.COLOR_SIZE;
            colorProvider = builder.colorProvider;
            paint = new Paint();
            sizeProvider = builder.sizeProvider;
            if (sizeProvider == null) {
                // Color mode needs a stroke width, so it falls back to 2 pixels.
                sizeProvider = new SizeProvider() {
                    @Override
                    public final int getSize() {
                        return 2;
                    }
                };
            }
        } else {
            dividerType = DividerType.DRAWABLE;
            if (builder.drawableProvider == null) {
                // The drawable is resolved once here, and the same instance is returned on every
                // draw.
                final TypedArray a = builder.context.obtainStyledAttributes(ATTRS);
                final Drawable drawable = a.getDrawable(0);
                a.recycle();
                drawableProvider = new DrawableProvider() {
                    @Override
                    public final Drawable getDrawable() {
                        return drawable;
                    }
                };
            } else {
                drawableProvider = builder.drawableProvider;
            }
            // This may stay null, in which case the subclass falls back to the drawable's own
            // height.
            sizeProvider = builder.sizeProvider;
        }
        spacingProvider = builder.spacingProvider;
        showLastDivider = builder.showLastDivider;
        drawInside = builder.drawInside;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        final int itemCount = adapter.getItemCount();
        // Computed once per pass: 3 spans and 8 items give 2, so items 6 and 7 get no divider when
        // showLastDivider is false.
        final int lastRowSize = getLastRowSize(parent);
        int lastrow = -1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // Skips children whose adapter position is below the highest one handled so far.
            if (position < lastrow) {
                continue;
            }

            // lastrow still advances so that later children keep the ordering check.
            if (!showLastDivider && position >= itemCount - lastRowSize) {
                lastrow = position;
                continue;
            }
            lastrow = position;

            boolean isInGroup = false;
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
                final GridLayoutManager.SpanSizeLookup lookup = lm.getSpanSizeLookup();
                final int spanIndex = lookup.getSpanIndex(position, lm.getSpanCount());
                // Items after the first span of a row are skipped, leaving one divider per grid
                // row, drawn from the row's first item.
                if (spanIndex > 0) {
                    isInGroup = true;
                }
            }

            if (!isInGroup) {
                final int groupIndex = getGroupIndex(position, parent);
                final Rect dividerBounds = getDividerBounds(parent, child);
                switch (dividerType) {
                    case DividerType.DRAWABLE:
                        final Drawable drawable = drawableProvider.getDrawable();
                        drawable.setBounds(dividerBounds);
                        drawable.draw(canvas);
                        break;
                    case DividerType.PAINT:
                        // The Paint is fetched every frame, so a provider can return a different
                        // Paint each time.
                        paint = paintProvider.getPaint();
                        canvas.drawLine(dividerBounds.left, dividerBounds.top, dividerBounds.right,
                                dividerBounds.bottom, paint);
                        break;
                    case DividerType.COLOR_SIZE:
                        // Color and width are re-read on each draw and applied to the shared
                        // Paint.
                        paint.setColor(colorProvider.getColor());
                        paint.setStrokeWidth(sizeProvider.getSize());
                        canvas.drawLine(dividerBounds.left, dividerBounds.top, dividerBounds.right,
                                dividerBounds.bottom, paint);
                        break;
                }
            }
        }
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                               RecyclerView.State state) {

        final int position = parent.getChildAdapterPosition(view);
        final int itemCount = parent.getAdapter().getItemCount();
        final int lastRowSize = getLastRowSize(parent);
        // Uses the same last-row test as onDraw, so no space is reserved under rows that draw no
        // divider.
        if (!showLastDivider && position >= itemCount - lastRowSize) {
            return;
        }

        final int grouplIndex = getGroupIndex(position, parent);
        setItemOffsets(outRect, parent);
    }

    protected abstract void setItemOffsets(Rect outRect, RecyclerView parent);

    protected abstract Rect getDividerBounds(RecyclerView parent, View child);

    /**
     * Any other layout manager, or none, counts as not reversed.
     */
    protected static boolean isReverseLayout(final RecyclerView parent) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) { // also applies to GridLayoutManager
            return ((LinearLayoutManager) layoutManager).getReverseLayout();
        }
        return false;
    }

    /**
     * Counts the items in the final row by scanning back from the last item to the nearest one at
     * span index 0. With 10 items and 3 single spans, item 9 starts the row and the result is 1.
     * Non-grid layouts and an empty adapter give 1.
     */
    private static int getLastRowSize(final RecyclerView parent) {
        int lastRowSize = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {

            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
            final int spanCount = layoutManager.getSpanCount();
            final int itemCount = parent.getAdapter().getItemCount();

            for (int r = itemCount - 1; r >= 0; r--) {
                if (spanSizeLookup.getSpanIndex(r, spanCount) == 0) {
                    lastRowSize = (itemCount - r);
                    break;
                }
            }
        }
        return lastRowSize;
    }

    /**
     * Returns the row index in a grid, or the position itself for other layouts.
     */
    private static int getGroupIndex(final int position, final RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int groupIndex = position;
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager lmg = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup lookup = lmg.getSpanSizeLookup();
            groupIndex = lookup.getSpanGroupIndex(position, lmg.getSpanCount());
        }
        return groupIndex;
    }

    public interface DrawableProvider {
        Drawable getDrawable();
    }

    public interface ColorProvider {
        int getColor();
    }

    public interface PaintProvider {
        Paint getPaint();
    }

    public interface SizeProvider {
        int getSize();
    }

    /**
     * Integer constants 1 to 3 for the modes that the constructor chooses and onDraw switches on.
     */
    public static final class DividerType {
        public static final int DRAWABLE = 1;
        public static final int PAINT = DRAWABLE + 1;
        public static final int COLOR_SIZE = PAINT + 1;
        private static final int[] allTypes = new int[]{DRAWABLE, PAINT, COLOR_SIZE};

        public static int[] getValues() {
            // The array is cloned so callers cannot change the shared one.
            return allTypes.clone();
        }

        protected DividerType() {
        }
    }

    public interface SpacingProvider {
    }

    /**
     * Self-typed so that setters inherited by subclass builders return the subclass for chaining;
     * the fields are package-visible and read directly by the decoration's constructor.
     */
    public static class Builder<T extends Builder> {

        Context context;
        protected Resources resources;
        DrawableProvider drawableProvider;
        PaintProvider paintProvider;
        ColorProvider colorProvider;
        SizeProvider sizeProvider;
        SpacingProvider spacingProvider = new SpacingProvider() {
        };
        public boolean showLastDivider = false;
        public boolean drawInside = false;

        public Builder(Context context) {
            this.context = context;
            resources = context.getResources();
        }

        public final T setColor(@ColorRes final int id) {
            // The color is resolved now, and the provider returns that fixed value.
            final int color = ContextCompat.getColor(context, id);
            colorProvider = new ColorProvider() {
                @Override
                public final int getColor() {
                    return color;
                }
            };
            return (T) this;
        }

        public final T setSize(@DimenRes final int id) {
            // The dimension resource is converted to whole pixels now, and the provider returns
            // that fixed size.
            final int size = resources.getDimensionPixelSize(id);
            sizeProvider = new SizeProvider() {
                @Override
                public final int getSize() {
                    return size;
                }
            };
            return (T) this;
        }
    }
}
