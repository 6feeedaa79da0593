/*
 * Runs a first-run flow inside an activity that implements FreContract.FreView, keeping one
 * FreState that the pages read through getState. signIn waits for a messaging token and a
 * connected auth client, with tokenReceiver and connectionCallbacks retrying it. It then signs in
 * to Firebase either anonymously or through a silent Google sign-in that handleSignInResult
 * completes. Images move from pickImage through the permission and activity-result callbacks into
 * loadImage, whose results reach bitmapTarget and then pendingTarget. Static helpers start sync
 * after login, clear data on logout and decide at launch whether to open FreActivity.
 */
package kr.co.zalsario.wire.ui.fre;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.contact.ContactSyncIntentService;
import kr.co.zalsario.wire.components.feed.FeedSyncIntentService;
import kr.co.zalsario.wire.components.gapi.InstanceIDService;
import kr.co.zalsario.wire.components.gapi.TaskService;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.components.profile.ProfileSyncIntentService;

import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.ShortcutHelper;
import org.chromium.chrome.browser.document.ChromeLauncherActivity;
import org.chromium.chrome.browser.init.ChromeBrowserInitializer;
import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.util.IntentUtils;
import org.chromium.chrome.browser.vr_shell.VrFirstRunActivity;
import org.chromium.chrome.browser.vr_shell.VrIntentUtils;
import org.chromium.chrome.browser.vr_shell.VrShellDelegate;

import unnamed.OnCompleteListener;
import unnamed.Task;
import unnamed.Realm;
import unnamed.CircleTransformation;
import unnamed.AuthManager;
import unnamed.HomepageEntry;
import unnamed.IntentFactory;
import unnamed.PreferenceProvider;
import unnamed.AppComponent;
import unnamed.AgreementLoader;
import unnamed.FreContract;
import unnamed.ProfileSyncHandler;
import unnamed.FrePagerAdapter;
import unnamed.ReceiverRegistry;
import unnamed.Auth;
import unnamed.GoogleSignInResult;
import unnamed.PlayApiClient;
import unnamed.OptionalPendingResult;
import unnamed.Result;
import unnamed.ResultCallback;

public class FreMediator extends Fragment implements FreContract.FrePresenter {

    private static final boolean assertionsDisabled;

    /**
     * Target supplied by the caller of pickImage or loadImage. It is held across the permission
     * and picker round trips, then used and cleared by bitmapTarget once a load ends.
     */
    private Target pendingTarget;
    private Picasso picasso;
    /**
     * The single state object shared with the pages and handed to ProfileSyncHandler. It is saved
     * whole in onSaveInstanceState, but onCreate restores only part of it.
     */
    private final FreState state = new FreState();
    private FrePagerAdapter pagerAdapter;
    /**
     * Terms loader started by loadTermsText. It is kept so that onDestroy can cancel it if it is
     * still running.
     */
    private AgreementLoader pendingTask;
    /**
     * Taken from the view's component in onActivityCreated and set back to null in onDestroy, so
     * every use outside that window checks it for null first.
     */
    private AuthManager authManager;

