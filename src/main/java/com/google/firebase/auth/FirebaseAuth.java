/*
 * Manages the signed-in user for one FirebaseApp. At construction it restores a persisted user and
 * token from SharedPreferences. Each sign-in, reauthentication, link and profile call is sent to
 * the ApiClient as a prepared request, and successful results come back through
 * CurrentUserCallback into setCurrentUser. setCurrentUser decides whether the stored user and
 * token are rewritten and whether ID-token and auth-state listeners are notified. Listener
 * notifications are queued as tasks on AuthTaskExecutor. getOrCreateInstance caches instances per
 * app persistence key and registers each new one as the app's token provider.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.GetTokenResponse;
import com.google.android.gms.internal.VerifyPhoneNumberRequest;
import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiKeyHolder;
import unnamed.ApplyActionCode;
import unnamed.AuthUser;
import unnamed.AddAuthStateListenerTask;
import unnamed.AddIdTokenListenerTask;
import unnamed.AuthApiFactory;
import unnamed.AuthTaskExecutor;
import unnamed.Callback;
import unnamed.CheckActionCode;
import unnamed.UserAuthResult;
import unnamed.ConfirmPasswordReset;
import unnamed.CreateUserWithEmailAndPassword;
import unnamed.DeleteCallback;
import unnamed.DeleteProviderInfo;
import unnamed.DeleteUser;
import unnamed.ErrorCallback;
import unnamed.FailureTasks;
import unnamed.FetchProvidersForEmail;
import unnamed.FirebaseAuthImpl;
import unnamed.GetAccessToken;
import unnamed.InternalAuthProvider;
import unnamed.LinkCredential;
import unnamed.LinkEmailCredential;
import unnamed.LinkPhoneCredential;
import unnamed.LocaleUtils;
import unnamed.NotifyAuthStateTask;
import unnamed.NotifyIdTokenTask;
import unnamed.Preconditions;
import unnamed.PlatformCompat;
import unnamed.ReauthenticateWithCredential;
import unnamed.ReauthenticateWithEmailPassword;
import unnamed.ReauthenticateWithPhoneCredential;
import unnamed.RefreshCallback;
import unnamed.ReloadUser;
import unnamed.SendSignInLinkEmail;
import unnamed.SignInAnonymously;
import unnamed.SignInWithCredential;
import unnamed.SignInWithCustomToken;
import unnamed.SignInWithEmailPassword;
import unnamed.SignInWithGenericCredential;
import unnamed.SignInWithPhoneCredential;
import unnamed.StartPhoneVerification;
import unnamed.Task;
import unnamed.Tasks;
import unnamed.TokenListenerEvent;
import unnamed.UpdateCredentialValue;
import unnamed.UpdateEmail;
import unnamed.UpdatePassword;
import unnamed.UpdatePhoneNumber;
import unnamed.UpdateProfile;
import unnamed.UserCallback;
import unnamed.UserStorage;
import unnamed.VerifyPasswordResetCode;
import unnamed.Clock;

/**
 * Satisfies InternalAuthProvider through getUid and getIdToken, both of which read currentUser, so
 * they reflect whatever setCurrentUser or signOutUser last stored.
 */
public class FirebaseAuth implements InternalAuthProvider {

    /**
     * Called from NotifyAuthStateTask and AddAuthStateListenerTask, which run on taskExecutor.
     * notifyAuthStateListeners queues one only when the user's identity changes or on sign-out.
     */
    public interface AuthStateListener {

        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    /**
     * Queued through notifyIdTokenListeners whenever the access token or the user identity
     * changes, and on sign-out. This is a wider set of events than AuthStateListener receives.
     */
    public interface IdTokenListener {

        void onIdTokenChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    /**
     * Maps FirebaseApp persistence keys to instances. ArrayMap is not synchronized, so every read
     * and write here goes through the synchronized getOrCreateInstance.
     */
    private static Map<String, FirebaseAuth> instances = new ArrayMap<>();
    private ApiClient apiClient;
    /**
     * Copy-on-write, so a notification task can iterate the list while listeners are added or
     * removed on other threads. Duplicates are allowed.
     */
    private List<AuthStateListener> authStateListeners;
    /**
     * Null means signed out. Assigned in the constructor from storage, in setCurrentUser, and
     * cleared in signOutUser.
     */
    private FirebaseUser currentUser;
    private AuthTaskExecutor taskExecutor;
    private FirebaseApp firebaseApp;
    private UserStorage userStorage;
    /**
     * getLanguageCode, setLanguageCode and useAppLanguage access this under languageLock. When
     * non-null, it is copied into ActionCodeSettings for outgoing emails.
     */
    private String languageCode;
    private final Object languageLock = new Object();
    private List<IdTokenListener> idTokenListeners;
    /**
     * Set to the first instance getOrCreateInstance creates, whichever app that is, and never
     * reassigned here.
     */
    private static FirebaseAuth defaultInstance;

