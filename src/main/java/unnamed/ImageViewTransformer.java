package unnamed;

import android.animation.Animator;
import android.graphics.Matrix;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;

/**
 * Applies matrices and animators to an {@link android.widget.ImageView}.
 */
@RequiresApi
interface ImageViewTransformer {

    void reset(ImageView view);

    void setMatrix(ImageView view, Matrix matrix);

    void startAnimator(ImageView view, Animator animator);
}
