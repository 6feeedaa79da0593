// Stand-in for Firebase Auth's lookup of the providers an email address can sign in with.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.ProviderQueryResult;

public final class FetchProvidersForEmail extends AuthOperation<ProviderQueryResult, UserChangeListener> {
    private final String email;

    public FetchProvidersForEmail(@NonNull String email) {
        super(3);
        this.email = Checks.checkNotEmpty(email, "email cannot be null or empty");
    }

    @Override
    public void execute() throws RemoteException {
        service.getProvidersForEmail(email, callback);
    }

    @Override
    public void processResult() {
        setResult((ProviderQueryResult) response);
    }
}