    /**
     * Builds the ApiClient from the app's API key and a UserStorage scoped to the app's
     * persistence key, so two apps keep separate persisted users.
     */
    public FirebaseAuth(FirebaseApp app) {
        this(app, AuthApiFactory.create(app.getApplicationContext(),
                new ApiConfig(new ApiKeyHolder(app.getOptions().getApiKey()).apiKey, (byte) 0)),
                new UserStorage(app.getApplicationContext(), app.getPersistenceKey()));
    }

    /**
     * The listener lists and taskExecutor must be assigned before the stored-user block below,
     * because setCurrentUser at 133 may queue listener notifications that use them.
     */
    private FirebaseAuth(FirebaseApp fApp, ApiClient apiClient, UserStorage ust) {
        this.firebaseApp = Preconditions.checkNotNull(fApp);
        this.apiClient = Preconditions.checkNotNull(apiClient);
        this.userStorage = Preconditions.checkNotNull(ust);
        this.idTokenListeners = new CopyOnWriteArrayList<>();
        this.authStateListeners = new CopyOnWriteArrayList<>();
        this.taskExecutor = AuthTaskExecutor.getInstance();
        this.currentUser = this.userStorage.loadUser();
        if (this.currentUser != null) {
            FirebaseUser firebaseUser = this.currentUser;
            Preconditions.checkNotNull(firebaseUser);
            SharedPreferences preferences = this.userStorage.preferences;
            // Per-user token key, e.g. uid "abc" gives
            // "com.google.firebase.auth.GET_TOKEN_RESPONSE.abc". setCurrentUser writes the same
            // key and signOutUser removes it.
            String key = String.format("com.google.firebase.auth.GET_TOKEN_RESPONSE.%s", firebaseUser.getUid());
            GetTokenResponse tokenResponse = null;
            String storedResponse = preferences.getString(key, null);
            if (storedResponse != null) {
                tokenResponse = GetTokenResponse.fromJson(storedResponse);
            }
            if (tokenResponse != null) {
                // Passing false skips writing the user and token back to storage, since they were
                // just read from it. Here currentUser and user have the same uid, so only ID-token
                // listeners can be notified, and only if the stored access token differs from the
                // loaded user's.
                setCurrentUser(this.currentUser, tokenResponse, false);
            }
        }
    }

    /**
     * Decides what to notify by comparing against the previous user. With no current user, both
     * listener kinds fire. With the same uid and a new access token, only ID-token listeners fire.
     * With a different uid, both fire. With the same uid and the same token, neither fires.
     * Despite its name, the boolean only controls whether the user and token are persisted.
     */
    public final void setCurrentUser(
            @NonNull FirebaseUser user, @NonNull GetTokenResponse tokenResponse, boolean isNotifyNeeded) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(tokenResponse);
        boolean shouldNotifyAuthState;
        boolean shouldNotifyAccessToken;
        if (this.currentUser == null) {
            shouldNotifyAuthState = true;
            shouldNotifyAccessToken = true;
        } else {
            boolean isAccessTokenChanged =
                    !this.currentUser
                            .getTokenResponse()
                            .accessToken
                            .equals(tokenResponse.accessToken);
            boolean isUserIdentityChanged = !this.currentUser.getUid().equals(user.getUid());
            shouldNotifyAccessToken = isAccessTokenChanged || isUserIdentityChanged;
            shouldNotifyAuthState = isUserIdentityChanged;
        }
        Preconditions.checkNotNull(user);
        // With a current user already present, that object is kept. Only its anonymous flag and
        // provider data are copied from the argument, so the argument's other fields are not taken
        // over.
        if (this.currentUser == null) {
            this.currentUser = user;
        } else {
            this.currentUser.setAnonymous(user.isAnonymous());
            this.currentUser.setProviderData(user.getProviderData());
        }
        // Stores the serialized user under FIREBASE_USER. An empty serialization is skipped, which
        // leaves any earlier stored user in place.
        if (isNotifyNeeded) {
            UserStorage userStorage = this.userStorage;
            FirebaseUser storedUser = this.currentUser;
            Preconditions.checkNotNull(storedUser);
            String serializedUser = userStorage.serializeUser(storedUser);
            if (!TextUtils.isEmpty(serializedUser)) {
                userStorage.preferences.edit()
                        .putString("com.google.firebase.auth.FIREBASE_USER", serializedUser).apply();
            }
        }
        // The new token response is set on currentUser only in this branch. When nothing changed,
        // the existing response stays, and it already holds the same access token.
        if (shouldNotifyAccessToken) {
            if (this.currentUser != null) {
                this.currentUser.setTokenResponse(tokenResponse);
            }
            notifyIdTokenListeners(this.currentUser);
        }
        if (shouldNotifyAuthState) {
            notifyAuthStateListeners(this.currentUser);
        }
        // Written after notification is queued, under a key built from the argument's uid. That is
        // the key the constructor reads back on the next launch.
        if (isNotifyNeeded) {
            UserStorage userStorage = this.userStorage;
            Preconditions.checkNotNull(user);
            Preconditions.checkNotNull(tokenResponse);
            userStorage.preferences.edit()
                    .putString(String.format("com.google.firebase.auth.GET_TOKEN_RESPONSE.%s", user.getUid()),
                            tokenResponse.toJson()).apply();
        }
    }

