// Stand-in for a letter-icon drawable library (text drawn on a coloured circle or square; the
// project names its entry point unnamed.LetterIconBuilderFactory): a small working replacement.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Makes builders of letter icons: create().newBuilder().setColor(textColor)...build() gives a
 * LetterIconBuilder whose buildIcon(text, backgroundColor) draws one icon.
 */
public final class LetterIconBuilderFactory {

    public static LetterIconBuilderFactory create() {
        return new LetterIconBuilderFactory();
    }

    public Builder newBuilder() {
        return new Builder();
    }

    /**
     * The look shared by every icon of one LetterIconBuilder.
     */
    public static final class Builder {
        int textColor = Color.WHITE;
        Typeface typeface = Typeface.DEFAULT;
        /** In pixels; -1 sizes the text to half the icon's height. */
        int textSize = -1;
        boolean circular = false;
        boolean bold = false;

        Builder() {
        }

        public Builder setColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setCircular() {
            this.circular = true;
            return this;
        }

        public Builder setBold() {
            this.bold = true;
            return this;
        }

        public LetterIconBuilder build() {
            return new LetterIconBuilder(this);
        }
    }

    /**
     * Draws icons with one builder's settings.
     */
    public static final class LetterIconBuilder {
        private final int textColor;
        private final Typeface typeface;
        private final int textSize;
        private final boolean circular;
        private final boolean bold;

        LetterIconBuilder(Builder builder) {
            this.textColor = builder.textColor;
            this.typeface = builder.typeface;
            this.textSize = builder.textSize;
            this.circular = builder.circular;
            this.bold = builder.bold;
        }

        public Drawable buildIcon(String text, int backgroundColor) {
            return new LetterIcon(text, backgroundColor);
        }

        /**
         * The text centred on a filled shape that takes the drawable's bounds.
         */
        private final class LetterIcon extends Drawable {
            private final String text;
            private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final RectF shapeRect = new RectF();

            LetterIcon(String text, int backgroundColor) {
                this.text = text != null ? text : "";
                shapePaint.setColor(backgroundColor);
                textPaint.setColor(textColor);
                textPaint.setTypeface(bold ? Typeface.create(typeface, Typeface.BOLD) : typeface);
                textPaint.setFakeBoldText(bold);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }

            @Override
            public void draw(Canvas canvas) {
                Rect bounds = getBounds();
                shapeRect.set(bounds);
                if (circular) {
                    canvas.drawOval(shapeRect, shapePaint);
                } else {
                    canvas.drawRect(shapeRect, shapePaint);
                }
                textPaint.setTextSize(textSize < 0 ? bounds.height() / 2f : textSize);
                float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
            }

            @Override
            public void setAlpha(int alpha) {
                shapePaint.setAlpha(alpha);
                textPaint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                shapePaint.setColorFilter(colorFilter);
                textPaint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        }
    }
}
