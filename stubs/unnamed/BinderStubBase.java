// Stand-in for the Google VR SDK's AIDL helper base class of binder stubs
// (com.google.android.aidl.BaseStub): a Binder that is its own IInterface.
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStubBase extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Hands the system transactions (codes above LAST_CALL_TRANSACTION) to Binder and returns
     * true when Binder handled them. For the interface's own codes it checks the interface token
     * the proxy wrote and returns false, so the caller dispatches the code itself.
     */
    protected boolean routeToSuperOrEnforceInterface(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return false;
    }
}
