// Stand-in for the support transition library's API 21 ImageView helper (ImageViewUtilsApi21, not
// in support 28). That one drives ImageView's hidden animateTransform; here the transform goes
// through the public image matrix, the same way as below API 21.
package unnamed;

import android.animation.Animator;
import android.graphics.Matrix;
import android.widget.ImageView;

final class ImageViewTransformerApi21 implements ImageViewTransformer {
    private final MatrixScaleHelper helper = new MatrixScaleHelper();

    @Override
    public void reset(ImageView view) {
        helper.reset(view);
    }

    @Override
    public void setMatrix(ImageView view, Matrix matrix) {
        helper.setMatrix(view, matrix);
    }

    @Override
    public void startAnimator(ImageView view, Animator animator) {
        helper.startAnimator(view, animator);
    }
}
