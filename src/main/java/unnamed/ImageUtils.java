package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.widget.TintedDrawable;

/**
 * Util for image process
 */
public final class ImageUtils {

    private static final Pattern DATA_URI_PATTERN;
    public static short version = 11;

    /**
     * Smallest width and height, in pixels, of a fetched thumbnail worth keeping.
     */
    public static final int THUMBNAIL_MIN_SIZE = 48;

    static {
        // DOTALL lets the payload span line breaks, so wrapped base64 still matches. Group 1 is
        // everything after the comma. Only these five subtypes match, and the prefix is
        // case-sensitive, so "data:image/svg+xml;base64,..." does not match.
        DATA_URI_PATTERN = Pattern.compile("^data:image/(?:jpg|jpeg|png|gif|webp);base64,(.*)$", Pattern.DOTALL);
    }

    /**
     * Extract {@link Bitmap} from any {@link Drawable}
     *
     * @param context Context used to extract drawable
     * @param resId   Resource ID of drawable
     * @return Bitmap converted from Drawable
     */
    public static Bitmap drawableToBitmap(Context context, @DrawableRes final int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.mutate();
        final Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, so callers share it with the drawable.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Needs a positive intrinsic width and height. createBitmap throws for values of zero
            // or less, as drawables without an intrinsic size report.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Set {@link android.graphics.PorterDuff.Mode#SRC_ATOP} mode for drawable you want tint
     *
     * @param context      Context
     * @param drawableId   Drawable resource id
     * @param colorResId   Color resource id
     * @param shouldMutate mutate drawable
     * @return TintDrawable
     */
    public static TintedDrawable tintedDrawable(final Context context, @DrawableRes final int drawableId, @ColorRes final int colorResId, boolean shouldMutate) {
        // The resource is flattened to a bitmap first, so the tint is applied to that bitmap.
        TintedDrawable tinted = new TintedDrawable(context.getResources(), ImageUtils.drawableToBitmap(context, drawableId));
        @NonNull ColorStateList colorStateList = ApiCompatibilityUtils.getColorStateList(context.getResources(), colorResId);
        // Mutating before setTint keeps the tint from reaching other drawables that share this
        // state.
        if (shouldMutate) {
            tinted.mutate();
        }
        // Bounds match the intrinsic size, so the drawable draws at its natural size where no
        // container sets bounds.
        tinted.setBounds(0, 0, tinted.getIntrinsicWidth(), tinted.getIntrinsicHeight());
        tinted.setTint(colorStateList);
        return tinted;
    }

    /**
     * return base64 Url
     * not matches DATA_URI PATTERN, return NULL
     *
     * @param dataUri data uri or base64 data
     */
    @Nullable
    public static String extractBase64Payload(@Nullable final String dataUri) {
        // Null or "" returns null without running the pattern.
        if (TextUtils.isEmpty(dataUri)) return null;
        final Matcher matcher = DATA_URI_PATTERN.matcher(dataUri);
        // The pattern always has one group. The emptiness check rejects "data:image/png;base64,"
        // with nothing after the comma.
        if (matcher.matches() && matcher.groupCount() == 1 && !TextUtils.isEmpty(matcher.group(1))) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

    /**
     * Creates a data URI with the bitmap given.
     *
     * @param bitmap to be encoded as Base64.
     * @return data URI with image data in it.
     */
    @Nullable
    public static String toDataUri(@NonNull Bitmap bitmap) {
        // PNG compression and base64 encoding of a whole bitmap run synchronously, so calling this
        // on the UI thread throws.
        if (ThreadUtils.runningOnUiThread())
            throw new IllegalStateException("Do NOT run heavy tasks on UI Thread!");
        // A recycled or zero-byte bitmap yields null.
        if (bitmap.getByteCount() > 0 && !bitmap.isRecycled()) {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            // NO_WRAP keeps the base64 on one line, so extractBase64Payload can read the result
            // back.
            final String base64 = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
            if (!TextUtils.isEmpty(base64)) {
                return "data:image/png;base64," + base64;
            }
        }
        return null;
    }

    /**
     * Use this to compress {@link Bitmap}
     *
     * @see #onCompressed(byte[])
     */
    public static abstract class BitmapCompressTask extends AsyncTask<Object, Void, byte[]> {

        /**
         * @param params (Bitmap, Bitmap.CompressFormat, int quality (0-100))
         */
        @Override
        protected byte[] doInBackground(final Object[] params) {
            // Params must be exactly three. Any other count leaves bitmap null, and the task
            // throws.
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap bitmap = null;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            int quality = 100;
            if (params.length == 3) {
                if (params[0] != null && params[0] instanceof Bitmap)
                    bitmap = (Bitmap) params[0];
                if (params[1] != null && params[1] instanceof Bitmap.CompressFormat)
                    format = (Bitmap.CompressFormat) params[1];
                // A non-Integer quality, or one outside 1..100, keeps 100. For example, 0 gives
                // 100, not 0.
                if (params[2] instanceof Integer && (int) params[2] > 0 && (int) params[2] < 101)
                    quality = (int) params[2];
            }
            // Only a missing or non-Bitmap first argument is fatal. A bad format or quality falls
            // back to PNG/100.
            if (bitmap == null)
                throw new IllegalArgumentException("Expected arguments are: android.graphics.Bitmap, android.graphics.Bitmap.CompressFormat, int quality");
            // A recycled bitmap yields an empty array, not null.
            if (!bitmap.isRecycled()) {
                bitmap.compress(format, quality, stream);
            }
            return stream.toByteArray();
        }

        @Override
        protected void onPostExecute(final byte[] result) {
            // Runs on the main thread once the background work is done.
            this.onCompressed(result);
        }

        /**
         * @param result compressed image
         */
        public abstract void onCompressed(final byte[] result);
    }
}
