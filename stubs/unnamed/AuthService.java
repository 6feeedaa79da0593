// Stand-in for the Firebase Auth service the operations call (in Play services, with the Identity
// Toolkit / Secure Token backend behind it): a local, in-memory account store that answers at once.
// It serves what the app's jobs use: anonymous sign-up, sign-in with a Google ID token (the Google
// sign-in stand-in's, by its sub claim) and fresh tokens for the signed-in user. Access tokens are
// JWT-shaped (unsigned) with sub = uid and firebase.identities; refresh tokens carry the account
// too, so an account is known again from a token after a restart. Every other operation answers
// ERROR_OPERATION_NOT_ALLOWED.
package unnamed;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.GetTokenResponse;
import com.google.android.gms.internal.zzdmu;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.PhoneAuthCredential;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AuthService {
    static final int INVALID_CREDENTIAL = 17004;
    static final int OPERATION_NOT_ALLOWED = 17006;
    static final int INVALID_USER_TOKEN = 17017;

    /** How long an access token lasts, in seconds. */
    static final long EXPIRES_IN = 3600L;

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final AuthService INSTANCE = new AuthService();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();

    /** One account at the backend. */
    private static final class Account {
        final String uid;
        boolean anonymous;
        String email;
        String displayName;
        String photoUrl;
        /** The provider ids the account is linked to, with its id at each. */
        final Map<String, String> identities = new LinkedHashMap<>();

        Account(String uid) {
            this.uid = uid;
        }
    }

    private AuthService() {
    }

    public static AuthService getInstance() {
        return INSTANCE;
    }

    /** A new anonymous user. */
    public synchronized void signUpNewUser(AuthServiceCallback callback) {
        Account account = new Account(newUid());
        account.anonymous = true;
        accounts.put(account.uid, account);
        callback.onTokenResponse(issue(account));
    }

    /** Signs in with a federated credential; only Google ID tokens are accepted. */
    public synchronized void verifyAssertion(zzdmu request, AuthServiceCallback callback) {
        JSONObject google = googleClaims(request);
        if (google == null) {
            callback.onFailure(new Status(INVALID_CREDENTIAL));
            return;
        }
        String sub = google.optString("sub");
        Account account = null;
        for (Account known : accounts.values()) {
            if (sub.equals(known.identities.get("google.com"))) {
                account = known;
            }
        }
        if (account == null) {
            account = new Account(federatedUid("google.com", sub));
            account.identities.put("google.com", sub);
            accounts.put(account.uid, account);
        }
        account.anonymous = false;
        if (account.email == null) {
            account.email = google.optString("email", null);
        }
        if (account.displayName == null) {
            account.displayName = google.optString("name", null);
        }
        if (account.photoUrl == null) {
            account.photoUrl = google.optString("picture", null);
        }
        callback.onTokenResponse(issue(account));
    }

    /** New tokens for a refresh token. */
    public synchronized void grantToken(String refreshToken, AuthServiceCallback callback) {
        Account account = accountOf(JwtCodec.decode(refreshToken));
        if (account == null) {
            callback.onFailure(new Status(INVALID_USER_TOKEN));
            return;
        }
        callback.onTokenResponse(issue(account, refreshToken));
    }

    // Operations the app's jobs do not use, called by the app's other auth operations.

    public void verifyPassword(String email, String password, AuthServiceCallback callback) {
        refuse(callback);
    }

    public void verifyPhoneNumber(PhoneAuthCredential credential, AuthServiceCallback callback) {
        refuse(callback);
    }

    public void getAccountInfo(String idToken, AuthServiceCallback callback) {
        refuse(callback);
    }

    public void sendSignInLinkToEmail(String email, @Nullable ActionCodeSettings settings,
            AuthServiceCallback callback) {
        refuse(callback);
    }

    public void confirmActionCode(String code, @Nullable ActionCodeSettings settings,
            AuthServiceCallback callback) {
        refuse(callback);
    }

    /** Answers that the operation is not allowed here. */
    public void refuse(AuthServiceCallback callback) {
        callback.onFailure(new Status(OPERATION_NOT_ALLOWED));
    }

    // Accounts and tokens.

    /** The claims of a Google ID token in the request, or null. */
    @Nullable
    private static JSONObject googleClaims(zzdmu request) {
        if (!"google.com".equals(request.providerId)) {
            return null;
        }
        JSONObject claims = JwtCodec.decode(request.idToken);
        if (claims == null || claims.optString("sub").isEmpty()) {
            return null;
        }
        return claims;
    }

    /**
     * The account a token's claims name: the stored one, or, for a token issued before this
     * backend last started, one made again from the claims.
     */
    @Nullable
    private Account accountOf(@Nullable JSONObject claims) {
        String uid = claims != null ? claims.optString("sub", null) : null;
        if (uid == null) {
            return null;
        }
        Account account = accounts.get(uid);
        if (account != null) {
            return account;
        }
        account = new Account(uid);
        account.anonymous = claims.optBoolean("anonymous");
        account.email = claims.optString("email", null);
        account.displayName = claims.optString("name", null);
        account.photoUrl = claims.optString("picture", null);
        for (Map.Entry<String, String> identity : JwtCodec.identities(claims).entrySet()) {
            if (identity.getValue() != null) {
                account.identities.put(identity.getKey(), identity.getValue());
            }
        }
        accounts.put(uid, account);
        return account;
    }

    private GetTokenResponse issue(Account account) {
        return issue(account, JwtCodec.encode(claims(account, null)));
    }

    private GetTokenResponse issue(Account account, String refreshToken) {
        long now = Clock.getInstance().currentTimeMillis();
        return new GetTokenResponse(JwtCodec.encode(claims(account, now)), refreshToken, now, EXPIRES_IN);
    }

    /** The claims of an access token (issued at the given time) or, with null, of a refresh token. */
    private JSONObject claims(Account account, @Nullable Long issuedAt) {
        try {
            JSONObject identities = new JSONObject();
            String signInProvider = "anonymous";
            for (Map.Entry<String, String> identity : account.identities.entrySet()) {
                identities.put(identity.getKey(), new JSONArray().put(identity.getValue()));
                signInProvider = identity.getKey();
            }
            JSONObject claims = new JSONObject()
                    .put("sub", account.uid)
                    .put("user_id", account.uid)
                    .put("anonymous", account.anonymous)
                    .put("firebase", new JSONObject()
                            .put("identities", identities)
                            .put("sign_in_provider", signInProvider));
            if (account.email != null) {
                claims.put("email", account.email);
            }
            if (account.displayName != null) {
                claims.put("name", account.displayName);
            }
            if (account.photoUrl != null) {
                claims.put("picture", account.photoUrl);
            }
            if (issuedAt != null) {
                claims.put("iss", "https://securetoken.google.com/local")
                        .put("iat", issuedAt / 1000L)
                        .put("exp", issuedAt / 1000L + EXPIRES_IN);
            } else {
                claims.put("nonce", randomString(16));
            }
            return claims;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newUid() {
        String uid;
        do {
            uid = randomString(28);
        } while (accounts.containsKey(uid));
        return uid;
    }

    private String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /** The same uid every time for one federated identity, so it survives a backend restart. */
    private static String federatedUid(String providerId, String providerUid) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((providerId + ":" + providerUid).getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(28);
            for (int i = 0; i < 28; i++) {
                builder.append(CHARS.charAt((digest[i] & 0xff) % CHARS.length()));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
