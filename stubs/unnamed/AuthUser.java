// Stand-in for Firebase Auth's FirebaseUser implementation (also named AnonymousUser in the code;
// this is the one type): the user's provider entries, the first of which, provider "firebase",
// holds the uid; whether it is anonymous; its tokens.
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.internal.GetTokenResponse;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a user's provider entries, with the "firebase" one first, whose uid getUid returns, plus
 * the anonymous flag and the latest token response. Entries are rebuilt from just uid and provider
 * id. A list without a "firebase" entry throws IllegalArgumentException, from the constructor as
 * well as from setProviderData.
 */
public class AuthUser extends FirebaseUser {
    private final String apiKey;
    private List<ProviderUserInfo> providerData;
    private boolean anonymous;
    @Nullable
    private GetTokenResponse tokenResponse;

    public AuthUser(String apiKey, @NonNull List<? extends UserInfo> providerData) {
        this.apiKey = apiKey;
        setProviderData(providerData);
    }

    public String getApiKey() {
        return apiKey;
    }

    @NonNull
    @Override
    public String getUid() {
        return providerData.get(0).getUid();
    }

    @Override
    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    @NonNull
    @Override
    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    /** Takes the entries, the "firebase" one (the uid) first. */
    @Override
    public void setProviderData(@NonNull List<? extends UserInfo> providerData) {
        List<ProviderUserInfo> entries = new ArrayList<>();
        for (UserInfo info : providerData) {
            ProviderUserInfo entry = new ProviderUserInfo(info.getUid(), info.getProviderId());
            if ("firebase".equals(info.getProviderId())) {
                entries.add(0, entry);
            } else {
                entries.add(entry);
            }
        }
        if (entries.isEmpty() || !"firebase".equals(entries.get(0).getProviderId())) {
            throw new IllegalArgumentException("providerData must hold the firebase entry");
        }
        this.providerData = entries;
    }

    @Nullable
    @Override
    public List<String> getProviders() {
        List<String> providers = new ArrayList<>();
        for (ProviderUserInfo info : providerData) {
            if (!"firebase".equals(info.getProviderId())) {
                providers.add(info.getProviderId());
            }
        }
        return providers;
    }

    @Nullable
    @Override
    public GetTokenResponse getTokenResponse() {
        return tokenResponse;
    }

    @Override
    public void setTokenResponse(@NonNull GetTokenResponse tokenResponse) {
        this.tokenResponse = tokenResponse;
    }

    @Nullable
    @Override
    public String getAccessTokenString() {
        return tokenResponse != null ? tokenResponse.accessToken : null;
    }
}
