/*
 * Refreshes the signed-in user's own profile from the v2 API into Realm, then schedules the next
 * sync. It exits without scheduling anything when the user is not authenticated or has no stored
 * id. On success the fetched profile is merged, passed to Profile.checkOwnState and written with
 * copyToRealmOrUpdate, and then a periodic task is scheduled. An IOException, including an
 * unsuccessful response, schedules a one-off retry instead.
 */
package kr.co.zalsario.wire.components.profile;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.gapi.TaskService;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Profile;

import retrofit2.Response;

import unnamed.AppComponent;
import unnamed.ProfileApi;
import unnamed.ProfileSyncTasks;
import unnamed.Realm;

public class ProfileSyncIntentService extends IntentService {
    public ProfileSyncIntentService() {
        super("ProfileSyncIntentServic");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        AppComponent appComponent = WireApplication.getComponent(this);
        AccountPreferences accountPreferences = appComponent.preferences().get(AccountPreferences.class);
        final String myId = accountPreferences.getUserId();
        if (!appComponent.isAuthenticated() || TextUtils.isEmpty(myId)) {
            return;
        }

        try {
            // try-with-resources closes the Realm before the outer catch runs.
            try (Realm realm = appComponent.realm()) {
                Response<ProfileApi.ProfileResponse> profileResponse = appComponent.apiServices().v2Api.getProfile(myId).execute();
                if (!profileResponse.isSuccessful()) {
                    // Turning an unsuccessful response into IOException sends it to the one-off
                    // retry path.
                    throw new IOException("v2 api request failed");
                }

                Profile profile = Profile.buildFrom(profileResponse.body().profile);
                Profile.merge(realm, profile);
                Profile.checkOwnState(this, profile);

                realm.beginTransaction();
                realm.copyToRealmOrUpdate(profile);
                realm.commitTransaction();

                TaskService.schedule(this, ProfileSyncTasks.periodicSyncTask());
            }
        } catch (IOException e) {
            TaskService.schedule(this, ProfileSyncTasks.oneOffSyncTask());
        }
    }
}
