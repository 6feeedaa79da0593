// Stand-in for the Google VR SDK's built-in phone params.
package unnamed;

import com.google.vr.sdk.proto.nano.Phone;

public final class DefaultPhoneParams {
    private DefaultPhoneParams() {
    }

    public static Phone.PhoneParams get() {
        return new Phone.PhoneParams();
    }
}
