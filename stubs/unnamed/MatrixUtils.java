// Stand-in for the support transition library's MatrixUtils (package-private in support 28):
// a shared identity matrix that refuses changes.
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;

final class MatrixUtils {
    private MatrixUtils() {
    }

    static final Matrix IDENTITY_MATRIX = new Matrix() {
        private void immutable() {
            throw new IllegalStateException("Matrix can not be modified");
        }

        @Override
        public void set(Matrix src) {
            immutable();
        }

        @Override
        public void reset() {
            immutable();
        }

        @Override
        public void setTranslate(float dx, float dy) {
            immutable();
        }

        @Override
        public void setScale(float sx, float sy) {
            immutable();
        }

        @Override
        public void setRotate(float degrees) {
            immutable();
        }

        @Override
        public boolean setConcat(Matrix a, Matrix b) {
            immutable();
            return false;
        }

        @Override
        public boolean preConcat(Matrix other) {
            immutable();
            return false;
        }

        @Override
        public boolean postConcat(Matrix other) {
            immutable();
            return false;
        }

        @Override
        public boolean setRectToRect(RectF src, RectF dst, ScaleToFit stf) {
            immutable();
            return false;
        }

        @Override
        public void setValues(float[] values) {
            immutable();
        }
    };
}
