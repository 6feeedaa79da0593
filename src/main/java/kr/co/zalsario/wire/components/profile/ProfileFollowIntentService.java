/*
 * Runs follow, unfollow, follow-request and cancel-request operations for one profile on the
 * IntentService worker thread, and reports each outcome as a broadcast. The static starters put an
 * action and a profile id into an intent. onHandleIntent reloads that profile from the v2 API and
 * keeps it and the action in fields. It then dispatches to one of the do methods, which check the
 * profile's flags, may hand off to a sibling method, call the v1 API and end in broadcastResult.
 * Subclasses of the nested Receiver listen on actionFilter, decode the result and the profile, and
 * can show a snackbar for it.
 */
package kr.co.zalsario.wire.components.profile;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Profile;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.snackbar.EmptySnackbarController;
import org.chromium.chrome.browser.snackbar.Snackbar;
import org.chromium.chrome.browser.snackbar.SnackbarManager;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.AppComponent;
import unnamed.GsonWrapper;
import unnamed.ProfileApi;
import unnamed.ProfileMerger;
import unnamed.ReceiverRegistry;
import unnamed.Realm;

public final class ProfileFollowIntentService extends IntentService {

    /**
     * These action strings are also the broadcast actions, so a result intent carries the action
     * the caller started with.
     */
    private static final String ACTION_FOLLOW = "ProfileFollowIntentServ.Action.Follow";
    private static final String ACTION_UNFOLLOW = "ProfileFollowIntentServ.Action.Unfollow";
    private static final String ACTION_REQUEST_FOLLOW = "ProfileFollowIntentServ.Action.RequestToFollow";
    private static final String ACTION_CANCEL_REQUEST_FOLLOW = "ProfileFollowIntentServ.Action.CancelRequestToFollow";

    private static final String EXTRA_PROFILE_ID = "ProfileFollowIntentServ.Extra.Profile.Id";
    private static final String EXTRA_PROFILE = "ProfileFollowIntentServ.Extra.Profile";
    /**
     * Holds -1 for success and 0 for failure; the receiver treats anything other than -1 as
     * failure, including a missing extra.
     */
    private static final String EXTRA_RESULT = "ProfileFollowIntentServ.Extra.Result";

    private AppComponent appComponent;

    /**
     * Both fields are set for each intent in onHandleIntent and read by the do methods and
     * broadcastResult. IntentService handles one intent at a time, so they are not replaced
     * partway through an operation.
     */
    private String pendingAction;
    private Profile targetProfile;

    /**
     * Starters like this one only queue the intent. The outcome arrives later through Receiver, or
     * not at all if the service returns before dispatching.
     */
    public static void follow(@NonNull Context context, @NonNull String profileId) {
        Intent intent = new Intent(context, ProfileFollowIntentService.class);
        intent.setAction(ACTION_FOLLOW);
        intent.putExtra(EXTRA_PROFILE_ID, profileId);

        context.startService(intent);
    }

    public static void unfollow(@NonNull Context context, @NonNull String profileId) {
        Intent intent = new Intent(context, ProfileFollowIntentService.class);
        intent.setAction(ACTION_UNFOLLOW);
        intent.putExtra(EXTRA_PROFILE_ID, profileId);

        context.startService(intent);
    }

    public static void requestToFollow(@NonNull Context context, @NonNull String profileId) {
        Intent intent = new Intent(context, ProfileFollowIntentService.class);
        intent.setAction(ACTION_REQUEST_FOLLOW);
        intent.putExtra(EXTRA_PROFILE_ID, profileId);

        context.startService(intent);
    }

    public static void cancelRequestToFollow(@NonNull Context context, @NonNull String profileId) {
        Intent intent = new Intent(context, ProfileFollowIntentService.class);
        intent.setAction(ACTION_CANCEL_REQUEST_FOLLOW);
        intent.putExtra(EXTRA_PROFILE_ID, profileId);

        context.startService(intent);
    }


    public ProfileFollowIntentService() {
        super("ProfileFollowIntentServ");
    }

