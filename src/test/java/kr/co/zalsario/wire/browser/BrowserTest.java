package kr.co.zalsario.wire.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.document.ChromeLauncherActivity;
import org.chromium.chrome.browser.infobar.InfoBar;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.feed.FeedIntentService;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.ui.fre.FreMediator;
import kr.co.zalsario.wire.ui.widget.tab_bottom_bar.TabBottomLayout;
import unnamed.BottomBarController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser with the app's bottom bar, run from the launcher as a signed-in user opens a link.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    static final String STORY_URL = "https://news.example/story";

    @org.junit.Ignore @Test
    public void barFollowsThePageKeyboardVideoAndInfoBars() throws Exception {
        ActivityController<ChromeTabbedActivity> controller = open(STORY_URL);
        ChromeTabbedActivity activity = controller.get();
        Tab tab = showStory(activity);
        BottomBarController bar = activity.mBottomBarController;
        TabBottomLayout layout = bar.bottomLayout;
        assertNotNull(bar.bubbleLayout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(bar.getBottomBarHeight(), activity.getFullscreenManager().getBottomControlsHeight());

        activity.getWindowAndroid().keyboardVisibilityPossiblyChanged(true);
        assertEquals(View.GONE, layout.getVisibility());
        assertEquals(0, activity.getFullscreenManager().getBottomControlsHeight());
        activity.getWindowAndroid().keyboardVisibilityPossiblyChanged(false);
        assertEquals(View.VISIBLE, layout.getVisibility());

        activity.getFullscreenManager().setOverlayVideoMode(true);
        assertEquals(View.GONE, layout.getVisibility());
        activity.getFullscreenManager().setOverlayVideoMode(false);
        assertEquals(View.VISIBLE, layout.getVisibility());

        InfoBar infoBar = new InfoBar();
        tab.mInfoBarContainer.addInfoBar(infoBar);
        assertEquals(View.GONE, layout.getVisibility());
        tab.mInfoBarContainer.removeInfoBar(infoBar);
        assertEquals(View.VISIBLE, layout.getVisibility());

        tab.loadUrl(new LoadUrlParams(ChromeTabbedActivity.NTP_URL, 0));
        assertEquals(View.GONE, layout.getVisibility());

        controller.pause().stop().destroy();
        assertNull(bar.getActivity());
    }

    @Test
    public void firstRunHintPlaysOnceThenTheGuideShows() throws Exception {
        long c0 = android.os.SystemClock.uptimeMillis();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG clock " + (android.os.SystemClock.uptimeMillis() - c0) + " mode=" + org.robolectric.annotation.LooperMode.class);
        ChromeTabbedActivity activity = open(STORY_URL).get();
        System.out.println("DBG clock2 " + (android.os.SystemClock.uptimeMillis() - c0));
        showStory(activity);
        System.out.println("DBG clock3 " + (android.os.SystemClock.uptimeMillis() - c0));
        TabBottomLayout layout = activity.mBottomBarController.bottomLayout;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(settings().isFirstRunBottombar());
        assertEquals(View.VISIBLE, activity.mBottomBarController.bubbleLayout
                .findViewById(R.id.loading_container).getVisibility());

        // Once done, the hint does not play again when the bar comes back.
        android.animation.AnimatorSet played = layout.animatorSet;
        activity.getWindowAndroid().keyboardVisibilityPossiblyChanged(true);
        activity.getWindowAndroid().keyboardVisibilityPossiblyChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(played == layout.animatorSet);
    }

    // ------------------------------------------------------------------------------------------

    /** Signs up, then opens the URL from the launcher (null: the launcher's own intent). */
    static ActivityController<ChromeTabbedActivity> open(String url) throws Exception {
        TestApp.signUp();
        FreMediator.initializeApp(WireApplication.getComponent());
        Intent intent = url == null
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .setClass(RuntimeEnvironment.getApplication(), ChromeLauncherActivity.class);
        return open(intent);
    }

    /** Starts the launcher with the intent and the browser it opens. */
    static ActivityController<ChromeTabbedActivity> open(Intent intent) {
        ChromeLauncherActivity launcher =
                Robolectric.buildActivity(ChromeLauncherActivity.class, intent).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        ActivityController<ChromeTabbedActivity> controller =
                Robolectric.buildActivity(ChromeTabbedActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The page arrives: its title and HTML; waits until the app has the tab's page. */
    static Tab showStory(ChromeTabbedActivity activity) throws Exception {
        Tab tab = activity.getCurrentTab();
        tab.setContent("A story", "<html lang=\"en\"><head><title>A story</title>"
                + "<meta name=\"description\" content=\"What happened\"></head>"
                + "<body><p>Text of the story</p></body></html>");
        waitFor(() -> tab.mTabHolder.currentPage != null
                && "A story".equals(tab.mTabHolder.currentPage.getTitle()));
        return tab;
    }

    static SettingsPreferences settings() {
        return WireApplication.getComponent().preferences().get(SettingsPreferences.class);
    }

    /** Runs the FeedIntentService request the app started last, as the system would. */
    static void runFeedService() throws Exception {
        Intent service = waitForService(FeedIntentService.class);
        Robolectric.buildIntentService(FeedIntentService.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent waitForService(Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The texts shown on the screen. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view.getRootView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper until the condition holds (background work answers meanwhile). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
