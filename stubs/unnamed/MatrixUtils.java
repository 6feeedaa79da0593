// Stand-in for the support transition library's MatrixUtils (package-private in support 28):
// a shared identity matrix.
package unnamed;

import android.graphics.Matrix;

final class MatrixUtils {
    private MatrixUtils() {
    }

    static final Matrix IDENTITY_MATRIX = new Matrix();
}