    /**
     * Registered with authManager in onActivityCreated and removed in onDestroy.
     */
    private final PlayApiClient.ConnectionCallbacks connectionCallbacks =
            new PlayApiClient.ConnectionCallbacks() {
        @Override
        public final void onConnected(@Nullable Bundle bundle) {
            FreContract.FrePageView pagePresenter =
                    getPagePresenter();
            if (pagePresenter != null) {
                getPagePresenter();
            }
            // Resumes a sign-in that signIn deferred because the client was not connected. The
            // isAdded check skips it after the fragment has left its activity.
            if (isAdded() && state.signInPending) {
                signIn(false);
            }
        }

        @Override
        public final void onConnectionSuspended(int i) {
            FreContract.FrePageView pagePresenter =
                    getPagePresenter();
            if (pagePresenter != null) {
                getPagePresenter().onConnectionSuspended(i);
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. When a non-empty token arrives, a
     * sign-in deferred for lack of a token is retried, keeping the anonymous choice from the first
     * attempt.
     */
    private final InstanceIDService.Receiver tokenReceiver
            = new InstanceIDService.Receiver() {
        @Override
        public final void onTokenReceived(String token) {
            if (!TextUtils.isEmpty(token) && state.signInPending) {
                signIn(state.anonymous);
            }
        }
    };

    /**
     * Picasso holds targets only weakly, so this target is a field. That keeps it alive while a
     * load runs and lets onDestroy cancel the request by identity.
     */
    private final Target bitmapTarget = new Target() {
        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            state.imageLoading = false;
            // A loaded image keeps photoUrl only when uploadImage is still false and
            // photoUrl is a non-empty URL matching imageUrlPattern. Otherwise uploadImage
            // becomes true and photoUrl is cleared.
            if (!TextUtils.isEmpty(state.photoUrl)) {
                String photoUrl = state.photoUrl;
                if (!imageUrlPattern.matcher(photoUrl).matches()) {
                    state.uploadImage = true;
                }
            } else {
                state.uploadImage = true;
            }

            if (state.uploadImage) {
                state.photoUrl = null;
            }

            if (pendingTarget != null) {
                pendingTarget.onBitmapLoaded(bitmap, from);
                pendingTarget = null;
            }
        }

        @Override
        public final void onBitmapFailed(Drawable errorDrawable) {
            state.imageLoading = false;
            // A failed load clears uploadImage, so nothing is marked for upload when no bitmap was
            // obtained.
            state.uploadImage = false;

            if (pendingTarget != null) {
                pendingTarget.onBitmapFailed(errorDrawable);
                pendingTarget = null;
            }
        }

        @Override
        public final void onPrepareLoad(final Drawable placeHolderDrawable) {
            // pendingTarget is not cleared here because onBitmapLoaded or onBitmapFailed still has
            // to reach it.
            if (pendingTarget != null) {
                pendingTarget.onPrepareLoad(placeHolderDrawable);
            }
        }
    };

    /**
     * Error runnable for enqueueTask. It hides the footer, resets the state, which also signs out,
     * and returns the pager to the first page with a busy message.
     */
    private final Runnable showErrorRunnable = new Runnable() {
        @Override
        public final void run() {
            if (getFreView() == null) {
                return;
            }
            getFreView().setFooterVisible(false);
            state.profileTaskRunning = false;
            // resetState runs before the second view check and needs only the context, so the
            // sign-out still happens if the view goes away in between.
            resetState();
            ProfileSyncHandler.getInstance().reset();
            if (getFreView() != null) {
                getFreView().showToast(getResources().getString(R.string.wire_app_busy_try_again_later));
                getFreView().setCurrentPage(0, false);
            }
        }
    };

    /**
     * Success runnable for enqueueTask, placed ahead of the caller's callback. It ends the
     * progress display and frees the handler without touching the state.
     */
    private final Runnable hideProgressRunnable = new Runnable() {
        @Override
        public final void run() {
            if (getFreView() == null) {
                return;
            }
            getFreView().setFooterVisible(false);
            state.profileTaskRunning = false;
            ProfileSyncHandler.getInstance().reset();
        }
    };

    /**
     * First runnable of enqueueAvatarUpdate. It only frees the handler, leaving the footer and
     * profileTaskRunning as they are.
     */
    private final Runnable cancelRunnable = new Runnable() {
        @Override
        public final void run() {
            ProfileSyncHandler.getInstance().reset();
        }
    };

    /**
     * One shared transformation instance, applied to every request made by loadImage.
     */
    private static final Transformation imageTransform = new unnamed.CircleTransformation();

    /**
     * matches() needs the whole URL to fit. The host must be followed by exactly two path segments
     * of 12 to 24 and 12 to 32 characters, none containing '/', '?' or '^', so any query string or
     * extra segment fails.
     */
    private static final Pattern imageUrlPattern =
            Pattern.compile("^http://images.app.example/([^/^?]{12,24})/([^/^?]{12,32})");

    @Nullable
    private FreContract.FrePageView getPagePresenter() {
        if (getFreView() != null) {
            return getFreView().getPagePresenter();
        }

        return null;
    }

    @Nullable
    public final FreContract.FreView getFreView() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof FreContract.FreView) {
            return (FreContract.FreView) activity;
        }

        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields, such as authManager, picasso and spannedText, across
        // activity recreation. onActivityCreated therefore runs again on the same object.
        setRetainInstance(true);

        FreState state = this.state;
        if (savedInstanceState != null) {
            // Restores the flags and URLs from a saved bundle. accountId, idToken and email are
            // not copied back.
            FreState restoredState = savedInstanceState.getParcelable("FreState");
            if (restoredState != null) {
                state.termsAccepted = restoredState.termsAccepted;
                state.signInPending = restoredState.signInPending;
                state.anonymous = restoredState.anonymous;
                state.signingIn = restoredState.signingIn;
                state.profileTaskRunning = restoredState.profileTaskRunning;
                state.imageLoading = restoredState.imageLoading;
                state.uploadImage = restoredState.uploadImage;
                state.nameEdited = restoredState.nameEdited;
                state.signedIn = restoredState.signedIn;
                state.displayName = restoredState.displayName;
                state.photoUrl = restoredState.photoUrl;
            }
        }

        ReceiverRegistry registry = ReceiverRegistry.getInstance(getContext());
        // Paired with the unregisterReceiver call in onDestroy. A retained fragment passes through
        // onCreate and onDestroy only once, so the receiver is registered exactly once.
        registry.registerReceiver(tokenReceiver, InstanceIDService.Receiver.filter);
    }

