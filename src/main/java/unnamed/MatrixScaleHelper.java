/*
 * Lets an ImageView be animated through its image matrix, then restores how it scaled before.
 * reset saves the scale type in view tags, plus the image matrix when that type was MATRIX, and
 * sets MATRIX with an identity matrix. setMatrix applies each frame, and the listener that
 * startAnimator adds reads the tags back when the animation ends, so reset must come first.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

@RequiresApi
final class MatrixScaleHelper implements ImageViewTransformer {

  @Override
  public final void reset(final ImageView view) {
    ScaleType savedScaleType = view.getScaleType();
    view.setTag(R.id.save_scale_type, savedScaleType);
    // Only a MATRIX view keeps its matrix across the switch; other scale types rebuild their
    // matrix from the scale type once it is restored.
    if (savedScaleType == ScaleType.MATRIX) {
      view.setTag(R.id.save_image_matrix, view.getImageMatrix());
    } else {
      view.setScaleType(ScaleType.MATRIX);
    }
    view.setImageMatrix(MatrixUtils.IDENTITY_MATRIX);
  }

  @Override
  public final void setMatrix(final ImageView view, Matrix matrix) {
    view.setImageMatrix(matrix);
  }

  @Override
  public final void startAnimator(final ImageView view, Animator animator) {
    animator.addListener(new AnimatorListenerAdapter() {

      @Override
      public final void onAnimationEnd(Animator animation) {
        ScaleType savedScaleType = (ScaleType) view.getTag(R.id.save_scale_type);
        view.setScaleType(savedScaleType);
        view.setTag(R.id.save_scale_type, null);
        if (savedScaleType == ScaleType.MATRIX) {
          view.setImageMatrix((Matrix) view.getTag(R.id.save_image_matrix));
          view.setTag(R.id.save_image_matrix, null);
        }
        // Removing itself keeps a reused animator from restoring the same view again on a later
        // run.
        animation.removeListener(this);
      }
    });
  }
}
