/*
 * Defines a Binder interface with fourteen transaction codes whose methods take ComponentName,
 * PendingIntent, HeadTrackingState, byte array and callback arguments. asInterface resolves an
 * IBinder to a local implementation or a Proxy. The Stub's onTransact reads each code's arguments
 * and calls the matching method, and the Proxy writes those arguments in the same order. Methods
 * with results reply with the no-exception header, then a boolean or an int; the two head tracking
 * methods also send back an out parameter that the implementation fills. cancelIntent, release,
 * writeData, stop and reset get no reply and are sent with transactOneway by the Proxy.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.vr.vrcore.common.api.HeadTrackingState;

public interface DaydreamManager extends IInterface {
    void cancelIntent(PendingIntent pendingIntent) throws RemoteException;

    int getComponentHeadTracking(ComponentName componentName, HeadTrackingState headTrackingState) throws RemoteException;

    int getHeadTrackingState(ComponentName componentName, int value, PendingIntent pendingIntent, HeadTrackingState headTrackingState) throws RemoteException;

    boolean isComponentEnabled(ComponentName componentName) throws RemoteException;

    boolean isDaydreamReady() throws RemoteException;

    boolean registerCallback(TransitionCallbacks transitionCallbacks) throws RemoteException;

    boolean registerComponent(PendingIntent pendingIntent, ComponentName componentName) throws RemoteException;

    boolean registerListener(ComponentName componentName, ComponentCallback componentCallback) throws RemoteException;

    void release() throws RemoteException;

    boolean requestIntent(PendingIntent pendingIntent) throws RemoteException;

    void reset() throws RemoteException;

    boolean sendIntent(PendingIntent pendingIntent) throws RemoteException;

    void stop() throws RemoteException;

    void writeData(byte[] bytes) throws RemoteException;

    abstract class Stub extends BinderStubBase implements DaydreamManager {
        public Stub() {
            attachInterface(this, "com.google.vr.vrcore.common.api.IDaydreamManager");
        }

        /**
         * Same resolution as the other asInterface methods: a null binder gives null, a local
         * DaydreamManager registered under this descriptor is returned as is, and anything else is
         * wrapped in a Proxy.
         */
        public static DaydreamManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.vr.vrcore.common.api.IDaydreamManager");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof DaydreamManager)) {
                return new Proxy(binder);
            }
            return (DaydreamManager) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (routeToSuperOrEnforceInterface(code, data, reply, flags)) {
                return true;
            }
            // These locals are declared once before the switch and reused by several cases,
            // because all cases share one scope.
            ComponentName componentName;
            PendingIntent pendingIntent;
            boolean result;
            int status;
            switch (code) {
                case 1:
                    // The ComponentName is read before the binder, which is resolved through
                    // ComponentCallback.Stub.asInterface. This matches the Proxy's write order of
                    // parcelable first, then interface.
                    result = registerListener(ParcelHelper.createParcelable(data, ComponentName.CREATOR), ComponentCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    ParcelHelper.writeBoolean(reply, result);
                    return true;
                case 2:
                    result = isComponentEnabled(ParcelHelper.createParcelable(data, ComponentName.CREATOR));
                    reply.writeNoException();
                    ParcelHelper.writeBoolean(reply, result);
                    return true;
                case 3:
                    componentName = ParcelHelper.createParcelable(data, ComponentName.CREATOR);
                    // A fresh HeadTrackingState is created on this side as the out parameter. The
                    // implementation fills it, and its contents go back after the status int.
                    HeadTrackingState headTrackingState = new HeadTrackingState();
                    status = getComponentHeadTracking(componentName, headTrackingState);
                    reply.writeNoException();
                    reply.writeInt(status);
                    // Written after the status, so the Proxy reads the int result first, then
                    // tests the next int before calling readFromParcel.
                    ParcelHelper.writeReturnedParcelable(reply, headTrackingState);
                    return true;
                case 4:
                    result = requestIntent(ParcelHelper.createParcelable(data, PendingIntent.CREATOR));
                    reply.writeNoException();
                    ParcelHelper.writeBoolean(reply, result);
                    return true;
                case 5:
                    // No reply is written for codes 5, 6, 11, 12 and 14, matching the Proxy's
                    // transactOneway for cancelIntent, release, writeData, stop and reset.
                    cancelIntent(ParcelHelper.createParcelable(data, PendingIntent.CREATOR));
                    return true;
                case 6:
                    release();
                    return true;
                case 7:
                    // Java evaluates arguments left to right, so the PendingIntent is read before
                    // the ComponentName, the same order the Proxy's registerComponent writes them.
                    result = registerComponent(ParcelHelper.createParcelable(data, PendingIntent.CREATOR), ParcelHelper.createParcelable(data, ComponentName.CREATOR));
                    reply.writeNoException();
                    ParcelHelper.writeBoolean(reply, result);
                    return true;
                case 8:
                    result = isDaydreamReady();
                    reply.writeNoException();
                    ParcelHelper.writeBoolean(reply, result);
                    return true;
                case 9:
                    // The callback binder is resolved by TransitionCallbacks.Stub.asInterface, so
                    // a null binder reaches registerCallback as null.
                    result = registerCallback(TransitionCallbacks.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    ParcelHelper.writeBoolean(reply, result);
                    return true;
                case 10:
                    result = sendIntent(ParcelHelper.createParcelable(data, PendingIntent.CREATOR));
                    reply.writeNoException();
                    ParcelHelper.writeBoolean(reply, result);
                    return true;
                case 11:
                    // createByteArray returns null when the Proxy sent a null array, because
                    // Parcel.writeByteArray(null) writes a length of -1.
                    writeData(data.createByteArray());
                    return true;
                case 12:
                    stop();
                    return true;
                case 13:
                    // Reads the ComponentName, the int and then the PendingIntent, mirroring the
                    // Proxy's getHeadTrackingState. A second fresh HeadTrackingState serves as the
                    // out parameter, as in case 3.
                    componentName = ParcelHelper.createParcelable(data, ComponentName.CREATOR);
                    int value = data.readInt();
                    pendingIntent = ParcelHelper.createParcelable(data, PendingIntent.CREATOR);
                    HeadTrackingState headTrackingState2 = new HeadTrackingState();
                    status = getHeadTrackingState(componentName, value, pendingIntent, headTrackingState2);
                    reply.writeNoException();
                    reply.writeInt(status);
                    ParcelHelper.writeReturnedParcelable(reply, headTrackingState2);
                    return true;
                case 14:
                    reset();
                    return true;
                // Any code outside 1 to 14 returns false, reporting an unknown code to Binder.
                default:
                    return false;
            }
        }

        /**
         * Client side of the interface. Methods with a reply read it and then recycle it; the
         * one-way methods only send the data parcel.
         */
        public static final class Proxy extends BinderProxyBase implements DaydreamManager {
            Proxy(IBinder binder) {
                super(binder, "com.google.vr.vrcore.common.api.IDaydreamManager");
            }

            @Override
            public final boolean registerListener(ComponentName componentName, ComponentCallback componentCallback) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelHelper.writeParcelable(data, componentName);
                ParcelHelper.writeStrongInterface(data, componentCallback);
                Parcel reply = transactAndReadException(1, data);
                boolean result = ParcelHelper.readBoolean(reply);
                reply.recycle();
                return result;
            }

            @Override
            public final boolean isComponentEnabled(ComponentName componentName) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelHelper.writeParcelable(data, componentName);
                Parcel reply = transactAndReadException(2, data);
                boolean result = ParcelHelper.readBoolean(reply);
                reply.recycle();
                return result;
            }

            @Override
            public final int getComponentHeadTracking(ComponentName componentName, HeadTrackingState headTrackingState) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelHelper.writeParcelable(data, componentName);
                Parcel reply = transactAndReadException(3, data);
                // The status int comes before any out-parameter data, so it must be read first.
                int readInt = reply.readInt();
                // the out parameter follows only when it was written
                if (reply.readInt() != 0) {
                    // readFromParcel fills the caller's object in place, so the caller must pass a
                    // non-null HeadTrackingState whenever the service writes one back.
                    headTrackingState.readFromParcel(reply);
                }
                reply.recycle();
                return readInt;
            }

            @Override
            public final boolean requestIntent(PendingIntent pendingIntent) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelHelper.writeParcelable(data, pendingIntent);
                Parcel reply = transactAndReadException(4, data);
                boolean result = ParcelHelper.readBoolean(reply);
                reply.recycle();
                return result;
            }

            @Override
            public final void cancelIntent(PendingIntent pendingIntent) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelHelper.writeParcelable(data, pendingIntent);
                transactOneway(5, data);
            }

            @Override
            public final void release() throws RemoteException {
                // Sends only the interface token under code 6, and nothing is read back.
                transactOneway(6, obtainAndWriteInterfaceToken());
            }

            @Override
            public final boolean registerComponent(PendingIntent pendingIntent, ComponentName componentName) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                // The order, PendingIntent then ComponentName, must stay in step with case 7 of
                // onTransact.
                ParcelHelper.writeParcelable(data, pendingIntent);
                ParcelHelper.writeParcelable(data, componentName);
                Parcel reply = transactAndReadException(7, data);
                boolean result = ParcelHelper.readBoolean(reply);
                reply.recycle();
                return result;
            }

            @Override
            public final boolean isDaydreamReady() throws RemoteException {
                Parcel reply = transactAndReadException(8, obtainAndWriteInterfaceToken());
                boolean result = ParcelHelper.readBoolean(reply);
                reply.recycle();
                return result;
            }

            @Override
            public final boolean registerCallback(TransitionCallbacks transitionCallbacks) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                // The callback goes as a strong binder, which case 9 of onTransact turns back into
                // a TransitionCallbacks.
                ParcelHelper.writeStrongInterface(data, transitionCallbacks);
                Parcel reply = transactAndReadException(9, data);
                boolean result = ParcelHelper.readBoolean(reply);
                reply.recycle();
                return result;
            }

            @Override
            public final boolean sendIntent(PendingIntent pendingIntent) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelHelper.writeParcelable(data, pendingIntent);
                Parcel reply = transactAndReadException(10, data);
                boolean result = ParcelHelper.readBoolean(reply);
                reply.recycle();
                return result;
            }

            @Override
            public final void writeData(byte[] bytes) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                // The array is written with a length prefix, which createByteArray on the Stub
                // side uses to size the new array.
                data.writeByteArray(bytes);
                transactOneway(11, data);
            }

            @Override
            public final void stop() throws RemoteException {
                transactOneway(12, obtainAndWriteInterfaceToken());
            }

            @Override
            public final int getHeadTrackingState(ComponentName componentName, int value, PendingIntent pendingIntent, HeadTrackingState headTrackingState) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                // ComponentName, int, PendingIntent is the order case 13 of onTransact reads, so
                // these three writes cannot be reordered.
                ParcelHelper.writeParcelable(data, componentName);
                data.writeInt(value);
                ParcelHelper.writeParcelable(data, pendingIntent);
                Parcel reply = transactAndReadException(13, data);
                int readInt = reply.readInt();
                // the out parameter follows only when it was written
                if (reply.readInt() != 0) {
                    // As in getComponentHeadTracking, the passed state is filled in place and must
                    // not be null when the service writes one back.
                    headTrackingState.readFromParcel(reply);
                }
                reply.recycle();
                return readInt;
            }

            @Override
            public final void reset() throws RemoteException {
                // Code 14 pairs with reset in onTransact, which writes no reply.
                transactOneway(14, obtainAndWriteInterfaceToken());
            }
        }
    }
}