    private Spanned spannedText;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!assertionsDisabled && getFreView() == null) {
            throw new AssertionError();
        } else {
            // Requires a FreView host. The component supplies the auth manager and Picasso
            // instance used for the rest of the fragment's life.
            authManager = getFreView().getComponent().getAuthManager();
            authManager.addCallback(connectionCallbacks);
            connectClient();
            picasso = getFreView().getComponent().getPicasso();
            // The adapter is built once and then reused across recreation. onDetach clears it, so
            // a new one is built after the fragment is attached again.
            if (pagerAdapter == null) {
                pagerAdapter = new FrePagerAdapter(getActivity(), getActivity().getSupportFragmentManager());
            }

            getFreView().setPagerAdapter(pagerAdapter);
            // Preloads the terms text into the spannedText cache so that later calls to
            // loadTermsText can answer at once.
            if (spannedText == null) {
                loadTermsText(new AgreementLoader.OnHtmlLoadedListener() {
                    @Override
                    public final void onHtmlLoaded(Spanned spanned) {
                        spannedText = spanned;
                    }
                });
            }

        }
    }

    @Override
    public void onDetach() {
        pagerAdapter = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The state is wiped only when the user never finished authenticating. A completed sign-in
        // keeps its state.
        if (!WireApplication.getComponent(getContext()).isAuthenticated()) {
            resetState();
        }

        if (authManager != null) {
            authManager.setSignInInProgress(false);
            authManager.disconnect();
        }

        if (authManager != null) {
            authManager.removeCallback(connectionCallbacks);
            authManager = null;
        }
        if (picasso != null) {
            // Cancels any image load still in flight so that bitmapTarget receives no callback
            // after destruction.
            picasso.cancelRequest(bitmapTarget);
            picasso = null;
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        ReceiverRegistry registry = ReceiverRegistry.getInstance(getContext());
        registry.unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("FreState", state);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 263 is the request code used by pickImage. Any other code goes to the default handling.
        if (requestCode != 263) {
            super.onActivityResult(requestCode, resultCode, data);

            return;
        }
        // Without a target there is nowhere to deliver the picked image, so the result is dropped.
        if (pendingTarget == null) {
            return;
        }
        String url = null;
        List<String> uris = null;
        // Only RESULT_OK with data counts. Cancelling the picker leaves url null and loads
        // nothing.
        if (data != null && resultCode == Activity.RESULT_OK) {
            uris = data.getStringArrayListExtra("select_result");
        }

        if (uris != null && uris.size() > 0 && !TextUtils.isEmpty(uris.get(0))) {
            url = uris.get(0);
        }

        if (!TextUtils.isEmpty(url)) {
            // A picked image is marked for upload before the load. bitmapTarget can clear the flag
            // again if the load fails.
            state.uploadImage = true;
            loadImage(url, pendingTarget);
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 16 is the request code used by pickImage when it asks for storage permission.
        if (requestCode != 16) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            return;
        }

        // Every entry must be granted, and an empty array counts as denied. For example, results
        // of [GRANTED, DENIED] give false, and the picker does not open.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }

        if (granted && pendingTarget != null) {
            // Reenters pickImage, which now passes its permission check and opens the picker.
            pickImage(pendingTarget);
            return;
        }
    }

    @Override
    public final void connectClient() {
        if (authManager == null) {
            return;
        }
        // Marks sign-in as in progress on the manager before connecting, and does nothing if the
        // client is already connected.
        if (!authManager.apiClient.isConnected()) {
            authManager.setSignInInProgress(true);
            authManager.connect();
        }
    }

    @Override
    public final boolean resolveConnectionFailure() {
        if (authManager == null) {
            return false;
        } else {
            // Returns whatever showErrorDialog reports. Dismissing the dialog tells the page that
            // sign-in was cancelled.
            return authManager.showErrorDialog(getActivity(), new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface cancel) {
                    FreContract.FrePageView pagePresenter = getPagePresenter();
                    if (pagePresenter != null) {
                        getPagePresenter().onSignInCancelled();
                    }
                }
            });
        }
    }

    @Override
    public final void signIn(boolean anonymous) {
        if (getFreView() == null) {
            return;
        }
        state.anonymous = anonymous;
        // Without a messaging token, sign-in is deferred by setting signInPending. tokenReceiver
        // or onConnected calls signIn again later.
        if (TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())) {
            getFreView().showToast(getString(R.string.wire_fre_start_app_failed));
            state.signInPending = true;
            return;
        }
        state.signInPending = false;


        if (anonymous) {
            getFreView().setFooterVisible(true);
            final FirebaseAuth auth = FirebaseAuth.getInstance();
            // Completion runs on a new single-thread executor, so view and state updates are
            // posted back to the UI thread.
            auth.signInAnonymously().addOnCompleteListener(Executors.newSingleThreadExecutor(), new OnCompleteListener<AuthResult>() {
                @Override
                public final void onComplete(@NonNull Task<AuthResult> task) {
                    state.profileTaskRunning = false;
                    ThreadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            if (getFreView() == null) {
                                return;
                            }
                            if (task.isSuccessful() && auth.getCurrentUser() != null) {
                                FreState state = FreMediator.this.state;
                                auth.getCurrentUser();
                                // Anonymous users get a fixed placeholder image scheme as
                                // photoUrl and no account fields.
                                String photoUrl = "wire://default-image";
                                state.signedIn = true;
                                state.photoUrl = photoUrl;
                                FreContract.FrePageView pagePresenter = getPagePresenter();
                                if (pagePresenter != null) {
                                    getPagePresenter().onSignedIn();
                                }
                            } else {
                                getFreView().setFooterVisible(false);
                                state.signingIn = false;
                                getFreView().showToast(getString(R.string.wire_app_busy_try_again_later));
                            }
                        }
                    });
                }
            });
            return;
        }

        if (authManager != null) {
            // If the client is not connected, the sign-in is deferred: signInPending makes
            // onConnected call signIn(false) once the connection is made.
            if (!authManager.apiClient.isConnected()) {
                state.signingIn = false;
                state.signInPending = true;
                authManager.connect();
                return;
            }

            AuthManager manager = authManager;
            ResultCallback callback = new ResultCallback() {
                @Override
                public final void onResult(@NonNull Result result) {
                    GoogleSignInResult signInResult = (GoogleSignInResult) result;
                    handleSignInResult(signInResult);
                }
            };

            if (!manager.apiClient.isConnected()) {
                throw new IllegalStateException("Establish connection first");
            }

            // Silent sign-in can finish at once, in which case the callback runs synchronously.
            // Otherwise the result arrives later through the same callback.
            OptionalPendingResult pending = Auth.GoogleSignInApi.silentSignIn(manager.apiClient);
            if (pending.isDone()) {
                callback.onResult(pending.get());
            } else {
                pending.setResultCallback(callback);
            }
        }
    }

    @Override
    public final void resetState() {
        FreState state = this.state;
        state.termsAccepted = false;
        state.signInPending = false;
        state.anonymous = false;
        state.signingIn = false;
        state.profileTaskRunning = false;
        state.imageLoading = false;
        state.uploadImage = false;
        state.nameEdited = false;
        state.signedIn = false;
        state.displayName = null;
        state.photoUrl = null;
        state.accountId = null;
        state.idToken = null;
        state.email = null;
        state.termsAccepted = true;

        if (authManager != null) {
            if (getContext() != null) {
                authManager.signOut(getContext());
                authManager.revokeAccess();
            }
        }
    }

    @Override
    public final void handleSignInResult(GoogleSignInResult result) {
        if (authManager == null) {
            return;
        }
        final GoogleSignInAccount account = result.account;
        // A successful silent sign-in with an account is exchanged for a Firebase credential built
        // from the Google ID token. Any other result falls through to the interactive sign-in
        // below.
        if (result.status.isSuccess() && account != null) {
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            state.signingIn = true;
            FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(Executors.newSingleThreadExecutor(), new OnCompleteListener<AuthResult>() {
                @Override
                public final void onComplete(@NonNull Task<AuthResult> task) {
                    state.profileTaskRunning = false;
                    if (task.isSuccessful() && FirebaseAuth.getInstance().getCurrentUser() != null) {
                        ThreadUtils.postOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                String photoUrl;
                                if (account != null && account.getPhotoUrl() != null) {
                                    photoUrl = account.getPhotoUrl().toString();
                                } else {
                                    photoUrl = null;
                                }
                                if (photoUrl != null) {
                                    // Only photo URLs matched by FreState.googleContentPattern are
                                    // kept, with the text of group 1 removed. replaceAll treats
                                    // that text as a regex, and a URL that does not match is
                                    // dropped.
                                    Matcher matcher = FreState.googleContentPattern.matcher(photoUrl);
                                    if (matcher.matches()) {
                                        photoUrl = photoUrl.replaceAll(matcher.group(1), "");
                                    } else {
                                        photoUrl = null;
                                    }
                                }
                                FreState state = FreMediator.this.state;
                                state.signedIn = true;
                                state.displayName = account != null ? account.getDisplayName() : null;
                                state.photoUrl = photoUrl;
                                // The id, token and email are kept only for Google sign-in.
                                // onCreate does not restore these three fields.
                                state.accountId = account.getId();
                                state.idToken = account.getIdToken();
                                state.email = account.getEmail();

                                FreContract.FrePageView pagePresenter = getPagePresenter();
                                if (pagePresenter != null) {
                                    getPagePresenter().onSignedIn();
                                }
                            }
                        });

                    } else {
                        state.signingIn = false;
                        ThreadUtils.postOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                if (getFreView() != null) {
                                    getFreView().showToast(getString(R.string.wire_app_busy_try_again_later));
                                }
                            }
                        });
                    }
                }
            });
            return;
        }

        if (getActivity() != null) {
            // Started from the activity rather than this fragment, so the result for code 257 goes
            // to the activity's own onActivityResult, not to the handler above, which accepts only
            // 263.
            getActivity().startActivityForResult(authManager.getSignInIntent(), 257);
            return;
        }
    }

    /**
     * Asks the page presenter to set the buttons again for the current page.
     */
    @Override
    public final void refreshNavigation(boolean refresh) {
        // Does nothing when refresh is false or no page presenter is reachable.
        if (refresh && getPagePresenter() != null) {
            getPagePresenter().reloadCurrentPage();
        }
    }

    /**
     * True past the first page.
     */
    @Override
    public final boolean canGoBack() {
        return getFreView() != null && getFreView().getCurrentPage() > 0;
    }

    @Override
    public final void goBack() {
        if (getFreView() != null) {
            // The step back is animated. canGoBack reports whether a page before the current one
            // exists.
            getFreView().setCurrentPage(getFreView().getCurrentPage() - 1, true);
        }
    }

    @Override
    public final FrePagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public final FreState getState() {
        return state;
    }

    @Override
    public final void setComplete(boolean completed) {
        // Completion is stored in termsAccepted, and the current page is reloaded so its controls
        // reflect the new value.
        state.termsAccepted = completed;
        if (getPagePresenter() != null) {
            getPagePresenter().reloadCurrentPage();
        }
    }

    @Override
    public final void loadTermsText(@NonNull AgreementLoader.OnHtmlLoadedListener listener) {
        // A null or empty cache starts an asynchronous load, and the listener is called when it
        // finishes. A cached value is delivered synchronously instead.
        if (TextUtils.isEmpty(spannedText)) {
            pendingTask = AgreementLoader.load(getResources(), getString(R.string.wire_holder_markdown_agreements_path), listener);
        } else {
            listener.onHtmlLoaded(spannedText);
        }
    }

    @Override
    public final void pickImage(@Nullable Target target) {
        if (!isAdded()) {
            return;
        }

        // The target is stored before any branch so that both the permission callback and the
        // picker result can reach it.
        pendingTarget = target;
        // 0 is PackageManager.PERMISSION_GRANTED. Without the permission, the request returns in
        // onRequestPermissionsResult with code 16.
        boolean hasPermission = isAdded() && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0;
        if (!hasPermission) {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            }, 16);
        } else {
            // The picker result returns to this fragment's onActivityResult with code 263.
            startActivityForResult(IntentFactory.createImagePickerIntent(getContext(), false), 263);
        }
    }

    @Override
    public final void loadImage(@Nullable String path, @Nullable Target target) {
        // imageLoading marks a load in flight. Its request on bitmapTarget is cancelled so that
        // only the newest load reports back.
        if (state.imageLoading) {
            picasso.cancelRequest(bitmapTarget);
        }

        RequestCreator request;
        // An empty path loads the bundled default image and forgets photoUrl. A path that is not
        // a web URL, such as "/sdcard/a.jpg", is read as a local file. A web URL is fetched.
        if (TextUtils.isEmpty(path)) {
            request = picasso.load(R.drawable.fre_img_onboarding_image_default);
            state.photoUrl = null;
        } else if (!Patterns.WEB_URL.matcher(path).matches()) {
            File file = new File(path);
            request = picasso.load(file);
            state.photoUrl = path;
        } else {
            request = picasso.load(path);
            state.photoUrl = path;
        }
        state.imageLoading = true;
        // Replaces any earlier pendingTarget, so only the caller of the newest load is notified.
        pendingTarget = target;
        // Every image is resized to 512 by 512, center-cropped and transformed. A failure shows
        // the default drawable and reaches bitmapTarget.onBitmapFailed.
        request.resize(512, 512).centerCrop().error(R.drawable.fre_img_onboarding_image_default).transform(imageTransform).into(bitmapTarget);
    }

    @Override
    public final void enqueueTask(Runnable callback) {
        // profileTaskRunning stays true while the queued work runs. hideProgressRunnable and
        // showErrorRunnable both clear it.
        state.profileTaskRunning = true;
        // hideProgressRunnable always comes first, followed by the caller's callback when one is
        // given.
        Runnable[] executors = {
                hideProgressRunnable
        };

        if (callback != null) {
            executors = new Runnable[]{
                    hideProgressRunnable, callback
            };
        }

        // The handler is a shared instance whose fields are set just before the message is sent. A
        // later call to this method or enqueueAvatarUpdate overwrites them.
        ProfileSyncHandler handler = ProfileSyncHandler.getInstance();
        handler.pendingCallbacks = executors;
        handler.pendingCallback = showErrorRunnable;
        handler.state = state;
        handler.sendMessage(handler.obtainMessage(100));
    }

    @Override
    public final void enqueueAvatarUpdate(String displayName, Bitmap iconBitmap, Runnable callback) {
        // The name is stored in the state at once, before message 101 is handled.
        state.displayName = displayName;
        ProfileSyncHandler handler = ProfileSyncHandler.getInstance();
        // cancelRunnable frees the handler before the caller's callback runs.
        Runnable[] executors = new Runnable[]{cancelRunnable, callback};
        handler.pendingName = displayName;
        handler.pendingBitmap = iconBitmap;
        handler.pendingCallbacks = executors;
        handler.state = state;
        handler.sendMessage(handler.obtainMessage(101));
    }

    @Override
    public final void saveHomepage(HomepageEntry entry) {
        String url = null;
        // A null entry leaves url null, so the saved homepage URL is set to null. An enabled entry
        // also gets a shortcut.
        if (entry != null) {
            url = entry.url;
            if (entry.enabled) {
                ShortcutHelper.addShortcut$3406be0e(entry);
            }
        }

        if (getFreView() != null) {
            AccountPreferences preferences = getFreView().getComponent().getPreferences().get(AccountPreferences.class);
            // An entry with id "custom" also stores its URL as the custom homepage, in addition to
            // the general homepage URL.
            if (entry != null && entry.id.equals("custom")) {
                preferences.setHomepageCustomUrl(url);
            }
            preferences.setHomepageUrl(url);
        }
    }

    /**
     * Starts signed-in background work. Auth tokens are refreshed, the offline page profile id is
     * set, and contact, feed and profile sync are started. Nothing happens for an unauthenticated
     * component.
     */
    public static void initializeApp(@NonNull AppComponent component) {
        if (!component.isAuthenticated()) {
            return;
        }

        WireApplication application = component.application();
        component.apiServices().client.refreshAuthorization();
        component.downloadAuthSetter().refresh();
        WireApplication initializerContext = component.application();
        if (WireApplication.getComponent().isAuthenticated()) {
            ChromeBrowserInitializer instance = ChromeBrowserInitializer.getInstance(initializerContext);
            // The profile id can be set only after native initialization, and only when a user id
            // is stored. mIsProfileIdSet makes this a one-time step per bridge.
            if (instance.mNativeInitializationComplete) {
                PreferenceProvider provider = WireApplication.getComponent().preferences();
                AccountPreferences accountPreferences = provider.get(AccountPreferences.class);
                String userId = accountPreferences.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    Profile profile = Profile.getLastUsedProfile().getOriginalProfile();
                    OfflinePageBridge supportBridge = OfflinePageBridge.getForProfile(profile);
                    if (!supportBridge.mIsProfileIdSet && !TextUtils.isEmpty(userId)) {
                        supportBridge.nativeSetProfileId(supportBridge.mNativeOfflinePageBridge, userId);
                        supportBridge.mIsProfileIdSet = true;
                    }
                }
            }
        }

        WireApplication syncApplication = component.application();
        ContactSyncIntentService.startSync(syncApplication);
        // Watches the contacts provider, including descendant URIs, so that contact changes notify
        // the application's observer.
        syncApplication.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, syncApplication.contentObserver);
        application.startService(new Intent(application, FeedSyncIntentService.class));
        application.startService(new Intent(application, ProfileSyncIntentService.class));
    }

    /**
     * Undoes initializeApp and clears user data. Tasks and the sync services are stopped first so
     * they stop writing, then the database contents are deleted and both preference sets are
     * wiped.
     */
    public static void logout(Context context) {
        TaskService.cancelAllTasks(context);
        context.stopService(new Intent(context, FeedSyncIntentService.class));
        context.stopService(new Intent(context, ProfileSyncIntentService.class));
        context.stopService(new Intent(context, ContactSyncIntentService.class));
        AppComponent component = WireApplication.getComponent(context);
        Realm realm = null;
        // The delete runs in one transaction. The finally block closes the database even if the
        // delete throws before commit.
        try {
            realm = component.realm();
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        PreferenceProvider provider = component.preferences();
        provider.get(AccountPreferences.class).wipe();
        provider.get(SettingsPreferences.class).wipe();
    }

    /**
     * Returns an intent for FreActivity when a MAIN or VIEW launch finds no usable login, and null
     * otherwise. For example, authenticated with a stored user id gives null. Authenticated
     * without one triggers a logout and then the FRE intent. Other actions always give null.
     */
    public static Intent getRedirectIntent(@NonNull Context context, @Nullable Intent intent) {
        if (intent != null && intent.getBooleanExtra("skip_first_run_experience", false)) {
            return null;
        }

        boolean mainAction = intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_MAIN);
        boolean viewAction = intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW);
        if (mainAction || viewAction) {
            AppComponent component = WireApplication.getComponent(context);
            AccountPreferences preferences = component.preferences().get(AccountPreferences.class);
            boolean authenticated = component.isAuthenticated();
            boolean hasUserId = !TextUtils.isEmpty(preferences.getUserId());

            // An authenticated component without a stored user id counts as inconsistent, so local
            // data is cleared and the user goes through first run again.
            if (authenticated && !hasUserId) {
                FreMediator.logout(context);
                authenticated = false;
            }

            if (!authenticated) {
                return newFreIntent(context);
            }
        }

        return null;
    }

    public static boolean launchFreIfNeeded(Context context, Intent intent) {
        boolean redirect = IntentUtils.safeGetBooleanExtra(intent, "Extra.FreActivityResult", false);
        boolean redirect2 = IntentUtils.safeGetBooleanExtra(intent, "Extra.FreComplete", false);
        // Returns true with no redirect only when the intent reports an FRE result that is not
        // complete. Otherwise the redirect check decides, and the result is false when no redirect
        // is needed.
        if (!redirect || redirect2) {
            Intent freIntent = getRedirectIntent(context, intent);
            return freIntent == null ? false : !needsNewTask(intent) ? startModernFre(context, intent) : startLegacyFre(context, intent);
        }

        return true;
    }

    private static boolean needsNewTask(Intent intent) {
        // Tests a single bit of the intent flags, and the result selects which start path
        // launchFreIfNeeded takes.
        return (intent.getFlags() & 0x10000000) != 0;
    }

    private static boolean startModernFre(Context context, Intent intent) {
        // Relaunches a copy of the incoming intent in a new task. The FRE intent itself is not
        // started here.
        Intent redirectIntent = new Intent(intent);
        redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.safeStartActivity(context, redirectIntent);
        return true;
    }

    private static boolean startLegacyFre(Context context, Intent intent) {
        Intent freIntent;
        Intent redirectIntent = newFreIntent(context);
        // A VR intent is sent back to ChromeLauncherActivity without its VR extra. The caller's
        // intent object is changed in place before it is wrapped.
        boolean vrIntent = VrIntentUtils.isVrIntent(intent);
        if (vrIntent) {
            intent.setClassName(context, ChromeLauncherActivity.class.getName());
            intent.removeExtra("android.intent.extra.VR_LAUNCH");
        }

        int pendingIntentFlags = 1207959552;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 101, intent, pendingIntentFlags);
        // The original launch intent travels to the FRE as a PendingIntent with request code 101,
        // so it can be started once first run ends.
        redirectIntent.putExtra("Extra.FreChromeLaunchIntent", pendingIntent);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // With VR enabled, VrFirstRunActivity is started instead and receives a copy of the FRE
        // intent in an extra.
        if (vrIntent && VrShellDelegate.isVrEnabled()) {
            freIntent = new Intent();
            freIntent.setClassName(context, VrFirstRunActivity.class.getName());
            freIntent.putExtra("org.chromium.chrome.browser.vr_shell.VR_FRE", new Intent(redirectIntent));
            freIntent.putExtra("android.intent.extra.VR_LAUNCH", true);
        } else {
            freIntent = redirectIntent;
        }

        IntentUtils.safeStartActivity(context, freIntent);
        return true;
    }

    private static Intent newFreIntent(Context context) {
        return new Intent(context, FreActivity.class);
    }

    static {
        assertionsDisabled = true;
    }
}
