/*
 * Chooses an EGL config for a GLSurfaceView: EGL is asked for candidates matching a fixed
 * attribute list, then the candidates are scanned for one whose queried attributes match exactly.
 * Any failed call or empty result throws IllegalArgumentException.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public final class DepthConfigChooser implements GLSurfaceView.EGLConfigChooser {
    private boolean strict = true;

    private static EGLConfig findMatchingConfig(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig[] eGLConfigArr, boolean z) {
        for (EGLConfig eGLConfig : eGLConfigArr) {
            int configAttrib = getConfigAttrib(egl10, eGLDisplay, eGLConfig, 12325);
            int configAttrib2 = getConfigAttrib(egl10, eGLDisplay, eGLConfig, 12326);
            int configAttrib3 = getConfigAttrib(egl10, eGLDisplay, eGLConfig, 12324);
            int configAttrib4 = getConfigAttrib(egl10, eGLDisplay, eGLConfig, 12323);
            int configAttrib5 = getConfigAttrib(egl10, eGLDisplay, eGLConfig, 12322);
            int configAttrib6 = getConfigAttrib(egl10, eGLDisplay, eGLConfig, 12339);
            // Exact equality skips configs with larger values that eglChooseConfig also returns;
            // when z is true, bit 4096 of the 12339 attribute must also be set.
            if (configAttrib3 == 8 && configAttrib4 == 8 && configAttrib5 == 8 && configAttrib == 0 && configAttrib2 == 0 && (!z || (configAttrib6 & 4096) != 0)) {
                return eGLConfig;
            }
        }
        return null;
    }

    private static int getConfigAttrib(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig eGLConfig, int i) {
        int[] iArr = new int[1];
        // A failed query reads as 0, so it can pass the zero checks but never the checks for 8.
        return egl10.eglGetConfigAttrib(eGLDisplay, eGLConfig, i, iArr) ? iArr[0] : 0;
    }

    @Override // android.opengl.GLSurfaceView.EGLConfigChooser
    public final EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eGLDisplay) {
        // Laid out as attribute, value pairs followed by one closing entry; index 15 is the value
        // paired with 12339.
        int[] iArr = {12324, 8, 12323, 8, 12322, 8, 12321, 0, 12325, 0, 12326, 0, 12352, 64, 12339, 4100, 12344};
        int[] iArr2 = new int[1];
        // This first call only probes the list as written; when strict is false its failure is
        // ignored.
        if (!egl10.eglChooseConfig(eGLDisplay, iArr, null, 0, iArr2) && this.strict) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        // The value at index 15 becomes 4 for the counting and fetching calls that follow.
        iArr[15] = 4;
        if (!egl10.eglChooseConfig(eGLDisplay, iArr, null, 0, iArr2)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        // With a null config array, eglChooseConfig reports only the match count, which sizes the
        // array for the real fetch.
        int i = iArr2[0];
        if (i <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] eGLConfigArr = new EGLConfig[i];
        if (!egl10.eglChooseConfig(eGLDisplay, iArr, eGLConfigArr, i, iArr2)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        EGLConfig findMatchingConfig = findMatchingConfig(egl10, eGLDisplay, eGLConfigArr, this.strict);
        if (findMatchingConfig != null) {
            return findMatchingConfig;
        }
        throw new IllegalArgumentException("No config chosen");
    }
}
