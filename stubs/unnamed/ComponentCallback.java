// Stand-in for Google VR's Daydream listener binder interface
// (com.google.vr.vrcore.common.api.IDaydreamListener): only the binder lookup the callers use.
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Declares no listener methods, so asInterface yields either the in-process object or a proxy that
 * only exposes its binder.
 */
public interface ComponentCallback extends IInterface {
    String DESCRIPTOR = "com.google.vr.vrcore.common.api.IDaydreamListener";

    abstract class Stub extends BinderStubBase implements ComponentCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ComponentCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ComponentCallback) {
                return (ComponentCallback) local;
            }
            return new Proxy(binder);
        }

        static final class Proxy extends BinderProxyBase implements ComponentCallback {
            Proxy(IBinder binder) {
                super(binder, DESCRIPTOR);
            }
        }
    }
}
