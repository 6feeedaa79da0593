/*
 * Picasso transformation that crops a bitmap to its centered square and draws it as a circle
 * inside a colored ring. A filled circle in the stroke color is drawn at full radius. The image
 * circle is then drawn over it with the radius reduced by strokeWidth, so a band strokeWidth wide
 * stays visible around the edge.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public final class CropCircleStrokeTransformation implements Transformation {
    private final int color;
    private final int strokeWidth;

    public CropCircleStrokeTransformation(final int color, final int strokeWidth) {
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public final Bitmap transform(final Bitmap bitmap) {
        // For a 200x100 source, min is 100, offsetX is 50 and offsetY is 0, so the shader shifts
        // left by 50 and the output is 100x100 with radius 50.
        final int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        final int offsetX = (bitmap.getWidth() - min) / 2;
        final int offsetY = (bitmap.getHeight() - min) / 2;
        final Bitmap output = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (offsetX != 0 || offsetY != 0) {
            // Center the square crop on the source bitmap
            final Matrix matrix = new Matrix();
            matrix.setTranslate((float)(-offsetX), (float)(-offsetY));
            bitmapShader.setLocalMatrix(matrix);
        }
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        final float radius = min / 2.0f;
        final Paint strokePaint = new Paint();
        strokePaint.setColor(this.color);
        strokePaint.setAntiAlias(true);
        canvas.drawCircle(radius, radius, radius, strokePaint);
        canvas.drawCircle(radius, radius, radius - this.strokeWidth, paint);
        // Picasso expects a transformation that returns a new bitmap to recycle its input, so the
        // source must not be used after this point.
        bitmap.recycle();
        return output;
    }

    @Override
    public final String key() {
        // Picasso caches transformed results by this key, which is why it includes both
        // parameters; two instances with the same color and width share cache entries.
        return "CropCircleStrokeTransformation(color=" + this.color + ", strokeWidth=" + this.strokeWidth + ")";
    }
}
