// Stand-in for Firebase Auth's base of one call to its backend (the operation objects FirebaseAuth
// builds and ApiClient runs): execute() hands the request to the service with `callback`; the
// service answers through that callback, which stores the token response and calls
// processResult(), or fails the operation with a Status. withCallback joins the Callback
// FirebaseAuth gives to `listener`, which the operations tell the user they got back.
package unnamed;

import android.app.Activity;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.GetTokenResponse;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.Executor;

public abstract class AuthOperation<R, L extends UserChangeListener> {
    /** The kind of backend call (2 account, 4 email, 6 action code), as the operations give it. */
    protected final int apiMethod;
    protected AuthService service;
    protected AuthServiceCallback callback;
    protected String apiKey;
    @Nullable
    protected FirebaseApp app;
    @Nullable
    protected FirebaseAuth auth;
    @Nullable
    protected FirebaseUser currentUser;
    @Nullable
    protected L listener;
    @Nullable
    protected ErrorCallback errorCallback;
    @Nullable
    protected UserCallback userCallback;
    @Nullable
    protected PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    @Nullable
    protected Executor executor;
    /** The token response of a successful call. */
    protected GetTokenResponse tokenResponse;

    private final Task<R> task = new Task<>();

    protected AuthOperation(int apiMethod) {
        this.apiMethod = apiMethod;
    }

    public abstract void execute() throws RemoteException;

    public abstract void processResult();

    public final AuthOperation<R, L> withApp(@NonNull FirebaseApp app) {
        this.app = Checks.checkNotNull(app, "firebaseApp cannot be null");
        this.auth = FirebaseAuth.getInstance(app);
        return this;
    }

    public final AuthOperation<R, L> withUser(@NonNull FirebaseUser user) {
        this.currentUser = Checks.checkNotNull(user, "firebaseUser cannot be null");
        return this;
    }

    @SuppressWarnings("unchecked")
    public final AuthOperation<R, L> withCallback(@NonNull final Callback callback) {
        Checks.checkNotNull(callback, "callback cannot be null");
        this.listener = (L) new UserChangeListener() {
            @Override
            public void onUserUpdated(FirebaseAuth auth, FirebaseUser user) {
                callback.onSuccess(tokenResponse, user);
            }
        };
        return this;
    }

    public final AuthOperation<R, L> withErrorCallback(@NonNull ErrorCallback errorCallback) {
        this.errorCallback = Checks.checkNotNull(errorCallback, "external failure callback cannot be null");
        return this;
    }

    public final AuthOperation<R, L> withUserCallback(@NonNull UserCallback userCallback) {
        this.userCallback = Checks.checkNotNull(userCallback, "external callback cannot be null");
        return this;
    }

    public final AuthOperation<R, L> withVerificationCallbacks(
            @NonNull PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks,
            @Nullable Activity activity, @NonNull Executor executor) {
        this.verificationCallbacks = Checks.checkNotNull(callbacks, "callbacks cannot be null");
        this.executor = Checks.checkNotNull(executor, "executor cannot be null");
        return this;
    }

    protected final void setResult(R result) {
        task.trySetResult(result);
    }

    protected final void setException(Exception exception) {
        task.trySetException(exception);
    }

    /** Runs the call on the service; the returned task completes with its outcome. */
    final Task<R> run(AuthService service, String apiKey) {
        this.service = service;
        this.apiKey = apiKey;
        this.callback = new AuthServiceCallback(this);
        try {
            execute();
        } catch (RemoteException | RuntimeException e) {
            setException(e);
        }
        return task;
    }

    /** The service answered with success; the response fields are set. */
    final void onServiceSuccess() {
        try {
            processResult();
        } catch (RuntimeException e) {
            setException(e);
        }
    }

    /** The service answered with a failure status. */
    final void onServiceFailure(@NonNull Status status) {
        if (errorCallback != null) {
            errorCallback.onError(status);
        }
        final Exception exception = FailureTasks.toException(status);
        if (verificationCallbacks != null && executor != null) {
            final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = verificationCallbacks;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed((FirebaseException) exception);
                }
            });
        }
        setException(exception);
    }
}
