// Stand-in for the binder callback through which Firebase Auth's service answers one operation:
// a token response or a failure Status.
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.GetTokenResponse;

public final class AuthServiceCallback {
    private final AuthOperation<?, ?> operation;

    AuthServiceCallback(AuthOperation<?, ?> operation) {
        this.operation = operation;
    }

    public void onTokenResponse(@NonNull GetTokenResponse tokenResponse) {
        operation.tokenResponse = tokenResponse;
        operation.onServiceSuccess();
    }

    public void onFailure(@NonNull Status status) {
        operation.onServiceFailure(status);
    }
}
