/*
 * Defines a Binder callback interface for controller events. Its Stub unpacks incoming
 * transactions into calls on an implementation, and its Proxy packs the same calls into
 * transactions on a remote IBinder. Both sides share the descriptor string given to
 * attachInterface and to the Proxy constructor, and one fixed code per method: 1 getVersion, 2
 * onEvent, 9 getListenerOptions, 10 onEventPacket, 11 onOrientationEvent and 12 onEventPacket2.
 * The Proxy writes arguments in the order the Stub reads them, so the two sides must change
 * together. Only getVersion and getListenerOptions put a result in the reply; the four event
 * methods leave it empty.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.vr.vrcore.controller.api.ControllerEventPacket;
import com.google.vr.vrcore.controller.api.ControllerEventPacket2;
import com.google.vr.vrcore.controller.api.ControllerListenerOptions;
import com.google.vr.vrcore.controller.api.ControllerOrientationEvent;

public interface ControllerListener extends IInterface {
    int getVersion() throws RemoteException;

    void onEvent(int eventType, int eventValue) throws RemoteException;

    ControllerListenerOptions getListenerOptions() throws RemoteException;

    void onEventPacket(ControllerEventPacket controllerEventPacket) throws RemoteException;

    void onOrientationEvent(ControllerOrientationEvent controllerOrientationEvent) throws RemoteException;

    void onEventPacket2(ControllerEventPacket2 controllerEventPacket2) throws RemoteException;

    abstract class Stub extends BinderStubBase implements ControllerListener {
        public Stub() {
            // Registering this object under the descriptor lets a same-process queryLocalInterface
            // with that string return it directly instead of a Proxy. ControllerService's
            // transaction handler relies on that lookup when it receives a listener.
            attachInterface(this, "com.google.vr.vrcore.controller.api.IControllerListener");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A true result from the base-class helper ends the call here, before any argument is
            // read from data.
            if (routeToSuperOrEnforceInterface(code, data, reply, flags)) {
                return true;
            }
            // Codes 1 and 2 are matched by the outer switch, and every other code falls into the
            // inner switch. For example, code 10 reaches the ControllerEventPacket branch, while
            // an unlisted code such as 3 returns false, which reports an unknown code to Binder.
            switch (code) {
                case 1:
                    int version = getVersion();
                    // The reply layout is the no-exception header followed by one int, which is
                    // what the Proxy's getVersion reads after its transact.
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                case 2:
                    // The two ints are read in the order the Proxy writes them, eventType then
                    // eventValue. Nothing is written to reply, matching the Proxy's
                    // transactOneway.
                    onEvent(data.readInt(), data.readInt());
                    return true;
                default:
                    switch (code) {
                        case 9:
                            ControllerListenerOptions listenerOptions = getListenerOptions();
                            reply.writeNoException();
                            // The options are written in the form that the Proxy's
                            // getListenerOptions reads back with createParcelable and
                            // ControllerListenerOptions.CREATOR.
                            ParcelHelper.writeReturnedParcelable(reply, listenerOptions);
                            return true;
                        case 10:
                            onEventPacket((ControllerEventPacket) ParcelHelper.createParcelable(data, ControllerEventPacket.CREATOR));
                            return true;
                        case 11:
                            onOrientationEvent(ParcelHelper.createParcelable(data, ControllerOrientationEvent.CREATOR));
                            return true;
                        case 12:
                            onEventPacket2(ParcelHelper.createParcelable(data, ControllerEventPacket2.CREATOR));
                            return true;
                        default:
                            return false;
                    }
            }
        }

        /**
         * Client-side implementation. Each call obtains a data parcel that carries the interface
         * token, appends its arguments and sends it under the method's code.
         */
        public static final class Proxy extends BinderProxyBase implements ControllerListener {
            Proxy(IBinder binder) {
                super(binder, "com.google.vr.vrcore.controller.api.IControllerListener");
            }

            @Override
            public final int getVersion() throws RemoteException {
                // No arguments are written, so the data parcel holds only the interface token. The
                // int is copied out before recycle releases the reply.
                Parcel reply = transactAndReadException(1, obtainAndWriteInterfaceToken());
                int readInt = reply.readInt();
                reply.recycle();
                return readInt;
            }

            @Override
            public final void onEvent(int eventType, int eventValue) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                data.writeInt(eventType);
                data.writeInt(eventValue);
                // Sent with transactOneway, and no reply parcel is read; this matches case 2 of
                // onTransact, which writes nothing back.
                transactOneway(2, data);
            }

            @Override
            public final ControllerListenerOptions getListenerOptions() throws RemoteException {
                Parcel reply = transactAndReadException(9, obtainAndWriteInterfaceToken());
                // Reads the options in the form the Stub wrote with writeReturnedParcelable,
                // before recycle releases the reply.
                ControllerListenerOptions controllerListenerOptions = ParcelHelper.createParcelable(reply, ControllerListenerOptions.CREATOR);
                reply.recycle();
                return controllerListenerOptions;
            }

            @Override
            public final void onEventPacket(ControllerEventPacket controllerEventPacket) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                // ParcelHelper.writeParcelable is the counterpart of the createParcelable call
                // that case 10 of onTransact makes with ControllerEventPacket.CREATOR.
                ParcelHelper.writeParcelable(data, controllerEventPacket);
                transactOneway(10, data);
            }

            @Override
            public final void onOrientationEvent(ControllerOrientationEvent controllerOrientationEvent) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelHelper.writeParcelable(data, controllerOrientationEvent);
                transactOneway(11, data);
            }

            @Override
            public final void onEventPacket2(ControllerEventPacket2 controllerEventPacket2) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelHelper.writeParcelable(data, controllerEventPacket2);
                transactOneway(12, data);
            }
        }
    }
}
