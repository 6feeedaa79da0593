// Stand-in for the support transition library's ObjectAnimatorUtils implementation interface
// (package-private in support 28): makes an animator that moves a PointF property along a path.
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

interface PathAnimatorCompat {
    <T> ObjectAnimator createAnimator(T target, Property<T, PointF> property, Path path);
}
