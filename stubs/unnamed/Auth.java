// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (the code also names it
// AuthApis): the Google sign-in API. The device holds one Google account (no photo). Silent sign-in
// answers "sign in required" until the account was chosen on the sign-in screen (SignInHubActivity)
// and yields it, with the fields the options ask for, until sign-out. The ID token is a
// JWT-shaped token (unsigned) whose claims name the account, stable for one account and server
// client id, which the Firebase Auth stand-in (AuthService) accepts as a Google credential.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

public final class Auth {
    /** Status code of a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;
    /** Status code of a silent sign-in that needs the sign-in screen. */
    public static final int SIGN_IN_REQUIRED = 4;
    /** Status code of a sign-in that failed. */
    public static final int SIGN_IN_FAILED = 12500;

    public static final Api<GoogleSignInOptions> SIGN_IN_API = new Api<>();

    public static final SignInApi GoogleSignInApi = new SignInApi();

    /** The Google account on this device. */
    static final String ACCOUNT_ID = "104857600000000000001";
    static final String ACCOUNT_EMAIL = "wire.tester@gmail.com";
    static final String ACCOUNT_NAME = "Wire Tester";

    private static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final String EXTRA_STATUS = "googleSignInStatus";

    private Auth() {
    }

    public static final class SignInApi {
        SignInApi() {
        }

        /** The intent of the sign-in screen, to start for a result. */
        public Intent getSignInIntent(PlayApiClient client) {
            Intent intent = new Intent(client.getContext(), SignInHubActivity.class);
            intent.setAction("com.google.android.gms.auth.GOOGLE_SIGN_IN");
            intent.putExtra(EXTRA_ACCOUNT, toBundle(deviceAccount(client.getOptions(SIGN_IN_API))));
            intent.putExtra(EXTRA_STATUS, 0);
            return intent;
        }

        /** Reads the sign-in screen's result; no data means the user cancelled. */
        public GoogleSignInResult getSignInResultFromIntent(@Nullable Intent data) {
            if (data == null) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
            }
            Bundle account = data.getBundleExtra(EXTRA_ACCOUNT);
            int statusCode = data.getIntExtra(EXTRA_STATUS, SIGN_IN_FAILED);
            if (account == null || statusCode != 0) {
                return new GoogleSignInResult(null,
                        new Status(statusCode != 0 ? statusCode : SIGN_IN_FAILED));
            }
            return new GoogleSignInResult(fromBundle(account), Status.RESULT_SUCCESS);
        }

        /** Signs in without UI, at once: with the account chosen on the sign-in screen, if one was. */
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(PlayApiClient client) {
            if (!ACCOUNT_ID.equals(chosen(client).getString(SignInHubActivity.CHOSEN_ACCOUNT, null))) {
                return new OptionalPendingResult<>(new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED)));
            }
            GoogleSignInAccount account = deviceAccount(client.getOptions(SIGN_IN_API));
            return new OptionalPendingResult<>(new GoogleSignInResult(account, Status.RESULT_SUCCESS));
        }

        /** Forgets the account chosen on the sign-in screen. */
        public void signOut(PlayApiClient client) {
            chosen(client).edit().remove(SignInHubActivity.CHOSEN_ACCOUNT).apply();
        }

        /** Revokes the app's access: the chosen account is forgotten, as on sign-out. */
        public void revokeAccess(PlayApiClient client) {
            signOut(client);
        }

        private SharedPreferences chosen(PlayApiClient client) {
            return client.getContext().getSharedPreferences(SignInHubActivity.STORE, Context.MODE_PRIVATE);
        }
    }

    /** The device's account with what the options ask for: an ID token, the email. */
    static GoogleSignInAccount deviceAccount(@Nullable GoogleSignInOptions options) {
        String serverClientId = options != null ? options.serverClientId : null;
        boolean requestEmail = options != null && options.requestEmail;
        String idToken = serverClientId != null ? idToken(serverClientId) : null;
        return new GoogleSignInAccount(ACCOUNT_ID, idToken, requestEmail ? ACCOUNT_EMAIL : null,
                ACCOUNT_NAME, null);
    }

    private static String idToken(String audience) {
        try {
            return JwtCodec.encode(new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", audience)
                    .put("sub", ACCOUNT_ID)
                    .put("email", ACCOUNT_EMAIL)
                    .put("email_verified", true)
                    .put("name", ACCOUNT_NAME));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle toBundle(GoogleSignInAccount account) {
        Bundle bundle = new Bundle();
        bundle.putString("id", account.getId());
        bundle.putString("idToken", account.getIdToken());
        bundle.putString("email", account.getEmail());
        bundle.putString("displayName", account.getDisplayName());
        bundle.putString("photoUrl", account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null);
        return bundle;
    }

    private static GoogleSignInAccount fromBundle(Bundle bundle) {
        String photoUrl = bundle.getString("photoUrl");
        return new GoogleSignInAccount(bundle.getString("id"), bundle.getString("idToken"),
                bundle.getString("email"), bundle.getString("displayName"),
                photoUrl != null ? Uri.parse(photoUrl) : null);
    }
}