    /**
     * Fails with status 17495 when no user is given. Otherwise it either returns the cached access
     * token immediately or starts a refresh-token request whose task is returned.
     */
    @NonNull
    public final Task<GetTokenResult> getAccessToken(
            @Nullable FirebaseUser user, boolean forceRefresh) {
        if (user == null) {
            return Tasks.forException(
                    FailureTasks.toException(
                            new Status(17495)));
        }
        // The token response comes from the user argument, which is also passed to the refresh
        // request.
        GetTokenResponse tokenResponse = user.getTokenResponse();
        // The cached token is reused only while it stays valid for at least five more minutes.
        boolean isNotExpired =
                Clock.getInstance().currentTimeMillis() + 300000L <
                        tokenResponse.issuedAt + tokenResponse.expiresIn * 1000L;
        // issuedAt is in milliseconds and expiresIn in seconds. For example, issuedAt 1,000,000
        // and expiresIn 3600 give expiry 4,600,000, so the cache is used only while now is below
        // 4,300,000. forceRefresh always takes the network path.
        if (!isNotExpired || forceRefresh) {
            ApiClient apiClient = this.apiClient;
            FirebaseApp firebaseApp = this.firebaseApp;
            String refreshToken = tokenResponse.refreshToken;
            // The refresh request carries both the app and the user. RefreshCallback is handed
            // this instance so the refreshed result can be applied to it.
            RefreshCallback callback =
                    new RefreshCallback(this);
            return apiClient.doRead(
                    ApiClient.prepare(new GetAccessToken(refreshToken)
                            .withApp(firebaseApp).withUser(user).withCallback((Callback) callback)));
        }
        return Tasks.forResult(new GetTokenResult(tokenResponse.accessToken));
    }

    /**
     * Dispatches on the credential's runtime type. Email credentials take the same ApiClient path
     * as signInWithEmailAndPassword. In every branch CurrentUserCallback makes the returned user
     * the current user and persists it.
     */
    @NonNull
    public Task<AuthResult> signInWithCredential(
            @NonNull AuthCredential credential) {
        Preconditions.checkNotNull(credential);
        if (credential instanceof EmailAuthCredential) {
            EmailAuthCredential emailAuthCredential = (EmailAuthCredential) credential;
            return apiClient
                    .signInWithEmailAndPassword(firebaseApp,
                            emailAuthCredential.getEmail(),
                            emailAuthCredential.getPassword(),
                            new CurrentUserCallback());
        } else if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phoneAuthCredential = (PhoneAuthCredential) credential;
            return apiClient.doWrite(
                    ApiClient.prepare(new SignInWithPhoneCredential(
                        phoneAuthCredential).withApp(firebaseApp).withCallback(new CurrentUserCallback())));
        } else {
            return apiClient.doWrite(
                    ApiClient.prepare(new SignInWithGenericCredential(
                        credential).withApp(firebaseApp).withCallback(new CurrentUserCallback())));
        }
    }

