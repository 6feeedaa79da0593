// Stand-in for Firebase Auth's internal API client (not Play services' GoogleApiClient, which is
// PlayApiClient): runs the operations FirebaseAuth builds on the Firebase Auth service (AuthService,
// a local stand-in) with the project's API key, and returns each one's Task. The calls are
// answered at once, on the calling thread.
package unnamed;

import android.content.Context;
import android.os.RemoteException;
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
        return doWrite(prepare(new SignInWithPassword(email, password).withApp(app).withCallback(callback)));
    }

    public Task<Void> sendVerificationEmail(@NonNull FirebaseApp app,
            @Nullable ActionCodeSettings actionCodeSettings, @NonNull String email) {
        return doWrite(prepare(new SendVerificationEmail(email, actionCodeSettings).withApp(app)));
    }

    /** Signs in with an email and password. */
    static final class SignInWithPassword extends AuthOperation<AuthResult, UserChangeListener> {
        private final String email;
        private final String password;

        SignInWithPassword(String email, String password) {
            super(2);
            this.email = Checks.checkNotEmpty(email, "email cannot be null or empty");
            this.password = Checks.checkNotEmpty(password, "password cannot be null or empty");
        }

        @Override
        public void execute() throws RemoteException {
            service.verifyPassword(email, password, callback);
        }

        @Override
        public void processResult() {
            AuthUser user = UserFactory.createUser(tokenResponse, apiKey, false);
            listener.onUserUpdated(auth, user);
            setResult(new UserAuthResult(user));
        }
    }

    /** Sends an email-address verification email. */
    static final class SendVerificationEmail extends AuthOperation<Void, UserChangeListener> {
        private final String email;
        @Nullable
        private final ActionCodeSettings actionCodeSettings;

        SendVerificationEmail(String email, @Nullable ActionCodeSettings actionCodeSettings) {
            super(4);
            this.email = Checks.checkNotEmpty(email, "email cannot be null or empty");
            this.actionCodeSettings = actionCodeSettings;
        }

        @Override
        public void execute() throws RemoteException {
            service.sendVerificationEmail(email, actionCodeSettings, callback);
        }

        @Override
        public void processResult() {
            setResult(null);
        }
    }
}
