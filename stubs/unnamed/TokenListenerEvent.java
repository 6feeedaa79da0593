// Stand-in for Firebase's id-token change event (made with the signed-in user's current ID token,
// or null after sign-out; the listeners read nothing from it, so the token is not kept).
package unnamed;

import android.support.annotation.Nullable;

public final class TokenListenerEvent {

    public TokenListenerEvent(@Nullable String token) {
    }
}