    /**
     * One SignOutOnErrorCallback serves as both success and error callback. Success replaces the
     * current user via the inherited onSuccess, and the listed error statuses sign the user out.
     * isAssignableFrom here matches the same credentials as instanceof, since credential is
     * non-null.
     */
    @NonNull
    public final Task<Void> reauthenticate(
            @NonNull FirebaseUser user, @NonNull AuthCredential credential) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(credential);
        SignOutOnErrorCallback callback = new SignOutOnErrorCallback();
        if (EmailAuthCredential.class.isAssignableFrom(credential.getClass())) {
            EmailAuthCredential emailAuthCredential = (EmailAuthCredential) credential;
            return apiClient.doWrite(
                    ApiClient.prepare(new ReauthenticateWithEmailPassword(
                        emailAuthCredential.getEmail(),
                        emailAuthCredential.getPassword()).
                        withApp(firebaseApp).withUser(user).withCallback((Callback) callback)
                        .withErrorCallback(callback)));
        } else if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phoneAuthCredential = (PhoneAuthCredential) credential;
            return apiClient.doWrite(
                    ApiClient.prepare(new ReauthenticateWithPhoneCredential(
                        phoneAuthCredential).
                        withApp(firebaseApp).withUser(user).withCallback((Callback) callback)
                        .withErrorCallback(callback)));
        } else {
            return apiClient.doWrite(
                    ApiClient.prepare(new ReauthenticateWithCredential(
                        credential).withApp(firebaseApp).withUser(user).withCallback((Callback) callback)
                        .withErrorCallback(callback)));
        }
    }

    /**
     * Same callback wiring as reauthenticate, but the requests are sign-in requests bound to the
     * given user. Phone and all other credentials build the identical SignInWithCredential
     * request.
     */
    public final Task<AuthResult> reauthenticateAndRetrieveData(
            @NonNull FirebaseUser user,
            @NonNull AuthCredential credential) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(credential);
        SignOutOnErrorCallback callback = new SignOutOnErrorCallback();
        if (EmailAuthCredential.class.isAssignableFrom(credential.getClass())) {
            EmailAuthCredential emailAuthCredential = (EmailAuthCredential) credential;
            return apiClient.doWrite(ApiClient.prepare(new SignInWithEmailPassword(
                    emailAuthCredential.getEmail(), emailAuthCredential.getPassword()).
                    withApp(firebaseApp).withUser(user).withCallback((Callback) callback)
                    .withErrorCallback(callback)));
        } else if (credential instanceof PhoneAuthCredential) {
            return apiClient.doWrite(ApiClient.prepare(new SignInWithCredential(
                    credential).withApp(firebaseApp).withUser(user).withCallback((Callback) callback)
                    .withErrorCallback(callback)));
        } else {
            return apiClient.doWrite(ApiClient.prepare(new SignInWithCredential(
                    credential).withApp(firebaseApp).withUser(user).withCallback((Callback) callback)
                    .withErrorCallback(callback)));
        }
    }

    /**
     * The token is sent as-is with no format check. On success, CurrentUserCallback installs and
     * persists the resulting user.
     */
    @NonNull
    public Task<AuthResult> signInWithCustomToken(@NonNull String token) {
        Preconditions.checkNotNull(token);
        return apiClient.doWrite(
                ApiClient.prepare(new SignInWithCustomToken(
                    token).withApp(firebaseApp).withCallback(new CurrentUserCallback())));
    }

    @NonNull
    public Task<AuthResult> signInAnonymously() {
        // An anonymous current user is returned without a network call. It must be an
        // AuthUser instance, or the cast throws ClassCastException.
        if (this.currentUser != null && this.currentUser.isAnonymous()) {
            AuthUser anonymousUser = (AuthUser) this.currentUser;
            return Tasks.forResult(new UserAuthResult(anonymousUser));
        }
        // Reached when signed out or when the current user is not anonymous. The new anonymous
        // user replaces the current one through CurrentUserCallback.
        return apiClient.doWrite(
                ApiClient.prepare(new SignInAnonymously().withApp(firebaseApp)
                        .withCallback(new CurrentUserCallback())));
    }

    /**
     * Normalises the number and timeout, then starts verification. The ApiClient task is
     * discarded, so progress reaches the caller only through callbacks, delivered with the given
     * activity and executor.
     */
    @NonNull
    public final void startPhoneVerification(
            @NonNull String phoneNumber,
            long timeout,
            TimeUnit unit,
            @NonNull PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks,
            @Nullable Activity activity,
            @NonNull Executor executor,
            boolean isFake) {
        Context context = this.firebaseApp.getApplicationContext();
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(phoneNumber);
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The country used for number formatting falls back from the SIM country, to the default
        // locale's country, to "US". It is upper-cased for the comparisons below.
        String countryIso = telephonyManager != null ? telephonyManager.getSimCountryIso() : null;
        if (TextUtils.isEmpty(countryIso)) {
            Locale locale = Locale.getDefault();
            countryIso = locale != null ? locale.getCountry() : null;
        }
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = "US";
        } else {
            countryIso = countryIso.toUpperCase(Locale.US);
        }
        // Separators such as spaces, dashes and parentheses are removed first. For example, "(555)
        // 123-4567" becomes "5551234567".
        String stripNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
        String str2;
        if (PlatformCompat.isAtLeastLollipop()) {
            // If E.164 formatting returns empty, the stripped number is sent unchanged.
            str2 = PhoneNumberUtils.formatNumberToE164(stripNumber, countryIso);
            if (!TextUtils.isEmpty(str2)) {
                stripNumber = str2;
            }
        } else {
            str2 = "US";
            // Without E.164 formatting support, only US numbers get a country prefix.
            if (str2.equals(countryIso) && stripNumber != null) {
                int length = stripNumber.length();
                if (!stripNumber.startsWith("+")) {
                    // Worked cases: "15551234567" (11 digits, leading 1) becomes "+15551234567",
                    // and "5551234567" (10 digits) becomes "+15551234567". Any other length, or a
                    // number already starting with "+", is left alone.
                    if (length == 11 && stripNumber.startsWith("1")) {
                        stripNumber = "+" + stripNumber;
                    } else if (length == 10) {
                        stripNumber = "+1" + stripNumber;
                    }
                }
            }
        }
        // Conversion truncates, so 1500 ms becomes 1 second. Accepted values run from 0 to 120
        // seconds: 2 minutes passes, 3 minutes throws, and anything under 30 seconds, for example
        // 10, is raised to 30.
        long timeoutSeconds = TimeUnit.SECONDS.convert(timeout, unit);
        if (timeoutSeconds < 0L || timeoutSeconds > 120L) {
            throw new IllegalArgumentException(
                    "We only support 0-120 seconds for sms-auto-retrieval timeout");
        }
        if (timeoutSeconds < 30L) {
            timeoutSeconds = 30L;
        }
        VerifyPhoneNumberRequest request = new VerifyPhoneNumberRequest(stripNumber, timeoutSeconds, isFake);
        ApiClient apiClient = this.apiClient;
        FirebaseApp firebaseApp = this.firebaseApp;
        apiClient.doWrite(
                ApiClient.prepare(new StartPhoneVerification(request)
                        .withApp(firebaseApp).withVerificationCallbacks(callbacks, activity, executor)));
    }

    /**
     * Sent as a read request. The SignOutOnErrorCallback updates the current user on success and
     * signs out on the listed error statuses.
     */
    @NonNull
    public final Task<Void> reload(@NonNull FirebaseUser user) {
        Preconditions.checkNotNull(user);
        ApiClient apiClient = this.apiClient;
        FirebaseApp firebaseApp = this.firebaseApp;
        SignOutOnErrorCallback callback = new SignOutOnErrorCallback();
        return apiClient.doRead(
                ApiClient.prepare(new ReloadUser().withApp(firebaseApp).withUser(user)
                        .withCallback((Callback) callback).withErrorCallback(callback)));
    }

    /**
     * Email credentials are always sent. Phone and other credentials fail locally with status
     * 17015 when the user's provider list already contains the credential's provider. A null
     * provider list lets the request through.
     */
    @NonNull
    public final Task<AuthResult> linkCredential(
            @NonNull FirebaseUser user, @NonNull AuthCredential credential) {
        Preconditions.checkNotNull(credential);
        Preconditions.checkNotNull(user);
        ApiClient apiClient = this.apiClient;
        FirebaseApp firebaseApp = this.firebaseApp;
        SignOutOnErrorCallback callback = new SignOutOnErrorCallback();
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(credential);
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(callback);
        if (credential instanceof EmailAuthCredential) {
            EmailAuthCredential emailAuthCredential = (EmailAuthCredential) credential;
            return apiClient.doWrite(ApiClient.prepare(new LinkEmailCredential(
                    emailAuthCredential).withApp(firebaseApp).
                    withUser(user).withCallback((Callback) callback).withErrorCallback(callback)));
        } else if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phoneAuthCredential = (PhoneAuthCredential) credential;
            List<String> providers = user.getProviders();
            if (providers == null ||
                    !providers.contains(phoneAuthCredential.getProvider())) {
                return apiClient.doWrite(ApiClient.prepare(new LinkPhoneCredential(
                        phoneAuthCredential).withApp(firebaseApp).
                        withUser(user).withCallback((Callback) callback).withErrorCallback(callback)));
            } else {
                return Tasks.forException(
                        FailureTasks.toException(
                                new Status(17015)));
            }
        } else {
            Preconditions.checkNotNull(firebaseApp);
            Preconditions.checkNotNull(credential);
            Preconditions.checkNotNull(user);
            Preconditions.checkNotNull(callback);
            List<String> providers = user.getProviders();
            if (providers == null || !providers.contains(
                    credential.getProvider())) {
                return apiClient.doWrite(ApiClient.prepare(new LinkCredential(
                        credential).withApp(firebaseApp).
                        withUser(user).withCallback((Callback) callback).withErrorCallback(callback)));
            } else {
                return Tasks.forException(
                        FailureTasks.toException(
                                new Status(17015)));
            }
        }
    }

    /**
     * Fails locally with status 17016, carrying providerId, when the user is anonymous or has a
     * non-null provider list lacking providerId. For example, providers ["google.com"] with
     * "password" fails. A null list passes. "password" is routed to UpdatePassword, and any other
     * provider to UpdateCredentialValue.
     */
    @NonNull
    public final Task<AuthResult> updateCredentialValue(
            @NonNull FirebaseUser user, @NonNull String providerId) {
        Preconditions.checkNotNull(providerId);
        Preconditions.checkNotNull(user);
        ApiClient apiClient = this.apiClient;
        FirebaseApp firebaseApp = this.firebaseApp;
        SignOutOnErrorCallback callback = new SignOutOnErrorCallback();
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(providerId);
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(callback);
        List<String> providers = user.getProviders();
        if ((providers != null &&
                !providers.contains(providerId)) ||
                user.isAnonymous()) {
            return Tasks.forException(
                    FailureTasks.toException(
                            new Status(17016, providerId)));
        } else if (!providerId.equals("password")) {
            return apiClient.doWrite(ApiClient.prepare(new UpdateCredentialValue(
                    providerId).withApp(firebaseApp).withUser(user).
                    withCallback((Callback) callback).withErrorCallback(callback)));
        } else {
            return apiClient.doWrite(ApiClient.prepare(new UpdatePassword().
                    withApp(firebaseApp).withUser(user).withCallback((Callback) callback)
                    .withErrorCallback(callback)));
        }
    }

    /**
     * Returns the instance's own list rather than a copy, so changes made through it alter the
     * registered listeners.
     */
    public static List getIdTokenListeners(FirebaseAuth auth) {
        return auth.idTokenListeners;
    }

    public static FirebaseApp getApp(FirebaseAuth auth) {
        return auth.firebaseApp;
    }

    /**
     * Both overloads share the cached instance per app via getOrCreateInstance. Repeated calls for
     * the same app return the same object.
     */
    @Keep
    public static FirebaseAuth getInstance(@NonNull FirebaseApp app) {
        return getOrCreateInstance(app);
    }

    @Keep
    public static FirebaseAuth getInstance() {
        return getOrCreateInstance(FirebaseApp.getInstance());
    }

    /**
     * Static access to the current user field; null when signed out.
     */
    public static FirebaseUser getUserOf(FirebaseAuth auth) {
        return auth.currentUser;
    }

    public static List getAuthStateListeners(FirebaseAuth auth) {
        return auth.authStateListeners;
    }

    /**
     * The listener is added first, then an AddAuthStateListenerTask for it is queued on
     * taskExecutor. Adding the same listener twice stores it twice.
     */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        this.authStateListeners.add(listener);
        this.taskExecutor.execute(new AddAuthStateListenerTask(this,
                listener));
    }

    /**
     * Mirrors addAuthStateListener for ID-token listeners, queuing an AddIdTokenListenerTask after
     * the add.
     */
    public void addIdTokenListener(@NonNull IdTokenListener listener) {
        this.idTokenListeners.add(listener);
        this.taskExecutor.execute(new AddIdTokenListenerTask(this,
                listener));
    }

    /**
     * On success, CurrentUserCallback makes the new account the current user and persists it, just
     * as a sign-in does.
     */
    @NonNull
    public Task<AuthResult> createUserWithEmailAndPassword(
            @NonNull String email, @NonNull String password) {
        Preconditions.checkNotNull(email);
        Preconditions.checkNotNull(password);
        return apiClient.doWrite(
                ApiClient.prepare(new CreateUserWithEmailAndPassword(
                    email, password).withApp(firebaseApp).withCallback(new CurrentUserCallback())));
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return this.currentUser;
    }

    /**
     * No callback is attached, so the lookup never changes or persists the current user.
     */
    @NonNull
    public Task<ProviderQueryResult> fetchProvidersForEmail(
            @NonNull String email) {
        Preconditions.checkNotNull(email);
        ApiClient apiClient = this.apiClient;
        FirebaseApp firebaseApp = this.firebaseApp;
        return apiClient.doRead(
                ApiClient.prepare(new FetchProvidersForEmail(
                        email).withApp(firebaseApp)));
    }

    /**
     * Reads under languageLock so it sees the latest value set by setLanguageCode or
     * useAppLanguage from another thread.
     */
    @Nullable
    public String getLanguageCode() {
        String str;
        synchronized (languageLock) {
            str = this.languageCode;
        }
        return str;
    }

    @Override
    @Nullable
    public final String getUid() {
        return this.currentUser == null ? null : this.currentUser.getUid();
    }

    /**
     * Passes the current access token string, or null on sign-out, inside a TokenListenerEvent.
     * The notification itself is queued on taskExecutor rather than calling listeners here.
     */
    private final void notifyIdTokenListeners(@Nullable FirebaseUser user) {
        String token;
        StringBuilder stringBuilder;
        if (user != null) {
            token = user.getUid();
            stringBuilder = new StringBuilder(String.valueOf(token).
                    length() + 45);
            stringBuilder.append("Notifying id token listeners about user ( ").
                    append(token).append(" ).");
        }
        token = user != null ? user.getAccessTokenString() : null;
        this.taskExecutor.execute(new NotifyIdTokenTask(this, new TokenListenerEvent(token)));
    }

    /**
     * Carries no user or token. The queued NotifyAuthStateTask receives only this instance.
     */
    private final void notifyAuthStateListeners(@Nullable FirebaseUser user) {
        if (user != null) {
            String uid = user.getUid();
            new StringBuilder(String.valueOf(uid).length() + 47).
                    append("Notifying auth state listeners about user ( ").
                    append(uid).append(" ).");
        }
        this.taskExecutor.execute(new NotifyAuthStateTask(this));
    }

    /**
     * Removes one occurrence. A listener added twice stays registered once.
     */
    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        this.authStateListeners.remove(listener);
    }

    public void removeIdTokenListener(@NonNull IdTokenListener listener) {
        this.idTokenListeners.remove(listener);
    }

    /**
     * Delegates to the two-argument overload with null settings. That overload creates settings
     * only when a language code is set.
     */
    @NonNull
    public Task<Void> sendPasswordResetEmail(@NonNull String email) {
        Preconditions.checkNotNull(email);
        return sendPasswordResetEmail(email, (ActionCodeSettings) null);
    }

    /**
     * Overrides any value from useAppLanguage. Later emails pick it up through their
     * ActionCodeSettings.
     */
    public void setLanguageCode(@NonNull String languageCode) {
        Preconditions.checkNotNull(languageCode);
        synchronized (this.languageLock) {
            this.languageCode = languageCode;
        }
    }

    /**
     * Same ApiClient path as the email branch of signInWithCredential. CurrentUserCallback
     * installs and persists the user.
     */
    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(
            @NonNull String email, @NonNull String password) {
        Preconditions.checkNotNull(email);
        Preconditions.checkNotNull(password);
        return apiClient.signInWithEmailAndPassword(firebaseApp, email, password, new CurrentUserCallback());
    }

    public void signOut() {
        signOutUser();
    }

    /**
     * When a language code is set, the caller's settings object is modified in place, or a new
     * default one is built if it is null. When no language code is set, the settings pass through
     * unchanged, possibly null.
     */
    @NonNull
    public final Task<Void> sendVerificationEmail(
            @NonNull ActionCodeSettings actionCodeSettings, @NonNull String email) {
        Preconditions.checkNotNull(email);
        if (this.languageCode != null) {
            if (actionCodeSettings == null) {
                actionCodeSettings = ActionCodeSettings.newBuilder().build();
            }
            actionCodeSettings.setLanguageCode(this.languageCode);
        }
        return apiClient.sendVerificationEmail(this.firebaseApp, actionCodeSettings, email);
    }

    /**
     * Synchronized, so two threads cannot create separate instances for the same persistence key.
     * The FirebaseAuthImpl is registered as the app's token provider before being cached.
     */
    private static synchronized FirebaseAuth getOrCreateInstance(@NonNull FirebaseApp app) {
        FirebaseAuth instance = instances.get(app.getPersistenceKey());
        if (instance == null) {
            FirebaseAuthImpl newInstance = new FirebaseAuthImpl(app);
            app.setTokenProvider(newInstance);
            if (defaultInstance == null) {
                defaultInstance = newInstance;
            }
            instances.put(app.getPersistenceKey(), newInstance);
            return newInstance;
        }
        return instance;
    }

    /**
     * A default locale other than Locale.US yields its tag, then ", ", then the US tag. A US
     * default yields just its tag. The separator is skipped when the first tag is empty.
     */
    public void useAppLanguage() {
        synchronized (this.languageLock) {
            Locale locale = Locale.getDefault();
            StringBuilder stringBuilder = new StringBuilder();
            LocaleUtils.appendLanguageTag(stringBuilder, locale);
            if (!locale.equals(Locale.US)) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                LocaleUtils.appendLanguageTag(stringBuilder, Locale.US);
            }
            this.languageCode = stringBuilder.toString();
        }
    }

    /**
     * Applies the same language-code handling as sendVerificationEmail, then sends a
     * SendSignInLinkEmail request with the email and settings.
     */
    @NonNull
    public Task<Void> sendPasswordResetEmail(
            @NonNull String email, @Nullable ActionCodeSettings actionCodeSettings) {
        Preconditions.checkNotNull(email);
        if (this.languageCode != null) {
            if (actionCodeSettings == null) {
                actionCodeSettings = ActionCodeSettings.newBuilder().build();
            }
            actionCodeSettings.setLanguageCode(this.languageCode);
        }
        return apiClient.doWrite(ApiClient.prepare(new SendSignInLinkEmail(
                email, actionCodeSettings).withApp(firebaseApp)));
    }

    /**
     * Sent with only the app attached. This and the following action-code methods never change the
     * current user.
     */
    @NonNull
    public Task<ActionCodeResult> checkActionCode(@NonNull String code) {
        Preconditions.checkNotNull(code);
        return apiClient.doWrite(ApiClient.prepare(new CheckActionCode(
                code).withApp(firebaseApp)));
    }

    @NonNull
    public Task<Void> applyActionCode(@NonNull String code) {
        Preconditions.checkNotNull(code);
        return apiClient.doWrite(ApiClient.prepare(new ApplyActionCode(
                code).withApp(firebaseApp)));
    }

    @NonNull
    public Task<String> verifyPasswordResetCode(@NonNull String code) {
        Preconditions.checkNotNull(code);
        return apiClient.doWrite(ApiClient.prepare(new VerifyPasswordResetCode(
                code).withApp(firebaseApp)));
    }

    @NonNull
    public Task<Void> confirmPasswordReset(
            @NonNull String code, @NonNull String newPassword) {
        Preconditions.checkNotNull(code);
        Preconditions.checkNotNull(newPassword);
        return apiClient.doWrite(ApiClient.prepare(new ConfirmPasswordReset(
                code, newPassword).withApp(firebaseApp)));
    }

    /**
     * Hands the email to apiClient.sendVerificationEmail with null settings, so no language code
     * is applied, and returns that task.
     */
    @NonNull
    public final Task<Void> fetchSignInMethods(
            @NonNull String email) {
        Preconditions.checkNotNull(email);
        return apiClient.sendVerificationEmail(firebaseApp, null, email);
    }

    /**
     * Follows the same pattern as the other user-bound updates: success refreshes the current user
     * through the inherited onSuccess, and the listed error statuses sign out.
     */
    @NonNull
    public final Task<Void> updateProfile(
            @NonNull FirebaseUser user,
            @NonNull UserProfileChangeRequest profile) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(profile);
        ApiClient apiClient = this.apiClient;
        FirebaseApp firebaseApp = this.firebaseApp;
        SignOutOnErrorCallback callback = new SignOutOnErrorCallback();
        return apiClient.doWrite(
                ApiClient.prepare(new UpdateProfile(
                        profile).withApp(firebaseApp).withUser(user).withCallback((Callback) callback)
                        .withErrorCallback(callback)));
    }

    /**
     * Only the provider id is sent. The local provider data changes only if the success callback
     * delivers an updated user.
     */
    @NonNull
    public final Task<Void> deleteProviderInfo(
            @NonNull FirebaseUser user, @NonNull String providerId) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(providerId);
        ApiClient apiClient = this.apiClient;
        FirebaseApp firebaseApp = this.firebaseApp;
        SignOutOnErrorCallback callback = new SignOutOnErrorCallback();
        return apiClient.doWrite(
                ApiClient.prepare(new DeleteProviderInfo(
                        providerId).withApp(firebaseApp).withUser(user).withCallback((Callback) callback)
                        .withErrorCallback(callback)));
    }

    @NonNull
    public final Task<Void> updatePhoneNumber(
            @NonNull FirebaseUser user,
            @NonNull PhoneAuthCredential credential) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(credential);
        ApiClient apiClient = this.apiClient;
        FirebaseApp firebaseApp = this.firebaseApp;
        SignOutOnErrorCallback callback = new SignOutOnErrorCallback();
        return apiClient.doWrite(
                ApiClient.prepare(new UpdatePhoneNumber(
                        credential).withApp(firebaseApp).withUser(user).withCallback((Callback) callback)
                        .withErrorCallback(callback)));
    }

    @NonNull
    public final Task<Void> updateEmail(
            @NonNull FirebaseUser user, @NonNull String email) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(email);
        ApiClient apiClient = this.apiClient;
        FirebaseApp firebaseApp = this.firebaseApp;
        SignOutOnErrorCallback callback = new SignOutOnErrorCallback();
        return apiClient.doWrite(
                ApiClient.prepare(new UpdateEmail(
                        email).withApp(firebaseApp).withUser(user).withCallback((Callback) callback)
                        .withErrorCallback(callback)));
    }

    /**
     * Delegates to getAccessToken with currentUser. When signed out, this fails with status 17495
     * instead of throwing.
     */
    @Override
    @NonNull
    public final Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return getAccessToken(this.currentUser, forceRefresh);
    }

    /**
     * DeleteCallback receives this instance and the user being deleted, and serves as both user
     * callback and error callback. No app is attached to this request.
     */
    @NonNull
    public final Task<Void> deleteUser(@NonNull FirebaseUser user) {
        Preconditions.checkNotNull(user);
        ApiClient apiClient = this.apiClient;
        DeleteCallback callback = new DeleteCallback(this,
                user);
        return apiClient.doWrite(
                ApiClient.prepare(new DeleteUser().
                        withUser(user).withUserCallback((UserCallback) callback).withErrorCallback(callback)));
    }

    /**
     * Storage is cleared and currentUser nulled before notifications are queued, so a listener
     * calling getCurrentUser sees null. The FIREBASE_USER removal and both notifications run even
     * when already signed out.
     */
    public final void signOutUser() {
        if (this.currentUser != null) {
            UserStorage userStorage = this.userStorage;
            FirebaseUser user = this.currentUser;
            Preconditions.checkNotNull(user);
            userStorage.remove(
                    String.format("com.google.firebase.auth.GET_TOKEN_RESPONSE.%s", user.getUid()));
            this.currentUser = null;
        }
        this.userStorage.remove("com.google.firebase.auth.FIREBASE_USER");
        notifyIdTokenListeners((FirebaseUser) null);
        notifyAuthStateListeners((FirebaseUser) null);
    }

    // Signs the user out when the backend reports the account as gone, expired or disabled.
    final class SignOutOnErrorCallback
            extends CurrentUserCallback
            implements Callback, ErrorCallback {
        /**
         * The enclosing instance, captured so onError can sign it out.
         */
        private FirebaseAuth auth;

        SignOutOnErrorCallback() {
            super();
            this.auth = FirebaseAuth.this;
        }

        /**
         * Only status codes 17011, 17021 and 17005 trigger signOut, which clears storage and
         * notifies both listener kinds. Any other error leaves the current user in place.
         */
        @Override
        public final void onError(Status status) {
            if ((status.statusCode == 17011) ||
                    (status.statusCode == 17021) ||
                    (status.statusCode == 17005)) {
                this.auth.signOut();
            }
        }
    }

    /**
     * Used for sign-in and account-creation requests, and as the base of SignOutOnErrorCallback,
     * so every successful request routes its user through setCurrentUser.
     */
    class CurrentUserCallback implements Callback {
        private FirebaseAuth auth;

        CurrentUserCallback() {
            this.auth = FirebaseAuth.this;
        }

        @Override
        public final void onSuccess(@NonNull GetTokenResponse tokenResponse, @NonNull FirebaseUser user) {
            Preconditions.checkNotNull(tokenResponse);
            Preconditions.checkNotNull(user);
            // The token is set on the returned user before setCurrentUser runs. Passing true makes
            // setCurrentUser persist both the user and the token.
            user.setTokenResponse(tokenResponse);
            this.auth.setCurrentUser(user, tokenResponse, true);
        }
    }
}
