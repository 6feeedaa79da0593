// Stand-in for Firebase Auth's token refresh (Secure Token grant): new tokens for the user's refresh
// token, which become the user's; the result is the new ID token.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.GetTokenResult;

public final class GetAccessToken extends AuthOperation<GetTokenResult, UserChangeListener> {
    private final String refreshToken;

    public GetAccessToken(@NonNull String refreshToken) {
        super(1);
        this.refreshToken = Checks.checkNotEmpty(refreshToken, "refreshToken cannot be null or empty");
    }

    @Override
    public void execute() throws RemoteException {
        service.grantToken(refreshToken, callback);
    }

    @Override
    public void processResult() {
        listener.onUserUpdated(auth, currentUser);
        setResult(new GetTokenResult(tokenResponse.accessToken));
    }
}
