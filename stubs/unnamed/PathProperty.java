// Stand-in for the support transition library's PathProperty (package-private in support 28):
// a float property from 0 to 1 that sets the wrapped PointF property to that fraction of the path.
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

class PathProperty<T> extends Property<T, Float> {
    private final Property<T, PointF> property;
    private final PathMeasure pathMeasure;
    private final float pathLength;
    private final float[] position = new float[2];
    private final PointF pointF = new PointF();
    private float currentFraction;

    PathProperty(Property<T, PointF> property, Path path) {
        super(Float.class, property.getName());
        this.property = property;
        this.pathMeasure = new PathMeasure(path, false);
        this.pathLength = pathMeasure.getLength();
    }

    @Override
    public Float get(T object) {
        return currentFraction;
    }

    @Override
    public void set(T target, Float fraction) {
        currentFraction = fraction;
        pathMeasure.getPosTan(pathLength * fraction, position, null);
        pointF.x = position[0];
        pointF.y = position[1];
        property.set(target, pointF);
    }
}
