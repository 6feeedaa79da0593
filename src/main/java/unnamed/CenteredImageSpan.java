/*
 * An ImageSpan that draws its drawable centered on the height of the text line rather than resting
 * on its bottom; only drawing changes, and sizing is left to ImageSpan.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public final class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable, ALIGN_BOTTOM);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();

        final int drawHeight = drawable.getIntrinsicHeight();
        final int lineHeight = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;

        final int lineCenter = lineHeight / 2;
        final int imageCenter = drawHeight / 2;

        /* X-position, y-position */
        canvas.translate(x, bottom - (drawable.getBounds().bottom) - (lineCenter - imageCenter));
        drawable.draw(canvas);
        canvas.restore();
    }
}
