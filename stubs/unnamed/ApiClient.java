// Stand-in for Firebase Auth's internal API client (not Play services' GoogleApiClient, which is
// PlayApiClient): runs the operations FirebaseAuth builds on the Firebase Auth service (AuthService,
// a local stand-in) with the project's API key, and returns each one's Task. The calls are
// answered at once, on the calling thread; email sign-in and verification email are not allowed.
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthResult;

public class ApiClient {
    private final Context context;
    private final ApiConfig config;

    ApiClient(Context context, ApiConfig config) {
        this.context = context;
        this.config = config;
    }

    /** Readies an operation to be run. */
    public static <T extends AuthOperation<?, ?>> T prepare(@NonNull T operation) {
        return Preconditions.checkNotNull(operation);
    }

    public <R> Task<R> doRead(@NonNull AuthOperation<R, ?> operation) {
        return operation.run(AuthService.getInstance(), config.apiKey);
    }

    public <R> Task<R> doWrite(@NonNull AuthOperation<R, ?> operation) {
        return operation.run(AuthService.getInstance(), config.apiKey);
    }

    public Task<AuthResult> signInWithEmailAndPassword(@NonNull FirebaseApp app, @NonNull String email,
            @NonNull String password, @NonNull Callback callback) {
        return doWrite(prepare(new NotAllowedOperation<AuthResult>(2).withApp(app).withCallback(callback)));
    }

    public Task<Void> sendVerificationEmail(@NonNull FirebaseApp app,
            @Nullable ActionCodeSettings actionCodeSettings, @NonNull String email) {
        return doWrite(prepare(new NotAllowedOperation<Void>(4).withApp(app)));
    }
}
