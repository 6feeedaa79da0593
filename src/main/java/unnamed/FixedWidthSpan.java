/*
 * A replacement span that takes a fixed horizontal width and draws nothing, so the text it covers
 * turns into an empty gap that many pixels wide.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

public final class FixedWidthSpan extends ReplacementSpan {
    private final int width;

    public FixedWidthSpan(int width) {
        this.width = width;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, @IntRange int start,
                       @IntRange int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        // The width does not depend on the covered range, so a gap replacing one character or ten
        // is equally wide.
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, @IntRange int start, @IntRange int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        // empty
    }
}
