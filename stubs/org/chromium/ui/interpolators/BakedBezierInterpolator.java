// Stands in for Chromium's org.chromium.ui.interpolators.BakedBezierInterpolator (host browser).
package org.chromium.ui.interpolators;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Cubic Bezier animation curves.
 */
public class BakedBezierInterpolator implements Interpolator {

    /** Moves and resizes: fast out, slow in. */
    public static final BakedBezierInterpolator TRANSFORM_CURVE =
            new BakedBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f);

    /** Appearing: slow start. */
    public static final BakedBezierInterpolator FADE_IN_CURVE =
            new BakedBezierInterpolator(0.4f, 0.0f, 1.0f, 1.0f);

    /** Disappearing: slow end. */
    public static final BakedBezierInterpolator FADE_OUT_CURVE =
            new BakedBezierInterpolator(0.0f, 0.0f, 0.2f, 1.0f);

    private final Interpolator mCurve;

    private BakedBezierInterpolator(float x1, float y1, float x2, float y2) {
        mCurve = new PathInterpolator(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        return mCurve.getInterpolation(input);
    }
}
