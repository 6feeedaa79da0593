// Stand-in for the Firebase Auth service the operations call (in Play services, with the Identity
// Toolkit / Secure Token backend behind it): a local, in-memory account store that answers at once.
// It issues users for anonymous sign-up, Google ID tokens (the Google sign-in stand-in's, by their
// sub claim), email/password and custom tokens (a JWT-shaped token with a "uid" claim). Access
// tokens are JWT-shaped (unsigned) with sub = uid and firebase.identities; refresh tokens carry the
// account too, so an account is known again from a token after a restart. Phone numbers are not
// supported (ERROR_OPERATION_NOT_ALLOWED); no email is sent, so no action code is ever valid.
package unnamed;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.GetTokenResponse;
import com.google.android.gms.internal.VerifyPhoneNumberRequest;
import com.google.android.gms.internal.zzdmu;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.ProviderQueryResult;
import com.google.firebase.auth.UserProfileChangeRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AuthService {
    static final int INVALID_CUSTOM_TOKEN = 17000;
    static final int INVALID_CREDENTIAL = 17004;
    static final int OPERATION_NOT_ALLOWED = 17006;
    static final int EMAIL_ALREADY_IN_USE = 17007;
    static final int INVALID_EMAIL = 17008;
    static final int WRONG_PASSWORD = 17009;
    static final int USER_NOT_FOUND = 17011;
    static final int PROVIDER_ALREADY_LINKED = 17015;
    static final int NO_SUCH_PROVIDER = 17016;
    static final int INVALID_USER_TOKEN = 17017;
    static final int CREDENTIAL_ALREADY_IN_USE = 17025;
    static final int WEAK_PASSWORD = 17026;
    static final int INVALID_ACTION_CODE = 17030;

    /** How long an access token lasts, in seconds. */
    static final long EXPIRES_IN = 3600L;

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final AuthService INSTANCE = new AuthService();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Set<String> deleted = new HashSet<>();

    /** One account at the backend. */
    private static final class Account {
        final String uid;
        boolean anonymous;
        String email;
        String password;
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

    // Sign-in.

    /** A new anonymous user. */
    public synchronized void signUpNewUser(AuthServiceCallback callback) {
        Account account = new Account(newUid());
        account.anonymous = true;
        accounts.put(account.uid, account);
        callback.onTokenResponse(issue(account));
    }

    public synchronized void verifyPassword(String email, String password, AuthServiceCallback callback) {
        Account account = findByEmail(email);
        if (account == null || account.password == null) {
            callback.onFailure(new Status(USER_NOT_FOUND));
        } else if (!account.password.equals(password)) {
            callback.onFailure(new Status(WRONG_PASSWORD));
        } else {
            callback.onTokenResponse(issue(account));
        }
    }

    public synchronized void createUserWithEmailAndPassword(String email, String password,
            AuthServiceCallback callback) {
        Status invalid = checkNewEmail(email, null);
        if (invalid == null && password.length() < 6) {
            invalid = new Status(WEAK_PASSWORD, "Password should be at least 6 characters");
        }
        if (invalid != null) {
            callback.onFailure(invalid);
            return;
        }
        Account account = new Account(newUid());
        account.email = email;
        account.password = password;
        account.identities.put("password", email);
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
        Account account = findByIdentity("google.com", sub);
        if (account == null) {
            account = new Account(federatedUid("google.com", sub));
            deleted.remove(account.uid);
            account.identities.put("google.com", sub);
            accounts.put(account.uid, account);
        }
        takeGoogleProfile(account, google);
        callback.onTokenResponse(issue(account));
    }

    /** Signs in with a custom token: a JWT-shaped token whose "uid" claim names the user. */
    public synchronized void verifyCustomToken(String token, AuthServiceCallback callback) {
        JSONObject claims = JwtCodec.decode(token);
        String uid = claims != null ? claims.optString("uid", null) : null;
        if (uid == null || uid.isEmpty()) {
            callback.onFailure(new Status(INVALID_CUSTOM_TOKEN));
            return;
        }
        Account account = accounts.get(uid);
        if (account == null) {
            account = new Account(uid);
            deleted.remove(uid);
            accounts.put(uid, account);
        }
        callback.onTokenResponse(issue(account));
    }

    public void verifyPhoneNumber(PhoneAuthCredential credential, AuthServiceCallback callback) {
        callback.onFailure(new Status(OPERATION_NOT_ALLOWED, "Phone sign-in is not enabled"));
    }

    public void sendVerificationCode(VerifyPhoneNumberRequest request, AuthServiceCallback callback) {
        callback.onFailure(new Status(OPERATION_NOT_ALLOWED, "Phone sign-in is not enabled"));
    }

    // Tokens and account info.

    /** New tokens for a refresh token. */
    public synchronized void grantToken(String refreshToken, AuthServiceCallback callback) {
        JSONObject claims = JwtCodec.decode(refreshToken);
        Account account = accountOf(claims);
        if (account == null) {
            callback.onFailure(new Status(claims == null ? INVALID_USER_TOKEN : USER_NOT_FOUND));
            return;
        }
        callback.onTokenResponse(issue(account, refreshToken));
    }

    /** The account an ID token names, as fresh tokens. */
    public synchronized void getAccountInfo(String idToken, AuthServiceCallback callback) {
        Account account = accountOfIdToken(idToken, callback);
        if (account != null) {
            callback.onTokenResponse(issue(account));
        }
    }

    public synchronized void getProvidersForEmail(String email, AuthServiceCallback callback) {
        final List<String> providers = new ArrayList<>();
        Account account = findByEmail(email);
        if (account != null) {
            providers.addAll(account.identities.keySet());
        }
        callback.onResponse(new ProviderQueryResult() {
            @Override
            public List<String> getProviders() {
                return providers;
            }
        });
    }

    // Linking.

    public synchronized void linkEmailAndPassword(String idToken, String email, String password,
            AuthServiceCallback callback) {
        Account account = accountOfIdToken(idToken, callback);
        if (account == null) {
            return;
        }
        if (account.identities.containsKey("password")) {
            callback.onFailure(new Status(PROVIDER_ALREADY_LINKED));
            return;
        }
        Status invalid = checkNewEmail(email, account);
        if (invalid != null) {
            callback.onFailure(invalid);
            return;
        }
        account.email = email;
        account.password = password;
        account.anonymous = false;
        account.identities.put("password", email);
        callback.onTokenResponse(issue(account));
    }

    public synchronized void linkFederatedCredential(String idToken, zzdmu request,
            AuthServiceCallback callback) {
        Account account = accountOfIdToken(idToken, callback);
        if (account == null) {
            return;
        }
        JSONObject google = googleClaims(request);
        if (google == null) {
            callback.onFailure(new Status(INVALID_CREDENTIAL));
            return;
        }
        String sub = google.optString("sub");
        Account owner = findByIdentity("google.com", sub);
        if (owner != null && owner != account) {
            callback.onFailure(new Status(CREDENTIAL_ALREADY_IN_USE));
            return;
        }
        account.anonymous = false;
        account.identities.put("google.com", sub);
        takeGoogleProfile(account, google);
        callback.onTokenResponse(issue(account));
    }

    public void linkPhoneNumber(String idToken, PhoneAuthCredential credential, AuthServiceCallback callback) {
        callback.onFailure(new Status(OPERATION_NOT_ALLOWED, "Phone sign-in is not enabled"));
    }

    public synchronized void unlinkProvider(String idToken, String providerId, AuthServiceCallback callback) {
        Account account = accountOfIdToken(idToken, callback);
        if (account == null) {
            return;
        }
        if (account.identities.remove(providerId) == null) {
            callback.onFailure(new Status(NO_SUCH_PROVIDER, providerId));
            return;
        }
        if ("password".equals(providerId)) {
            account.password = null;
        }
        callback.onTokenResponse(issue(account));
    }

    // Profile.

    public synchronized void updateProfile(String idToken, UserProfileChangeRequest request,
            AuthServiceCallback callback) {
        Account account = accountOfIdToken(idToken, callback);
        if (account == null) {
            return;
        }
        if (request.getDisplayName() != null) {
            account.displayName = request.getDisplayName();
        }
        if (request.getPhotoUri() != null) {
            account.photoUrl = request.getPhotoUri().toString();
        }
        callback.onTokenResponse(issue(account));
    }

    public synchronized void updateEmail(String idToken, String email, AuthServiceCallback callback) {
        Account account = accountOfIdToken(idToken, callback);
        if (account == null) {
            return;
        }
        Status invalid = checkNewEmail(email, account);
        if (invalid != null) {
            callback.onFailure(invalid);
            return;
        }
        account.email = email;
        if (account.identities.containsKey("password")) {
            account.identities.put("password", email);
        }
        callback.onTokenResponse(issue(account));
    }

    public void updatePhoneNumber(String idToken, PhoneAuthCredential credential, AuthServiceCallback callback) {
        callback.onFailure(new Status(OPERATION_NOT_ALLOWED, "Phone sign-in is not enabled"));
    }

    public synchronized void deleteAccount(String idToken, AuthServiceCallback callback) {
        Account account = accountOfIdToken(idToken, callback);
        if (account == null) {
            return;
        }
        accounts.remove(account.uid);
        deleted.add(account.uid);
        callback.onSuccess();
    }

    // Emails and action codes: nothing is sent, so no code is valid.

    public void sendSignInLinkToEmail(String email, @Nullable ActionCodeSettings settings,
            AuthServiceCallback callback) {
        sendEmail(email, callback);
    }

    public void sendVerificationEmail(String email, @Nullable ActionCodeSettings settings,
            AuthServiceCallback callback) {
        sendEmail(email, callback);
    }

    public void confirmActionCode(String code, @Nullable ActionCodeSettings settings,
            AuthServiceCallback callback) {
        callback.onFailure(new Status(INVALID_ACTION_CODE));
    }

    public void checkActionCode(String code, AuthServiceCallback callback) {
        callback.onFailure(new Status(INVALID_ACTION_CODE));
    }

    public void applyActionCode(String code, AuthServiceCallback callback) {
        callback.onFailure(new Status(INVALID_ACTION_CODE));
    }

    public void verifyPasswordResetCode(String code, AuthServiceCallback callback) {
        callback.onFailure(new Status(INVALID_ACTION_CODE));
    }

    public void confirmPasswordReset(String code, String newPassword, AuthServiceCallback callback) {
        callback.onFailure(new Status(INVALID_ACTION_CODE));
    }

    private void sendEmail(String email, AuthServiceCallback callback) {
        if (email == null || !email.contains("@")) {
            callback.onFailure(new Status(INVALID_EMAIL));
        } else {
            callback.onSuccess();
        }
    }

    // Accounts and tokens.

    @Nullable
    private Account findByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email != null && account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    @Nullable
    private Account findByIdentity(String providerId, String providerUid) {
        for (Account account : accounts.values()) {
            if (providerUid.equals(account.identities.get(providerId))) {
                return account;
            }
        }
        return null;
    }

    @Nullable
    private Status checkNewEmail(String email, @Nullable Account owner) {
        if (email == null || !email.contains("@")) {
            return new Status(INVALID_EMAIL);
        }
        Account other = findByEmail(email);
        if (other != null && other != owner) {
            return new Status(EMAIL_ALREADY_IN_USE);
        }
        return null;
    }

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

    private static void takeGoogleProfile(Account account, JSONObject google) {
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
    }

    /** The account an ID token names; reports a failure to the callback and returns null if none. */
    @Nullable
    private Account accountOfIdToken(String idToken, AuthServiceCallback callback) {
        JSONObject claims = JwtCodec.decode(idToken);
        if (claims == null || claims.optString("sub", null) == null) {
            callback.onFailure(new Status(INVALID_USER_TOKEN));
            return null;
        }
        Account account = accountOf(claims);
        if (account == null) {
            callback.onFailure(new Status(USER_NOT_FOUND));
        }
        return account;
    }

    /**
     * The account a token's claims name: the stored one, or, for a token issued before this
     * backend last started, one made again from the claims. Null for a deleted user.
     */
    @Nullable
    private Account accountOf(@Nullable JSONObject claims) {
        if (claims == null) {
            return null;
        }
        String uid = claims.optString("sub", null);
        if (uid == null || deleted.contains(uid)) {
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
            String signInProvider = account.anonymous ? "anonymous" : "custom";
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
        } while (accounts.containsKey(uid) || deleted.contains(uid));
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
