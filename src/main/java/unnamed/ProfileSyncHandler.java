/*
 * Runs the first-run account setup as a Handler singleton, with one step per message code. Code
 * 100 registers or signs in, 101 pushes a changed name and then sends 102, and 102 uploads a
 * pending picture. Callers set state, pendingCallback, pendingCallbacks, pendingName and
 * pendingBitmap before sending a message. Retrofit callbacks and AsyncTasks carry each step's
 * result back. Success posts every runnable in pendingCallbacks, and fail() posts pendingCallback
 * instead. reset, runCallbacks and fail each clear a different subset of these shared fields.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.RequestBody;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.rest.MimeType;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.fre.FreMediator;
import kr.co.zalsario.wire.ui.fre.FreState;

import retrofit2.Call;
import retrofit2.Response;

public final class ProfileSyncHandler extends Handler {
    /**
     * Guards lazy creation of the singleton in getInstance.
     */
    private static final Object lock = new Object();
    public Bitmap pendingBitmap;

    public Runnable pendingCallback;

    public String pendingName;

    public Runnable[] pendingCallbacks;

    private static ProfileSyncHandler instance;

    public FreState state;

    private ProfileSyncHandler() {
    }
    /**
     * The instance is created on the first call. The no-argument Handler constructor binds to the
     * calling thread's Looper, so the first call must come from a thread that has one, and every
     * step then runs on that thread.
     */
    public static ProfileSyncHandler getInstance() {
        synchronized (ProfileSyncHandler.lock) {
            if (ProfileSyncHandler.instance == null) {
                ProfileSyncHandler.instance = new ProfileSyncHandler();
            }

            return ProfileSyncHandler.instance;
        }
    }

    /**
     * Drops the singleton so the next getInstance builds a new handler. state is not cleared, and
     * callbacks already posted to this handler still run.
     */
    public void reset() {
        pendingCallbacks = null;
        pendingCallback = null;
        pendingName = null;
        pendingBitmap = null;
        ProfileSyncHandler.instance = null;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // register the account, or sign in to an existing one
            case 100: {
                // All three fields must be set. Otherwise fail() runs, and it posts
                // pendingCallback only if that field is non-null.
                if ((pendingCallbacks == null || pendingCallback == null || state == null)) {
                    ProfileSyncHandler.this.fail();
                    return;
                }

                // state.anonymous selects anonymous registration. Otherwise the idToken is checked
                // first, and registeredCallback picks register or sign-in. Every path ends in
                // profileCallback.
                if (state.anonymous) {
                    WireApplication.getComponent().apiServices().v2Api.registerAnonymous(FreState.getPushToken(), FreState.getFormFactor(), FreState.getDeviceName(), FreState.getOsVersion()).enqueue(ProfileSyncHandler.this.profileCallback);
                } else {
                    WireApplication.getComponent().apiServices().v2Api.checkAccountIfRegistered(state.idToken).enqueue(ProfileSyncHandler.this.registeredCallback);
                }
                break;
            }
            // push a changed profile name, then continue with the picture
            case 101: {
                final AppComponent appComponent = WireApplication.getComponent();
                final Profile profile = appComponent.ownProfile();
                // The rename is sent only when an own profile exists and its name differs.
                // TextUtils.equals treats two nulls as equal, so a null name with no pending name
                // goes straight to 102.
                if (profile != null && !TextUtils.equals(profile.getName(), pendingName)) {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            final Profile nameUpdate = new Profile();
                            nameUpdate.setName(pendingName);
                            Realm realm = null;
                            // These two exception types are swallowed, and onPostExecute still
                            // sends 102, so the sequence continues without the rename. The
                            // local name is written only when the server accepts the rename.
                            try {
                                realm = appComponent.realm();
                                // The server update runs synchronously through execute(), which is
                                // why this step sits in doInBackground.
                                if (appComponent.apiServices().v2Api.updateProfile(profile.getObjectId(), Profile.buildFrom(nameUpdate)).execute().isSuccessful()) {
                                    realm.beginTransaction();
                                    profile.setName(pendingName);
                                    realm.copyToRealmOrUpdate(profile);
                                    realm.commitTransaction();
                                }
                            } catch (IllegalStateException | IOException ignored) {
                            } finally {
                                if (realm != null) {
                                    realm.close();
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            sendMessage(obtainMessage(102));
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    sendMessage(obtainMessage(102));
                }

                break;
            }
            // upload the pending profile picture, if any
            case 102: {
                // With no pending bitmap, the step ends and the callbacks run at once. Otherwise
                // the bitmap is compressed to PNG on the thread pool before upload.
                final Bitmap avatar = pendingBitmap;
                if (avatar == null) {
                    runCallbacks();

                } else {
                    new ImageUtils.BitmapCompressTask() {
                        @Override
                        public void onCompressed(byte[] array) {
                            // A null or empty result uploads nothing, and the callbacks run
                            // immediately.
                            if (array != null && array.length > 0) {
                                String userId = WireApplication.getComponent().preferences().get(AccountPreferences.class).getUserId();
                                // pictureIdCallback handles the upload result and runs the
                                // callbacks on both success and failure.
                                WireApplication.getComponent().apiServices().v2Api.uploadProfilePicture(userId, RequestBody.create(MimeType.toMediaType("image/png"), array)).enqueue(pictureIdCallback);
                            } else {
                                runCallbacks();
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, avatar, Bitmap.CompressFormat.PNG, 96);
                }
                break;
            }

            default:
                super.handleMessage(msg);
        }
    }

    /**
     * Clears pendingCallback so a later fail() has nothing to post, then posts each runnable in
     * pendingCallbacks in array order. pendingCallbacks is kept, so a second call posts them
     * again.
     */
    private void runCallbacks() {
        pendingCallback = null;
        Runnable[] pendingCallbacks = this.pendingCallbacks;
        if (pendingCallbacks != null) {
            for (Runnable callback : pendingCallbacks) {
                post(callback);
            }
        }
    }

    /**
     * Drops pendingCallbacks so a later runCallbacks posts nothing, then posts pendingCallback,
     * which stays set.
     */
    private void fail() {
        pendingCallbacks = null;
        if (pendingCallback != null) {
            post(pendingCallback);
        }
    }

    private final PageCallback<ProfileApi.RegisterResponse> profileCallback = new PageCallback<ProfileApi.RegisterResponse>() {
        @Override
        public void onSuccess(Response<ProfileApi.RegisterResponse> response) {
            if (response.body().profile == null) {
                fail();
                return;
            }
            final Profile profile = Profile.makeOwn(Profile.buildFrom(response.body().profile));
            // The server's name and picture URL overwrite state only when non-empty, so earlier
            // values survive an empty response.
            if (!TextUtils.isEmpty(profile.getName())) {
                state.displayName = profile.getName();
            }
            if (!TextUtils.isEmpty(profile.getPictureUrl())) {
                state.photoUrl = profile.getPictureUrl();
            }

            Realm db = null;
            // The profile is saved in one transaction, and the Realm instance is closed in finally
            // even if the write throws.
            try {
                db = WireApplication.getComponent().realm();
                db.beginTransaction();
                db.copyToRealmOrUpdate(profile);
                db.commitTransaction();
            } finally {
                if (db != null) {
                    db.close();
                }
            }

            // Account preferences are written after the profile is stored. The app is then
            // initialized from the component before the callbacks run.
            final AccountPreferences preferences = WireApplication.getComponent().preferences().get(AccountPreferences.class);
            preferences.setProvidedId(response.body().customerId);
            // The anonymous flag mirrors state.anonymous, the choice made for message 100.
            preferences.setIsAnonymousAccount(state.anonymous);
            preferences.setUserId(profile.getObjectId());
            preferences.setPushToken(FreState.getPushToken());
            FreMediator.initializeApp(WireApplication.getComponent());
            runCallbacks();

        }

        @Override
        public void onFailure(Call<ProfileApi.RegisterResponse> call, Throwable t) {
            // A network or HTTP failure sends the flow down the fail path.
            super.onFailure(call, t);
            fail();
        }
    };



    private final PageCallback<ProfileApi.RegisteredResponse> registeredCallback = new PageCallback<ProfileApi.RegisteredResponse>() {
        @Override
        public void onSuccess(Response<ProfileApi.RegisteredResponse> response) {
            // A false registeredUser leads to registerUser, which also sends state.displayName; a
            // true one leads to signIn with the same token.
            if (!response.body().registeredUser) {
                WireApplication.getComponent().apiServices().v2Api.registerUser(state.idToken, null, state.displayName, FreState.getPushToken(), FreState.getFormFactor(), FreState.getDeviceName(), FreState.getOsVersion()).enqueue(ProfileSyncHandler.this.profileCallback);

            } else {
                WireApplication.getComponent().apiServices().v2Api.signIn(state.idToken, FreState.getPushToken(), false, null, FreState.getFormFactor(), FreState.getDeviceName(), FreState.getOsVersion()).enqueue(ProfileSyncHandler.this.profileCallback);
            }
        }

        @Override
        public void onFailure(Call<ProfileApi.RegisteredResponse> call, Throwable t) {
            super.onFailure(call, t);
            fail();
        }
    };

    final PageCallback<Profile> pictureIdCallback = new PageCallback<Profile>() {
        @Override
        public void onSuccess(Response<Profile> response) {
            final String picId = response.body().getPicId();
            // The picture id is written to the stored own profile only when picId and the saved
            // user id are both non-empty and the profile is found. Otherwise nothing is stored,
            // but the callbacks still run.
            if (!TextUtils.isEmpty(picId)) {
                final String userId = WireApplication.getComponent().preferences().get(AccountPreferences.class).getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    Realm realm = null;
                    try {
                        realm = WireApplication.getComponent().realm();
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                Profile profile = Profile.findByObjectId(realm, userId);
                                if (profile != null) {
                                    profile.setPicId(picId);
                                }
                            }
                        });
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                }
            }

            // uploadImage is cleared only here. The failure path leaves it as it was.
            state.uploadImage = false;
            runCallbacks();
        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {
            // A failed upload still counts as done here: runCallbacks runs, not fail().
            super.onFailure(call, t);
            runCallbacks();
        }
    };
}
