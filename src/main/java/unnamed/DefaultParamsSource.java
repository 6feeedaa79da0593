/*
 * Implements ParamsSource by delegating device and phone parameters to ParamsStore, falling back
 * to DefaultPhoneParams when no phone parameters are stored; tracker source and user preferences
 * come back null and reset does nothing.
 */
package unnamed;

import com.google.vr.sdk.proto.nano.CardboardDevice;
import com.google.vr.sdk.proto.nano.Phone;
import com.google.vr.sdk.proto.nano.Preferences;

public final class DefaultParamsSource implements ParamsSource {
    private static final String TAG = DefaultParamsSource.class.getSimpleName();

    @Override // unnamed.ParamsSource
    public final boolean saveDeviceParams(CardboardDevice.DeviceParams deviceParams) {
        // A null argument clears the stored device parameters instead of saving; either way the
        // store's boolean result is returned.
        return deviceParams != null ? ParamsStore.saveDeviceParams(deviceParams) : ParamsStore.clearDeviceParams();
    }

    @Override // unnamed.ParamsSource
    public final CardboardDevice.DeviceParams getDeviceParams() {
        return ParamsStore.loadDeviceParams();
    }

    @Override // unnamed.ParamsSource
    public final Phone.PhoneParams getPhoneParams() {
        Phone.PhoneParams phoneParams = ParamsStore.loadPhoneParams();
        // Stored phone parameters win; only a null load falls back to the defaults.
        return phoneParams == null ? DefaultPhoneParams.get() : phoneParams;
    }

    @Override // unnamed.ParamsSource
    public final TrackerSource getTrackerSource(Tracking.TrackerOptions trackerOptions) {
        return null;
    }

    @Override // unnamed.ParamsSource
    public final Preferences.UserPrefs getUserPrefs() {
        return null;
    }

    @Override // unnamed.ParamsSource
    public final void reset() {
    }
}
