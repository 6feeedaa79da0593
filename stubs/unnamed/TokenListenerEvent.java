// Stand-in for Firebase's id-token change event: the signed-in user's current ID token, or null
// after sign-out.
package unnamed;

import android.support.annotation.Nullable;

public final class TokenListenerEvent {
    @Nullable
    private final String token;

    public TokenListenerEvent(@Nullable String token) {
        this.token = token;
    }

    @Nullable
    public String getToken() {
        return token;
    }
}
