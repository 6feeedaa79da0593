package kr.co.zalsario.wire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import apiserver.ApiServer;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.fre.FreMediator;
import kr.co.zalsario.wire.ui.fre.FreState;
import unnamed.AppComponent;
import unnamed.ProfileApi;
import unnamed.Realm;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers shared by the app's tests: the API server stand-in, a signed-up account made the way the first run
 * makes one (ProfileSyncHandler's anonymous path), and starting the program the way a launcher does.
 */
public final class TestApp {
    private static ApiServer server;
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    private TestApp() {
    }

    /** Starts the API server stand-in once and points the app's ApiServices and media address at it (wire.api.base, wire.media.base). */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        System.setProperty("wire.api.base", server.baseUrl());
        System.setProperty("wire.media.base", server.baseUrl());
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

    /** The manifest's LAUNCHER intent, as a home screen resolves it. */
    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts the activity the intent names, follows each activity it starts in turn, and returns the last one. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
                activity = controller.get();
                controllers.put(activity, controller);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** The controller that drives the lifecycle of an activity {@link #launch} started. */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        return controllers.get(activity);
    }

    /**
     * Draws the activity's window (which also finishes a pager's scroll, as a frame on a device does) and returns
     * the texts visible on screen.
     */
    public static List<String> screenTexts(Activity activity) {
        draw(activity);
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Writes a PNG of what the activity shows to the given file. */
    public static void screenshot(Activity activity, File out) throws java.io.IOException {
        try (FileOutputStream stream = new FileOutputStream(out)) {
            draw(activity).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
