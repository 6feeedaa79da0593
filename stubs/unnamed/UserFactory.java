// Stand-in for Firebase Auth's user factory: the user a token response names, read from its access
// token's claims (sub is the uid, firebase.identities the linked providers).
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.internal.GetTokenResponse;
import com.google.firebase.auth.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UserFactory {
    private UserFactory() {
    }

    @NonNull
    public static AuthUser createUser(@NonNull GetTokenResponse tokenResponse, String apiKey,
            boolean anonymous) {
        JSONObject claims = JwtCodec.decode(tokenResponse.accessToken);
        String uid = claims != null ? claims.optString("sub", null) : null;
        if (uid == null) {
            throw new IllegalArgumentException("The access token names no user");
        }
        List<UserInfo> providerData = new ArrayList<>();
        providerData.add(new ProviderUserInfo(uid, "firebase"));
        JSONObject firebase = claims.optJSONObject("firebase");
        JSONObject identities = firebase != null ? firebase.optJSONObject("identities") : null;
        if (identities != null) {
            Iterator<String> providers = identities.keys();
            while (providers.hasNext()) {
                String providerId = providers.next();
                JSONArray ids = identities.optJSONArray(providerId);
                String providerUid = ids != null && ids.length() > 0 ? ids.optString(0) : uid;
                providerData.add(new ProviderUserInfo(providerUid, providerId));
            }
        }
        AuthUser user = new AuthUser(apiKey, providerData);
        user.setAnonymous(anonymous);
        user.setTokenResponse(tokenResponse);
        return user;
    }
}
