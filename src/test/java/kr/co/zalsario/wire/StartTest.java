package kr.co.zalsario.wire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way a launcher does: resolves the manifest's LAUNCHER intent, starts that activity,
 * follows the activities it starts, then writes a PNG of the last screen to target/start.png and prints the
 * screen's visible texts. README's start command runs this class alone. With no settings it starts a fresh
 * install, which shows the first run's terms page. Settings (system properties):
 * <ul>
 * <li>wire.start.signedIn=true: a signed-up user (the launcher then opens the browser);</li>
 * <li>wire.start.url=&lt;address&gt;: the launcher gets a VIEW intent for the address;</li>
 * <li>wire.start.locale=ko: the device's language;</li>
 * <li>wire.start.clicks=&lt;id names&gt;: comma-separated views (or menu items) to tap in turn, as a user would;</li>
 * <li>wire.start.expect=&lt;text&gt;: the text to wait for on the last screen (default "Terms of use").</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartTest {

    @Test
    public void startsFromTheLauncher() throws Exception {
        if (System.getProperty("wire.start.locale") != null) {
            RuntimeEnvironment.setQualifiers("+" + System.getProperty("wire.start.locale"));
        }
        TestApp.server();
        if (Boolean.getBoolean("wire.start.signedIn")) {
            TestApp.signUp();
        }
        Intent intent = TestApp.launcherIntent();
        if (System.getProperty("wire.start.url") != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(System.getProperty("wire.start.url")));
        }
        Activity activity = TestApp.launch(intent);
        for (String id : System.getProperty("wire.start.clicks", "").split(",")) {
            if (!id.trim().isEmpty()) {
                activity = click(activity, id.trim());
            }
        }
        String expected = System.getProperty("wire.start.expect", "Terms of use");
        List<String> texts = waitForTexts(activity, expected);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(expected)));
    }

    /**
     * Waits (up to 10 s, the looper's clock running) until the screen (or a popup menu on it) shows an enabled view
     * with this id name and taps it — or, if it has none, the options menu item with this id — then follows the
     * activity it starts.
     */
    private static Activity click(Activity activity, String idName) throws Exception {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = null;
        for (long end = System.currentTimeMillis() + 10000; view == null && System.currentTimeMillis() < end; ) {
            idle(100);
            TestApp.screenTexts(activity);
            view = find(activity.getWindow().getDecorView(), id);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (view == null && popup != null && popup.isShowing()) {
                view = find(popup.getContentView(), id);
            }
        }
        List<String> before = TestApp.screenTexts(activity);
        if (view != null) {
            view.performClick();
        } else if (!shadowOf(activity).clickMenuItem(id)) {
            throw new AssertionError("no enabled " + idName + " on screen: " + before);
        }
        // Up to 5 s for the screen to change (a page's work may wait for the server), then a second of looper
        // time so that a page change's scroll ends.
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end
                && before.equals(TestApp.screenTexts(activity)); ) {
            idle(100);
            started = shadowOf(activity).getNextStartedActivity();
        }
        idle(1000);
        started = started != null ? started : shadowOf(activity).getNextStartedActivity();
        return started != null && started.getComponent() != null ? TestApp.launch(started) : activity;
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }

    private static View find(View view, int id) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view.isEnabled() ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until a visible text contains {@code expected} (or 10 s pass), then records the screen. */
    private static List<String> waitForTexts(Activity activity, String expected) throws Exception {
        List<String> texts = TestApp.screenTexts(activity);
        long end = System.currentTimeMillis() + 10000;
        while (texts.stream().noneMatch(t -> t.contains(expected)) && System.currentTimeMillis() < end) {
            idle(100);
            texts = TestApp.screenTexts(activity);
        }
        File out = new File("target/start.png");
        TestApp.screenshot(activity, out);
        System.out.println("Screen: " + activity.getClass().getName() + " (PNG: " + out.getAbsolutePath() + ")");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        return texts;
    }
}
