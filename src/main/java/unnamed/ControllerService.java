/*
 * Defines the Binder interface through which a client gets a version number, calls bindController
 * with a string and registers a ControllerListener. asInterface turns an IBinder into a usable
 * ControllerService. The Stub dispatches code 1 to getVersion, 5 to registerControllerListener and
 * 6 to bindController, and the Proxy sends those codes with matching argument order. The listener
 * travels as a binder, so the implementation receives either the same-process ControllerListener
 * object or a ControllerListener proxy that calls back across processes. Every Proxy method here
 * reads a result from the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ControllerService extends IInterface {
    int getVersion(int value) throws RemoteException;

    boolean bindController(String str) throws RemoteException;

    boolean registerControllerListener(int value, String str, ControllerListener controllerListener) throws RemoteException;

    abstract class Stub extends BinderStubBase implements ControllerService {
        public Stub() {
            attachInterface(this, "com.google.vr.vrcore.controller.api.IControllerService");
        }

        /**
         * Returns null for a null binder. Returns the binder's local object when it is registered
         * under the descriptor and implements ControllerService. In every other case it returns a
         * new Proxy, so callers in the same process skip parceling.
         */
        public static ControllerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.vr.vrcore.controller.api.IControllerService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ControllerService)) {
                return new Proxy(binder);
            }
            return (ControllerService) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A true result from the base-class helper ends the call here, before any argument is
            // read.
            if (routeToSuperOrEnforceInterface(code, data, reply, flags)) {
                return true;
            }
            // Shared by cases 5 and 6 to hold the boolean result until it is written to reply.
            boolean registerControllerListener;
            // Codes 5 and 6 are handled first, and code 1 sits in the inner switch. For instance,
            // code 6 reads one string, calls bindController and writes the boolean, while any
            // unlisted code returns false.
            switch (code) {
                case 5:
                    // Reads the int, the string and the binder in exactly the order the Proxy's
                    // registerControllerListener writes them; swapping any two would misread the
                    // parcel.
                    int value = data.readInt();
                    String str = data.readString();
                    IBinder binder = data.readStrongBinder();
                    ControllerListener controllerListener;
                    // a local listener is used directly, a remote one is wrapped in a proxy
                    if (binder == null) {
                        // A null binder reaches the implementation as a null listener rather than
                        // raising an exception here.
                        controllerListener = null;
                    } else {
                        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.vr.vrcore.controller.api.IControllerListener");
                        controllerListener = queryLocalInterface instanceof ControllerListener
                                ? (ControllerListener) queryLocalInterface
                                : new ControllerListener.Stub.Proxy(binder);
                    }
                    registerControllerListener = registerControllerListener(value, str, controllerListener);
                    reply.writeNoException();
                    // ParcelHelper.writeBoolean here pairs with ParcelHelper.readBoolean in the
                    // Proxy; case 6 uses the same pairing.
                    ParcelHelper.writeBoolean(reply, registerControllerListener);
                    return true;
                case 6:
                    registerControllerListener = bindController(data.readString());
                    reply.writeNoException();
                    ParcelHelper.writeBoolean(reply, registerControllerListener);
                    return true;
                default:
                    switch (code) {
                        case 1:
                            int version = getVersion(data.readInt());
                            reply.writeNoException();
                            reply.writeInt(version);
                            return true;
                        default:
                            return false;
                    }
            }
        }

        /**
         * Client side of the interface. Every method writes the interface token, then its
         * arguments, and reads the result before recycling the reply.
         */
        public static final class Proxy extends BinderProxyBase implements ControllerService {
            Proxy(IBinder binder) {
                super(binder, "com.google.vr.vrcore.controller.api.IControllerService");
            }

            @Override
            public final int getVersion(int value) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                // The argument follows the interface token, giving the layout that case 1 of
                // onTransact reads with readInt.
                data.writeInt(value);
                Parcel reply = transactAndReadException(1, data);
                int readInt = reply.readInt();
                reply.recycle();
                return readInt;
            }

            @Override
            public final boolean registerControllerListener(int value, String str, ControllerListener controllerListener) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                data.writeInt(value);
                data.writeString(str);
                // The listener is written as a strong binder, which case 5 of onTransact reads
                // back with readStrongBinder and resolves to a local object or a proxy.
                ParcelHelper.writeStrongInterface(data, controllerListener);
                Parcel reply = transactAndReadException(5, data);
                boolean result = ParcelHelper.readBoolean(reply);
                reply.recycle();
                return result;
            }

            @Override
            public final boolean bindController(String str) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                // The single string is the whole argument list for code 6, read by readString on
                // the Stub side.
                data.writeString(str);
                Parcel reply = transactAndReadException(6, data);
                boolean result = ParcelHelper.readBoolean(reply);
                reply.recycle();
                return result;
            }
        }
    }
}
