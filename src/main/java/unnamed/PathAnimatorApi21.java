/*
 * Builds an ObjectAnimator that moves a PointF property along a Path, using the
 * ObjectAnimator.ofObject overload that takes a Path, which API 21 added.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.RequiresApi;
import android.util.Property;

@RequiresApi
/* package */
final class PathAnimatorApi21 implements PathAnimatorCompat {
    @Override
    public <T> ObjectAnimator createAnimator(T target, Property<T, PointF> pointFProperty, Path path) {
        return ObjectAnimator.ofObject(target, pointFProperty, null, path);
    }
}
