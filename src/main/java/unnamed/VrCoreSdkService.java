/*
 * Defines a Binder interface with four codes: 1 setFeatureEnabled with an int, 2
 * getDaydreamManager, 3 launchComponent with a ComponentName and a Bundle, and 4
 * getSettingsService. Codes 2 and 4 return further interfaces. The Stub writes the
 * implementation's object as a strong binder, and the Proxy turns the received binder back into an
 * interface with that type's asInterface, so a client reaches DaydreamManager and SettingsService
 * through this one. All four Proxy methods read a result from the reply.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VrCoreSdkService extends IInterface {
    boolean setFeatureEnabled(int value) throws RemoteException;

    DaydreamManager getDaydreamManager() throws RemoteException;

    boolean launchComponent(ComponentName componentName, Bundle bundle) throws RemoteException;

    SettingsService getSettingsService() throws RemoteException;

    abstract class Stub extends BinderStubBase implements VrCoreSdkService {
        public Stub() {
            attachInterface(this, "com.google.vr.vrcore.common.api.IVrCoreSdkService");
        }

        /**
         * A null binder gives null, a same-process VrCoreSdkService registered under the
         * descriptor is returned directly, and any other binder is wrapped in a Proxy.
         */
        public static VrCoreSdkService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.vr.vrcore.common.api.IVrCoreSdkService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof VrCoreSdkService)) {
                return new Proxy(binder);
            }
            return (VrCoreSdkService) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (routeToSuperOrEnforceInterface(code, data, reply, flags)) {
                return true;
            }
            // Holds the boolean result shared by cases 1 and 3.
            boolean result;
            switch (code) {
                case 1:
                    result = setFeatureEnabled(data.readInt());
                    reply.writeNoException();
                    ParcelHelper.writeBoolean(reply, result);
                    return true;
                case 2:
                    DaydreamManager daydreamManager = getDaydreamManager();
                    reply.writeNoException();
                    // The manager goes into the reply as a binder, which the Proxy's
                    // getDaydreamManager passes to DaydreamManager.Stub.asInterface; a null binder
                    // there gives null.
                    ParcelHelper.writeStrongInterface(reply, daydreamManager);
                    return true;
                case 3:
                    // Arguments are evaluated left to right, so the ComponentName is read before
                    // the Bundle, in the order the Proxy writes them.
                    result = launchComponent(ParcelHelper.createParcelable(data, ComponentName.CREATOR), ParcelHelper.createParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    ParcelHelper.writeBoolean(reply, result);
                    return true;
                case 4:
                    SettingsService settingsService = getSettingsService();
                    reply.writeNoException();
                    ParcelHelper.writeStrongInterface(reply, settingsService);
                    return true;
                default:
                    return false;
            }
        }

        public static final class Proxy extends BinderProxyBase implements VrCoreSdkService {
            Proxy(IBinder binder) {
                super(binder, "com.google.vr.vrcore.common.api.IVrCoreSdkService");
            }

            @Override
            public final boolean setFeatureEnabled(int value) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                data.writeInt(value);
                Parcel reply = transactAndReadException(1, data);
                boolean result = ParcelHelper.readBoolean(reply);
                reply.recycle();
                return result;
            }

            @Override
            public final DaydreamManager getDaydreamManager() throws RemoteException {
                Parcel reply = transactAndReadException(2, obtainAndWriteInterfaceToken());
                // Because asInterface checks queryLocalInterface first, a client in the same
                // process as the service gets the local DaydreamManager object, while a remote
                // client gets a DaydreamManager Proxy.
                DaydreamManager asInterface = DaydreamManager.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return asInterface;
            }

            @Override
            public final boolean launchComponent(ComponentName componentName, Bundle bundle) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelHelper.writeParcelable(data, componentName);
                ParcelHelper.writeParcelable(data, bundle);
                Parcel reply = transactAndReadException(3, data);
                boolean result = ParcelHelper.readBoolean(reply);
                reply.recycle();
                return result;
            }

            @Override
            public final SettingsService getSettingsService() throws RemoteException {
                Parcel reply = transactAndReadException(4, obtainAndWriteInterfaceToken());
                // Same conversion for the settings interface, using
                // SettingsService.Stub.asInterface on the returned binder.
                SettingsService asInterface = SettingsService.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return asInterface;
            }
        }
    }
}
