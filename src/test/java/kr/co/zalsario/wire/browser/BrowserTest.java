package kr.co.zalsario.wire.browser;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.deep_link.PackDownloadIntentService;
import kr.co.zalsario.wire.components.feed.FeedIntentService;
import kr.co.zalsario.wire.components.rest.FeedService;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.ui.clip.ClipCaptureActivity;
import kr.co.zalsario.wire.ui.fre.FreMediator;
import kr.co.zalsario.wire.ui.widget.tab_bottom_bar.TabBottomLayout;
import unnamed.BottomBarController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser with the app's bottom bar, run from the launcher as a signed-in user opens a link.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    static final String STORY_URL = "https://news.example/story";

    /** Browsers opened by a test; closed after it, so no listener outlives its test. */
    static final List<ActivityController<ChromeTabbedActivity>> opened = new ArrayList<>();

    @After
    public void closeBrowsers() {
        for (ActivityController<ChromeTabbedActivity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    @Test
    @org.junit.Ignore public void barFollowsThePageKeyboardVideoAndInfoBars() throws Exception {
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
    @org.junit.Ignore public void firstRunHintPlaysOnceAndTheGuidesShow() throws Exception {
        ChromeTabbedActivity activity = open(STORY_URL).get();
        Tab tab = showStory(activity);
        TabBottomLayout layout = activity.mBottomBarController.bottomLayout;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(settings().isFirstRunBottombar());
        assertEquals(View.VISIBLE, activity.mBottomBarController.bubbleLayout
                .findViewById(R.id.loading_container).getVisibility());

        // Once done, the hint does not play again when the bar comes back.
        AnimatorSet played = layout.animatorSet;
        activity.getWindowAndroid().keyboardVisibilityPossiblyChanged(true);
        activity.getWindowAndroid().keyboardVisibilityPossiblyChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(played, layout.animatorSet);

        // The first flag-16 snackbar that goes without Cancel shows the delete guide.
        showOtherStory(tab);
        tap(activity, R.id.third_tab);
        runFeedService();
        assertFalse(settings().isFirstRunDelete());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(settings().isFirstRunDelete());
        assertEquals(View.VISIBLE, activity.mBottomBarController.bubbleLayout.fadeView.getVisibility());
    }

    @Test
    @org.junit.Ignore public void clipsThePageToTheCaptureScreenOrASnackbarWithCancel() throws Exception {
        ChromeTabbedActivity activity = open(STORY_URL).get();
        Tab tab = showStory(activity);
        tap(activity, R.id.second_tab);
        runFeedService();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClipCaptureActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals(4, ownFlags(tab));

        // Flag 16 leaves the page, and its snackbar offers Cancel, which takes the clip back.
        showOtherStory(tab);
        tap(activity, R.id.third_tab);
        runFeedService();
        assertEquals(STORY_URL, tab.getUrl());
        assertTrue(texts(activity).contains("Saved for offline reading"));
        click(activity, "Cancel");
        runFeedService();
        assertTrue(texts(activity).contains("Offline copy removed"));
    }

    @Test
    @org.junit.Ignore public void undoesAClipAndMovesOneToAnotherFlag() throws Exception {
        ChromeTabbedActivity activity = open(STORY_URL).get();
        Tab tab = showStory(activity);
        settings().setShowCapturedPage(false);
        tap(activity, R.id.first_tab);
        runFeedService();
        assertTrue(texts(activity).contains("Bookmarked"));
        assertFalse(texts(activity).contains("Cancel"));
        waitFor(() -> ownFlags(tab) == 1);

        tap(activity, R.id.first_tab);
        runFeedService();
        assertTrue(texts(activity).contains("Bookmark undone"));
        waitFor(() -> ownFlags(tab) == 0);

        tap(activity, R.id.first_tab);
        runFeedService();
        waitFor(() -> ownFlags(tab) == 1);
        String clipId = tab.mTabHolder.currentPage.getFeeds().get(0).getObjectId();
        tap(activity, R.id.second_tab);
        runFeedService();
        waitFor(() -> ownFlags(tab) == 4);
        assertEquals(clipId, tab.mTabHolder.currentPage.getFeeds().get(0).getObjectId());
    }

    @Test
    public void packLinkDownloadsThePackThenOffersASearch() throws Exception {
        ActivityController<ChromeTabbedActivity> first = open(STORY_URL);
        Tab tab = showStory(first.get());
        tap(first.get(), R.id.second_tab);
        runFeedService();
        waitFor(() -> ownFlags(tab) == 4);
        String clipId = tab.mTabHolder.currentPage.getFeeds().get(0).getObjectId();
        String packId = WireApplication.getComponent().tracker().v1Api
                .makePack(new FeedService.PackCreateRequest("Cat videos", new String[]{clipId}))
                .execute().body().packId;
        first.pause().stop().destroy();

        String packUrl = "https://packhost.example/pack/" + packId;
        ChromeTabbedActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse(packUrl))
                .setClass(RuntimeEnvironment.getApplication(), ChromeLauncherActivity.class)).get();
        assertEquals(packUrl, activity.getCurrentTab().getUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download pack", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent retrieve = waitForService(PackDownloadIntentService.class);
        Robolectric.buildIntentService(PackDownloadIntentService.class, retrieve).create().handleIntent();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pack downloaded", shadowOf(search).getTitle().toString());
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.google.com/search?q=Cat%20videos", activity.getCurrentTab().getUrl());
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
        opened.add(controller);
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

    /** Taps a button of the bottom bar. */
    static void tap(ChromeTabbedActivity activity, int id) {
        activity.mBottomBarController.bottomLayout.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown text (e.g. a snackbar's action). */
    static void click(ChromeTabbedActivity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The flags of the user's own clips of the tab's page, as the tab's page state has them. */
    static int ownFlags(Tab tab) {
        String userId = WireApplication.getComponent().preferences().get(AccountPreferences.class).getUserId();
        int flags = 0;
        for (Feed feed : tab.mTabHolder.currentPage.getFeeds()) {
            if (feed.getOwner() != null && userId.equals(feed.getOwner().getObjectId())) {
                flags |= feed.getFlag();
            }
        }
        return flags;
    }

    /** Opens a second page in the tab. */
    static void showOtherStory(Tab tab) throws Exception {
        tab.loadUrl(new LoadUrlParams("https://news.example/other", 0));
        tab.setContent("Other story", "<html><body>Another story</body></html>");
        waitFor(() -> "Other story".equals(tab.mTabHolder.currentPage.getTitle()));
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
    static List<String> texts(ChromeTabbedActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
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
