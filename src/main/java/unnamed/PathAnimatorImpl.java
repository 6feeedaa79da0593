/*
 * Builds an ObjectAnimator that animates a float from 0 to 1 on the target, through a PathProperty
 * made from the given PointF property and path.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.RequiresApi;
import android.util.Property;

@RequiresApi
final class PathAnimatorImpl implements PathAnimatorCompat {
    @Override
    public <T> ObjectAnimator createAnimator(T target, Property<T, PointF> property, Path path) {
        return ObjectAnimator.ofFloat(target, new PathProperty(property, path), 0, 1);
    }
}
