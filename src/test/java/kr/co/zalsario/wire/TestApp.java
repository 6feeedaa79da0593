package kr.co.zalsario.wire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import apiserver.ApiServer;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.fre.FreActivity;
import unnamed.AppComponent;
import unnamed.Realm;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers shared by the app's tests: the API server stand-in, a signed-up account made through the first run's
 * anonymous sign-in, and starting the program the way a launcher does.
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
     * Signs up as a new user does: after the app's sign-out if someone is signed in, starts the app from the
     * launcher, accepts the first run's terms and taps its anonymous sign-in, then waits for the profile page.
     * Returns the own profile the app stored.
     */
    public static Profile signUp() throws java.io.IOException {
        server();
        AppComponent component = WireApplication.getComponent();
        if (component.isAuthenticated()) {
            component.authManager().signOut(RuntimeEnvironment.getApplication());
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Starts recorded before are not this start's.
        }
        FreActivity fre = (FreActivity) launch(launcherIntent());
        tap(page(fre).findViewById(R.id.accept));
        tap(fre.findViewById(R.id.fre_next_button));
        tap(page(fre).findViewById(R.id.anonymous_button));
        for (long end = System.currentTimeMillis() + 10000; fre.getCurrentPage() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
        }
        try (Realm realm = component.realm()) {
            Profile own = Profile.findByObjectId(realm, component.preferences().get(AccountPreferences.class).getUserId());
            if (own == null) {
                throw new java.io.IOException("no sign-up: " + screenTexts(fre));
            }
            return realm.copyFromRealm(own);
        }
    }

    /** The first run's current page (the pager keeps its neighbours too, with the same view ids). */
    private static View page(FreActivity fre) {
        return fre.getPresenter().getPagerAdapter().getPage(fre.getCurrentPage()).getView();
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
