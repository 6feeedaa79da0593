/*
 * Drives Google sign-in through a PlayApiClient set up to request an ID token and email, and
 * relays its connection events to every callback added with addCallback. The last onConnected
 * bundle is cached in extras, so connect() on an already connected client replays it at once
 * instead of reconnecting. An application-state listener disconnects the client once the app has
 * paused activities, unless setSignInInProgress(true) was called first, so raise that flag around
 * the sign-in flow. signOut resets Firebase, app session and memory-cache state before the Google
 * session.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.ui.fre.FreMediator;

import org.chromium.base.ApplicationState;
import org.chromium.base.ApplicationStatus;
import org.chromium.base.ObserverList;

public final class AuthManager {
    /**
     * The one listener handed to the client; it stores the bundle before relaying, so callbacks
     * that read extras during the relay see the new value.
     */
    private final PlayApiClient.ConnectionCallbacks connectionCallbacks = new PlayApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            extras = bundle;

            for (PlayApiClient.ConnectionCallbacks callback : callbacks) {
                callback.onConnected(bundle);
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Cleared on every suspension, including the cause -1 that connect() sends itself when
            // Play services are unavailable.
            extras = null;

            for (PlayApiClient.ConnectionCallbacks callback : callbacks) {
                callback.onConnectionSuspended(cause);
            }
        }
    };

    private final PlayServicesAvailability availability;

    public final PlayApiClient apiClient;
    @Nullable
    Bundle extras;

    /**
     * While true, the app-state listener leaves the client connected when activities pause.
     */
    AtomicBoolean signInInProgress = new AtomicBoolean(false);

    final ObserverList<PlayApiClient.ConnectionCallbacks> callbacks = new ObserverList<>();

    public AuthManager(Context context) {
        availability = PlayServicesAvailability.getInstance();

        ApplicationStatus.registerApplicationStateListener(new ApplicationStatus.ApplicationStateListener() {
            @Override
            public void onApplicationStateChange(int newState) {
                // Only the HAS_PAUSED_ACTIVITIES transition disconnects; nothing here reconnects,
                // so a later connect() call is needed.
                if (ApplicationState.HAS_PAUSED_ACTIVITIES == newState) {
                    if (!signInInProgress.get()) {
                        disconnect();
                    }
                }
            }
        });

        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.server_client_id))
                .requestEmail()
                .build();
        apiClient = new PlayApiClient.Builder(context)
                .addConnectionCallbacks(connectionCallbacks)
                .addApi(Auth.SIGN_IN_API, options)
                .build();
    }

    public boolean isPlayServicesAvailable() {
        FirebaseApp firebaseApp = FirebaseApp.getInstance();
        if (firebaseApp == null) {
            return false;
        }

        // An availability code of 0 is the only value treated as available.
        return availability.getAvailabilityCode(firebaseApp.getApplicationContext()) == 0;
    }

    /**
     * Three outcomes: connected replays onConnected with the cached bundle synchronously; services
     * available starts an asynchronous connect whose result arrives through connectionCallbacks;
     * otherwise every callback gets onConnectionSuspended(-1). Register callbacks before calling
     * this.
     */
    public final void connect() {
        if (apiClient.isConnected()) {
            connectionCallbacks.onConnected(extras);
        } else if (isPlayServicesAvailable()) {
            apiClient.connect();
        } else {
            connectionCallbacks.onConnectionSuspended(-1);
        }
    }

    public final void disconnect() {
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    public final void addCallback(@NonNull final PlayApiClient.ConnectionCallbacks callback) {
        callbacks.addObserver(callback);
    }

    public final void removeCallback(@NonNull final PlayApiClient.ConnectionCallbacks callback) {
        callbacks.removeObserver(callback);
    }

    /**
     * Returns true when the availability code produces no dialog, and false after showing one; the
     * cancel listener goes to that dialog.
     */
    public final boolean showErrorDialog(final Activity activity, final DialogInterface.OnCancelListener cancelListener) {
        int errorCode = availability.getAvailabilityCode(activity);
        Dialog dialog = PlayServicesAvailability.getErrorDialog(activity, errorCode, 0x100, cancelListener);
        if (dialog == null) {
            return true;
        } else {
            dialog.show();
            return false;
        }
    }

    public final Intent getSignInIntent() {
        return Auth.GoogleSignInApi.getSignInIntent(apiClient);
    }

    public static GoogleSignInResult getSignInResult(@NonNull Intent result) {
        return Auth.GoogleSignInApi.getSignInResultFromIntent(result);
    }

    public final void setSignInInProgress(boolean inProgress) {
        signInInProgress.set(inProgress);
    }

    /**
     * Local state is cleared first, so it is reset even when the client is not connected and the
     * Google sign-out is skipped.
     */
    public final void signOut(final Context context) {
        FirebaseAuth.getInstance().signOut();
        FreMediator.logout(context);
        WireApplication.getComponent(context).memoryCache().cache.clear();
        if (apiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(apiClient);
        }
    }

    /**
     * Does nothing unless the sign-in API is connected on the client.
     */
    public final void revokeAccess() {
        if (apiClient.hasConnectedApi(Auth.SIGN_IN_API)) {
            Auth.GoogleSignInApi.revokeAccess(apiClient);
        }
    }
}
