package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import org.chromium.base.ThreadUtils;

/**
 * Static helpers for turning thumbnail strings into loadable URLs or data URI strings.
 */
public final class ThumbnailUtils {
    /**
     * Fetches an image data as base64 url.
     * Skips loading if the string already holds base64 data.
     * <p/>
     * Note: This method is heavy and should be scheduled as background task.
     *
     * @param picasso    {@link Picasso} instance
     * @param thumbnails base url or data uri scheme string
     * @return image as data uri string
     * @throws IllegalStateException when called on the UI Thread
     */
    public static String fetchThumbnail(Picasso picasso, final String thumbnails) {
        if (ThreadUtils.runningOnUiThread()) {
            throw new IllegalStateException("Do NOT run heavy tasks on UI Thread!");
        }

        // Empty and "undefined" inputs stop here and return null.
        String imageUrl = toImageUrl(thumbnails);
        if (imageUrl == null) {
            return null;
        }

        // Data URI input is not fetched: it is already the data URI this returns.
        String payload = ImageUtils.extractBase64Payload(imageUrl);
        if (payload != null) {
            return imageUrl;
        }

        // dimen resource ids of the target size
        final int targetWidthRes = R.dimen.clip_thumbnail_size;
        final int targetHeightRes = R.dimen.clip_thumbnail_size;

        Bitmap bitmap;
        try {
            RequestCreator bitmapRequest
                    = picasso.load(imageUrl)
                    .priority(Picasso.Priority.HIGH)
                    .resizeDimen(targetWidthRes, targetHeightRes)
                    .centerCrop();

            // A null bitmap and an undersized bitmap are both turned into IOException, so every
            // failure ends in the single catch below and returns null.
            bitmap = bitmapRequest.get();
            if (bitmap == null) {
                throw new IOException("Could not retrieve thumbnail bitmap data");
            }

            // Both sides must reach THUMBNAIL_MIN_SIZE; one short side is enough to reject the
            // image.
            if (bitmap.getWidth() < ImageUtils.THUMBNAIL_MIN_SIZE || bitmap.getHeight() < ImageUtils.THUMBNAIL_MIN_SIZE) {
                throw new IOException("Thumbnail bitmap data too small. Skipping");
            }

            return ImageUtils.toDataUri(bitmap);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts unknown image string to real http(s) scheme url.
     *
     * @param unknownScheme base64 data uri string, <code>http(s)://</code> or cutted url string
     * @return <ol>
     * <li>null, if the given string is empty or <code>undefined</code></li>
     * <li>original string if it is proper data uri of image</li>
     * <li>original string if it starts with <code>http://</code> or <code>https://</code></li>
     * <li>the string prefixed with <code>http:</code> otherwise</li>
     * </ol>
     */
    @Nullable
    public static String toImageUrl(@Nullable String unknownScheme) {
        // The literal "undefined" is treated the same as a missing value.
        if (TextUtils.isEmpty(unknownScheme) || TextUtils.equals("undefined", unknownScheme)) {
            return null;
        }

        String imageUrl;
        if (ImageUtils.extractBase64Payload(unknownScheme) != null) {
            imageUrl = unknownScheme;
        } else if (!unknownScheme.startsWith("http://") && !unknownScheme.startsWith("https://")) {
            imageUrl = String.format(Locale.US, "%s:%s", "http", unknownScheme);
        } else {
            imageUrl = unknownScheme;
        }
        return imageUrl;
    }

    /**
     * Decodes a base64 data URI into a Bitmap and puts it on the target view. The view is held
     * weakly so a pending task does not keep it alive.
     */
    public static class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {
        private final long timestamp;
        @DrawableRes
        private final int placeholderRes;
        private final WeakReference<ImageView> imageRef;

        public ThumbnailLoadTask(long timestamp, @DrawableRes int placeholderRes, ImageView target) {
            this.timestamp = timestamp;
            this.placeholderRes = placeholderRes;
            this.imageRef = new WeakReference<>(target);
        }

        @Override
        protected Bitmap doInBackground(String... data) {
            // Cancellation is checked between each step so a cancelled task skips the remaining
            // decode work.
            if (isCancelled()) {
                return null;
            }
            // Exactly one non-null string is required.
            if (data == null || data.length != 1 || data[0] == null) {
                throw new IllegalArgumentException("Give me a single data");
            }

            String base64String = ImageUtils.extractBase64Payload(data[0]);
            if (base64String == null || isCancelled()) {
                return null;
            }

            byte[] decodedString = Base64.decode(base64String, Base64.DEFAULT);
            if (isCancelled()) {
                return null;
            }

            // Returns null for bytes that do not form an image, and applyBitmap then shows the
            // placeholder.
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }

        @Override
        @CallSuper
        protected void onPostExecute(Bitmap bitmap) {
            applyBitmap(bitmap);
        }

        @CallSuper
        protected void applyBitmap(Bitmap bitmap) {
            // A result from a cancelled task is never shown, so it is recycled right away.
            if (isCancelled()) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return;
            }

            ImageView target = imageRef.get();
            if (target == null) {
                return;
            }

            if (bitmap == null) {
                target.setImageResource(placeholderRes);
            } else {
                target.setImageBitmap(bitmap);
            }

            // Clearing the reference makes any later call a no-op, so the view is set at most
            // once.
            imageRef.clear();
        }

        @Override
        @CallSuper
        protected void onCancelled() {
            imageRef.clear();
        }
    }
}
