// Stand-in for the Google VR SDK's viewer settings store (ConfigUtils): keeps the Cardboard
// viewer and phone params in memory for the life of the process.
package unnamed;

import com.google.vr.sdk.proto.nano.CardboardDevice;
import com.google.vr.sdk.proto.nano.Phone;

public final class ParamsStore {
    private static CardboardDevice.DeviceParams deviceParams;
    private static Phone.PhoneParams phoneParams;

    private ParamsStore() {
    }

    public static synchronized boolean saveDeviceParams(CardboardDevice.DeviceParams params) {
        deviceParams = params;
        return true;
    }

    public static synchronized boolean clearDeviceParams() {
        deviceParams = null;
        return true;
    }

    public static synchronized CardboardDevice.DeviceParams loadDeviceParams() {
        return deviceParams;
    }

    /** Null when none were stored. */
    public static synchronized Phone.PhoneParams loadPhoneParams() {
        return phoneParams;
    }
}
