package kr.co.zalsario.wire.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.document.ChromeLauncherActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import kr.co.zalsario.wire.TestApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    @Test
    public void opens() throws Exception {
        ChromeTabbedActivity activity = open("https://news.example/story");
        Tab tab = activity.getCurrentTab();
        tab.setContent("A story", "<html><head><title>A story</title></head><body><p>Text of the story</p></body></html>");
        waitFor(() -> tab.mTabHolder.currentPage != null);
        System.out.println("PAGE " + tab.mTabHolder.currentPage.getTitle() + " bar=" + activity.mBottomBarController.bottomLayout + " vis=" + activity.mBottomBarController.bottomLayout.getVisibility());
    }

    static ChromeTabbedActivity open(String url) throws Exception {
        TestApp.signUp();
        Intent intent = url == null
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (url != null) {
            intent.setClass(RuntimeEnvironment.getApplication(), ChromeLauncherActivity.class);
        }
        Activity launcher = Robolectric.buildActivity(ChromeLauncherActivity.class, intent).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(ChromeTabbedActivity.class, next).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
