/*
 * Crops the image to its centre square, then paints that square through a clamped shader as an
 * anti-aliased circle on a new bitmap of the same size, recycling the source and the square copy.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to the largest centred circle.
 */
public class CircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // A 300x200 source gives size 200, x 50 and y 0: the middle 200x200 square is kept, and
        // the radius is 100.
        final int size = Math.min(source.getWidth(), source.getHeight());
        final int x = (source.getWidth() - size) / 2;
        final int y = (source.getHeight() - size) / 2;

        final Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap may return source itself when nothing is cropped, so source is recycled
        // only when a separate copy was made.
        if (squared != source) {
            source.recycle();
        }

        final Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
        final Bitmap bitmap = Bitmap.createBitmap(size, size, config);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        final float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        squared.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "circle";
    }
}
