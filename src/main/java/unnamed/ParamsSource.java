/*
 * Contract for supplying viewer device, phone, user-preference and tracker parameters, saving
 * device parameters and resetting; DefaultParamsSource implements it over ParamsStore.
 */
package unnamed;

import com.google.vr.sdk.proto.nano.CardboardDevice;
import com.google.vr.sdk.proto.nano.Phone;
import com.google.vr.sdk.proto.nano.Preferences;

public interface ParamsSource {
    TrackerSource getTrackerSource(Tracking.TrackerOptions trackerOptions);

    CardboardDevice.DeviceParams getDeviceParams();

    Phone.PhoneParams getPhoneParams();

    Preferences.UserPrefs getUserPrefs();

    void reset();

    boolean saveDeviceParams(CardboardDevice.DeviceParams deviceParams);
}