    @Override
    protected final void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) {
            return;
        }

        // Each early return below ends the intent without any broadcast. Listeners get no failure
        // result for an unauthenticated user, an empty id or a profile that could not be fetched.
        appComponent = WireApplication.getComponent(this);
        if (!appComponent.isAuthenticated()) {
            return;
        }

        pendingAction = intent.getAction();
        final String profileId = intent.getStringExtra(EXTRA_PROFILE_ID);
        if (TextUtils.isEmpty(profileId)) {
            return;
        }

        // The profile is reloaded from the server, not passed in by the caller, so the flag checks
        // in the do methods work on the state the server returned.
        targetProfile = fetchProfile(profileId);
        if (null == targetProfile) {
            return;
        }

        switch (pendingAction) {
            case ACTION_FOLLOW:
                doFollow();
                break;
            case ACTION_UNFOLLOW:
                doUnfollow();
                break;
            case ACTION_REQUEST_FOLLOW:
                doRequestToFollow();
                break;
            case ACTION_CANCEL_REQUEST_FOLLOW:
                doCancelRequestToFollow();
                break;
            // An unknown action does nothing and broadcasts nothing.
            default:
                break;
        }
    }

    /**
     * Returns null when the request throws IOException or the response is not successful.
     */
    private Profile fetchProfile(@NonNull String profileId) {
        Profile profile = null;

        try {
            Response<ProfileApi.ProfileResponse> profileResponse = appComponent.apiServices().v2Api.getProfile(profileId).execute();
            if (profileResponse.isSuccessful()) {
                profile = Profile.buildFrom(profileResponse.body().profile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return profile;
    }

    /**
     * Calls the API only when the profile is neither followed, requested nor private. The two
     * "already" cases are thrown as IllegalStateException so they land in the same catch and
     * broadcast failure.
     */
    private void doFollow() {
        boolean isFollowing = targetProfile.hasFlag(Profile.FLAG_FOLLOWING);
        boolean isRequested = targetProfile.hasFlag(Profile.FLAG_FOLLOW_REQUEST);
        boolean isLocked = targetProfile.hasFlag(Profile.FLAG_PRIVATE);

        boolean success = false;
        try {
            if (isFollowing) {
                throw new IllegalStateException("Already following");
            }

            if (isRequested) {
                throw new IllegalStateException("Already requested to follow");
            }

            // doRequestToFollow broadcasts on its own, so this return avoids a second broadcast.
            // That method delegates back here only for an unlocked profile, so the two never
            // bounce between each other.
            if (isLocked) {
                /* Request follow instead */
                doRequestToFollow();
                return;
            }

            // Only the second argument separates this call from the unfollow, request and cancel
            // calls, which pass 1, 2 and 3 to the same endpoint.
            Call<?> followCall = appComponent.apiServices().v1Api.requestFollow(targetProfile.getObjectId(), 0);
            Response<?> followResponse = followCall.execute();
            if (followResponse.isSuccessful()) {
                /* Update followings count */
                updateFollowingCount(1);
                // The flag is set on the fetched copy so that the broadcast profile shows the new
                // state.
                targetProfile.addFlag(Profile.FLAG_FOLLOWING);
                success = true;
            } else {
                throw new IOException("Could not follow [" + targetProfile.getObjectId() + "] [" + followResponse.code() + "]");
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }

        // Reached on success and on every caught failure, so each attempt that is not delegated
        // sends exactly one broadcast.
        broadcastResult(success);
    }

    private void doRequestToFollow() {
        boolean isFollowing = targetProfile.hasFlag(Profile.FLAG_FOLLOWING);
        boolean isRequested = targetProfile.hasFlag(Profile.FLAG_FOLLOW_REQUEST);
        boolean isLocked = targetProfile.hasFlag(Profile.FLAG_PRIVATE);

        boolean success = false;
        try {
            if (isFollowing) {
                throw new IllegalStateException("Already following");
            }

            if (isRequested) {
                throw new IllegalStateException("Already requested to follow");
            }

            // doFollow reads the same flags again, passes its checks and broadcasts. It still uses
            // the original action held in pendingAction, so the result is reported under
            // ACTION_REQUEST_FOLLOW.
            if (!isLocked) {
                /* Direct follow instead it is not locked */
                doFollow();
                return;
            }

            Call<?> requestToFollowCall = appComponent.apiServices().v1Api.requestFollow(targetProfile.getObjectId(), 2);
            Response<?> requestToFollowResponse = requestToFollowCall.execute();
            if (requestToFollowResponse.isSuccessful()) {
                targetProfile.addFlag(Profile.FLAG_FOLLOW_REQUEST);
                success = true;
            } else {
                throw new IOException("Could not request to follow [" + targetProfile.getObjectId() + "] [" + requestToFollowResponse.code() + "]");
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }

        broadcastResult(success);
    }

    /**
     * Requires FLAG_FOLLOWING. A profile with only a pending request fails here with "Not
     * following" and does not reach the cancel branch.
     */
    private void doUnfollow() {
        boolean isFollowing = targetProfile.hasFlag(Profile.FLAG_FOLLOWING);
        boolean isRequested = targetProfile.hasFlag(Profile.FLAG_FOLLOW_REQUEST);

        boolean success = false;
        try {
            if (!isFollowing) {
                throw new IllegalStateException("Not following");
            }

            // Following with a pending request goes to doCancelRequestToFollow. That method sends
            // following-without-request back here, so these two also never loop.
            if (isRequested) {
                /* Cancel request to follow instead you requested follow */
                doCancelRequestToFollow();
                return;
            }

            Call<?> unfollowCall = appComponent.apiServices().v1Api.requestFollow(targetProfile.getObjectId(), 1);
            Response<?> unfollowResponse = unfollowCall.execute();
            if (unfollowResponse.isSuccessful()) {
                /* Update followings count */
                updateFollowingCount(-1);
                targetProfile.removeFlag(Profile.FLAG_FOLLOWING);
                success = true;
            } else {
                throw new IOException("Could not unfollow [" + targetProfile.getObjectId() + "] [" + unfollowResponse.code() + "]");
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }

        broadcastResult(success);
    }

    /**
     * Traced cases: following and not requested goes to doUnfollow. Not following and not
     * requested fails. Requested, whether following or not, calls the API with 3 and clears
     * FLAG_FOLLOW_REQUEST.
     */
    private void doCancelRequestToFollow() {
        boolean isFollowing = targetProfile.hasFlag(Profile.FLAG_FOLLOWING);
        boolean isRequested = targetProfile.hasFlag(Profile.FLAG_FOLLOW_REQUEST);

        boolean success = false;
        try {
            if (isFollowing && !isRequested) {
                /* Unfollow instead because you are following */
                doUnfollow();
                return;
            }

            if (!isRequested) {
                throw new IllegalStateException("There is no requests to follow");
            }

            Call<?> unfollowCall = appComponent.apiServices().v1Api.requestFollow(targetProfile.getObjectId(), 3);
            Response<?> unfollowResponse = unfollowCall.execute();
            if (unfollowResponse.isSuccessful()) {
                targetProfile.removeFlag(Profile.FLAG_FOLLOW_REQUEST);
                success = true;
            } else {
                throw new IOException("Could not cancel request to follow [" + targetProfile.getObjectId() + "] [" + unfollowResponse.code() + "]");
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }

        broadcastResult(success);
    }

    /**
     * Adjusts the signed-in user's own cached profile by delta inside a Realm write transaction,
     * not the target's profile. Nothing changes when no user id is stored or that profile is not
     * in Realm. try-with-resources closes the Realm on every path.
     */
    private void updateFollowingCount(int delta) {
        AccountPreferences accountPreferences = appComponent.preferences().get(AccountPreferences.class);
        final String myId = accountPreferences.getUserId();
        if (TextUtils.isEmpty(myId)) {
            return;
        }

        try (Realm realm = appComponent.realm()) {
            Profile profile = Profile.findByObjectId(realm, myId);
            if (null == profile) {
                return;
            }

            realm.beginTransaction();
            profile.applyNumFollowingBy(delta);
            realm.commitTransaction();
        }
    }

    private void broadcastResult(boolean success) {
        GsonWrapper gson = WireApplication.getComponent(this).gson();
        // Uses the action that started the service even when a do method delegated to another. For
        // example, a follow on a private profile becomes a request but is reported as
        // ACTION_FOLLOW.
        Intent intent = new Intent(pendingAction);
        intent.putExtra(EXTRA_RESULT, success ? -1 : 0);
        // The profile travels as JSON, and Receiver parses it back with the same Gson wrapper.
        intent.putExtra(EXTRA_PROFILE, gson.toJson(targetProfile));
        ReceiverRegistry.getInstance(this).sendBroadcast(intent);
    }

    /**
     * broadcastResult sends through ReceiverRegistry, so a subclass hears results only when it is
     * registered there with actionFilter.
     */
    public abstract static class Receiver extends BroadcastReceiver {
        public static final IntentFilter actionFilter = new IntentFilter();

        static {
            actionFilter.addAction(ACTION_FOLLOW);
            actionFilter.addAction(ACTION_UNFOLLOW);
            actionFilter.addAction(ACTION_REQUEST_FOLLOW);
            actionFilter.addAction(ACTION_CANCEL_REQUEST_FOLLOW);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            boolean success = intent.getIntExtra(EXTRA_RESULT, 0) == -1;
            GsonWrapper gsonWrapper = WireApplication.getComponent(context).gson();
            Profile profile;
            try {
                // A malformed profile payload drops the result, and onProfileActionResult is not
                // called.
                profile = gsonWrapper.fromJson(intent.getStringExtra(EXTRA_PROFILE), Profile.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }

            onProfileActionResult(intent.getAction(), success, profile);
        }

        protected abstract void onProfileActionResult(@NonNull String action, boolean success, Profile profile);

        /**
         * Returns true only when a new snackbar was added and the view updated. Returns false for
         * a finishing or destroyed activity, an action with no text, a snackbar equal to the
         * current one, a manager that is in the background or disabled for testing, or a rejected
         * add.
         */
        public static boolean showActionSnackbar(@NonNull BaseActivity activity, @NonNull String action, @NonNull Profile profile) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }

            String text = null;
            switch (action) {
                case ACTION_FOLLOW:
                    text = activity.getString(R.string.followed_profile);
                    break;
                case ACTION_UNFOLLOW:
                    text = activity.getString(R.string.unfollowed_profile);
                    break;
                case ACTION_REQUEST_FOLLOW:
                    text = activity.getString(R.string.requested_to_follow_profile);
                    break;
                case ACTION_CANCEL_REQUEST_FOLLOW:
                    text = activity.getString(R.string.canceled_request_to_follow_profile);
                    break;
                default:
                    break;
            }
            if (null == text) {
                return false;
            }

            final Snackbar currentSnackbar = activity.snackbarManager.mSnackbars.getCurrent();
            final Snackbar incomingSnackbar = Snackbar.make(profile.getName(), new EmptySnackbarController(), 2, -1).setTemplateText(text);
            // Comparing with the current snackbar keeps the same message from stacking when the
            // same result arrives twice.
            if (null != currentSnackbar && currentSnackbar.compare(incomingSnackbar)) {
                return false;
            }

            /* Shown only while the activity is in foreground */
            final SnackbarManager snackbarManager = activity.snackbarManager;
            if (!snackbarManager.mActivityInForeground || snackbarManager.mIsDisabledForTesting) {
                return false;
            }

            // The histogram is recorded before the add, so it also counts snackbars whose add is
            // rejected.
            RecordHistogram.recordSparseSlowlyHistogram("Snackbar.Shown", incomingSnackbar.mIdentifier);
            if (!snackbarManager.mSnackbars.add(incomingSnackbar)) {
                return false;
            }

            snackbarManager.updateView();
            snackbarManager.mView.announceforAccessibility();
            return true;
        }

        public static void pushProfile(@NonNull Context context, @NonNull Profile profile) {
            ProfileMerger.merge(context, profile);
        }
    }
}
