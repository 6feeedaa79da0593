package unnamed;

import android.animation.Animator;
import android.graphics.Matrix;
import android.os.Build;
import android.widget.ImageView;

/**
 * Helper class for {@link ImageView} methods needs Version compatibility
 *
 * @see {@link ImageViewTransformer}
 * @see {@link ImageViewTransformerApi21}
 * @see {@link MatrixScaleHelper}
 */
public final class ImageViewCompat {

    /**
     * Set once at class load and shared by every call.
     */
    private static ImageViewTransformer impl;

    static {
        // The implementation is chosen by SDK level, with the split at API 21. The three methods
        // below all delegate to this single instance.
        if (Build.VERSION.SDK_INT >= 21) {
            impl = new ImageViewTransformerApi21();
        } else {
            impl = new MatrixScaleHelper();
        }
    }

    /**
     * Reset imageView
     */
    public static void resetImage(final ImageView imageView) {
        impl.reset(imageView);
    }

    /**
     * Set image scale matrix
     *
     * @param imageView target image view
     * @param matrix    desired transformation of imageView
     */
    public static void setImageMatrix(final ImageView imageView, final Matrix matrix) {
        impl.setMatrix(imageView, matrix);
    }

    /**
     * Start {@link Animator} with {@link ImageView}
     *
     * @param imageView target image view
     * @param animator  {@link Animator} to be run by {@link ImageView}
     */
    public static void startImageAnimator(final ImageView imageView, final Animator animator) {
        impl.startAnimator(imageView, animator);
    }
}
