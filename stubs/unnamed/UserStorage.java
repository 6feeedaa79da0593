// Stand-in for Firebase Auth's user store: the signed-in user, kept as JSON (with its tokens as
// "cachedTokenState") in SharedPreferences of the app's persistence key, so a restart keeps it.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.internal.GetTokenResponse;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UserStorage {
    private static final String KEY_USER = "com.google.firebase.auth.FIREBASE_USER";

    public final SharedPreferences preferences;

    public UserStorage(@NonNull Context context, @NonNull String persistenceKey) {
        // The part after '#' only tells apart application objects of one process (FirebaseApp).
        int mark = persistenceKey.indexOf('#');
        String key = mark < 0 ? persistenceKey : persistenceKey.substring(0, mark);
        this.preferences = context.getSharedPreferences(
                String.format("com.google.firebase.auth.api.Store.%s", key), Context.MODE_PRIVATE);
    }

    /** The stored user with its tokens, or null when none (or nothing readable) is stored. */
    @Nullable
    public FirebaseUser loadUser() {
        String json = preferences.getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONArray infos = object.getJSONArray("userInfos");
            List<UserInfo> providerData = new ArrayList<>();
            for (int i = 0; i < infos.length(); i++) {
                JSONObject info = infos.getJSONObject(i);
                providerData.add(new ProviderUserInfo(info.getString("uid"), info.getString("providerId")));
            }
            GetTokenResponse tokenResponse = GetTokenResponse.fromJson(object.getString("cachedTokenState"));
            if (tokenResponse == null) {
                return null;
            }
            AuthUser user = new AuthUser(object.optString("apiKey", null), providerData);
            user.setAnonymous(object.optBoolean("anonymous"));
            user.setTokenResponse(tokenResponse);
            return user;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The user as JSON, or "" for a user this store cannot keep. */
    @NonNull
    public String serializeUser(@NonNull FirebaseUser user) {
        if (!(user instanceof AuthUser) || user.getTokenResponse() == null) {
            return "";
        }
        try {
            JSONArray infos = new JSONArray();
            for (UserInfo info : user.getProviderData()) {
                infos.put(new JSONObject().put("uid", info.getUid()).put("providerId", info.getProviderId()));
            }
            return new JSONObject()
                    .put("apiKey", ((AuthUser) user).getApiKey())
                    .put("anonymous", user.isAnonymous())
                    .put("userInfos", infos)
                    .put("cachedTokenState", user.getTokenResponse().toJson())
                    .toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public void remove(@NonNull String key) {
        preferences.edit().remove(key).apply();
    }
}
