package kr.co.zalsario.wire;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way a launcher does: resolves the manifest's LAUNCHER intent, starts that activity,
 * follows the activities it starts, then writes a PNG of the last screen to target/start.png and prints the
 * screen's visible texts. README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartTest {

    @Test
    public void startsFromTheLauncherToTheTermsPage() throws Exception {
        Activity activity = TestApp.launch(TestApp.launcherIntent());
        List<String> texts = waitForTexts(activity, "Terms of use");
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Terms of use")));
    }

    /** Runs the main looper until a visible text contains {@code expected} (or 10 s pass), then records the screen. */
    private static List<String> waitForTexts(Activity activity, String expected) throws Exception {
        List<String> texts = TestApp.screenTexts(activity);
        long end = System.currentTimeMillis() + 10000;
        while (texts.stream().noneMatch(t -> t.contains(expected)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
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
