// Stand-in for Firebase Auth's user factory: the user a token response names, read from its access
// token's claims (sub is the uid, firebase.identities the linked providers).
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.internal.GetTokenResponse;
import com.google.firebase.auth.UserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the user only from access-token claims: a "firebase" entry for sub, then one per identity
 * (uid when its value is null); no sub throws.
 */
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
        for (Map.Entry<String, String> identity : JwtCodec.identities(claims).entrySet()) {
            String providerUid = identity.getValue() != null ? identity.getValue() : uid;
            providerData.add(new ProviderUserInfo(providerUid, identity.getKey()));
        }
        AuthUser user = new AuthUser(apiKey, providerData);
        user.setAnonymous(anonymous);
        user.setTokenResponse(tokenResponse);
        return user;
    }
}
