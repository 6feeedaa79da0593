package kr.co.zalsario.wire;

import com.google.firebase.auth.FirebaseAuth;

import apiserver.ApiServer;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.fre.FreMediator;
import kr.co.zalsario.wire.ui.fre.FreState;
import unnamed.AppComponent;
import unnamed.ProfileApi;
import unnamed.Realm;

/**
 * Test helpers shared by the app's tests: the API server stand-in, and a signed-up account made the way the first
 * run makes one (ProfileSyncHandler's anonymous path).
 */
public final class TestApp {
    private static ApiServer server;

    private TestApp() {
    }

    /** Starts the API server stand-in once and points the app's ApiServices at it (wire.api.base). */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        System.setProperty("wire.api.base", server.baseUrl());
        return server;
    }

    /**
     * Signs in to Firebase anonymously and signs up on the server through the app's own client, then stores the
     * account as the first run does: the own profile in storage, the cid and the user id in AccountPreferences, then
     * FreMediator.initializeApp (the client's Authorization, the background sync).
     */
    public static Profile signUp() throws java.io.IOException {
        server();
        FirebaseAuth.getInstance().signInAnonymously();
        AppComponent component = WireApplication.getComponent();
        ProfileApi.RegisterResponse answer = component.tracker().v2Api.registerAnonymous(FreState.getPushToken(),
                FreState.getFormFactor(), FreState.getDeviceName(), FreState.getOsVersion()).execute().body();
        Profile profile = Profile.makeOwn(Profile.buildFrom(answer.profile));
        try (Realm realm = component.apiClient()) {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(profile);
            realm.commitTransaction();
        }
        AccountPreferences preferences = component.preferences().get(AccountPreferences.class);
        preferences.setProvidedId(answer.customerId);
        preferences.setIsAnonymousAccount(true);
        preferences.setUserId(profile.getObjectId());
        preferences.setPushToken(FreState.getPushToken());
        FreMediator.initializeApp(component);
        return profile;
    }
}
