/*
 * Defines a one-method Binder callback. The Proxy sends code 1 with only the interface token, and
 * the Stub's onTransact calls onTransitionComplete for that code and writes no reply. asInterface
 * resolves a binder to a local implementation or a Proxy; DaydreamManager's onTransact uses it
 * when it reads the callback for registerCallback.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TransitionCallbacks extends IInterface {
    void onTransitionComplete() throws RemoteException;

    abstract class Stub extends BinderStubBase implements TransitionCallbacks {
        public Stub() {
            attachInterface(this, "com.google.vr.vrcore.common.api.ITransitionCallbacks");
        }

        public static TransitionCallbacks asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.vr.vrcore.common.api.ITransitionCallbacks");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof TransitionCallbacks)) {
                return new Proxy(binder);
            }
            return (TransitionCallbacks) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (routeToSuperOrEnforceInterface(code, data, reply, flags)) {
                return true;
            }
            // Any code other than 1 that the base helper did not handle returns false. Code 1
            // reads no arguments and leaves reply empty.
            if (code != 1) {
                return false;
            }
            onTransitionComplete();
            return true;
        }

        public static final class Proxy extends BinderProxyBase implements TransitionCallbacks {
            Proxy(IBinder binder) {
                super(binder, "com.google.vr.vrcore.common.api.ITransitionCallbacks");
            }

            @Override
            public final void onTransitionComplete() throws RemoteException {
                // Nothing is read back, matching the empty reply from the Stub.
                transactOneway(1, obtainAndWriteInterfaceToken());
            }
        }
    }
}
