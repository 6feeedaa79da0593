// Stand-in for Google VR's VrCore logging service binder interface
// (com.google.vr.vrcore.logging.api.IVrCoreLoggingService): only the binder lookup the callers use.
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Declares no service methods of its own; asInterface returns the local object when the binder has
 * one, otherwise a Proxy.
 */
public interface SettingsService extends IInterface {
    String DESCRIPTOR = "com.google.vr.vrcore.logging.api.IVrCoreLoggingService";

    abstract class Stub extends BinderStubBase implements SettingsService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SettingsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SettingsService) {
                return (SettingsService) local;
            }
            return new Proxy(binder);
        }

        static final class Proxy extends BinderProxyBase implements SettingsService {
            Proxy(IBinder binder) {
                super(binder, DESCRIPTOR);
            }
        }
    }
}
