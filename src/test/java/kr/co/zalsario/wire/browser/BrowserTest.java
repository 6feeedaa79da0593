/*
 * Robolectric tests that drive the browser activity and the app's bottom bar through a signed-in
 * user's session. Most tests sign up through TestApp.signUp, then open(Intent) builds
 * ChromeLauncherActivity and builds ChromeTabbedActivity from the intent it starts, recording the
 * controller in the shared opened list that closeAll empties after every test. showStory hands the
 * tab a title and HTML and waits until the tab holder's current page carries that title. Taps on
 * bar buttons queue FeedIntentService starts, which runFeedService runs on the test thread, and
 * ownFlags reads the result back from the tab. waitFor is the common loop: it runs the main looper
 * until a condition holds or ten seconds of wall time pass.
 */
package kr.co.zalsario.wire.browser;

import android.animation.AnimatorSet;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.document.ChromeLauncherActivity;
import org.chromium.chrome.browser.fullscreen.ChromeFullscreenManager;
import org.chromium.chrome.browser.infobar.InfoBar;
import org.chromium.chrome.browser.search_engines.TemplateUrlService;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.deep_link.PackDownloadIntentService;
import kr.co.zalsario.wire.components.feed.FeedIntentService;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.components.rest.FeedService;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.clip.ClipActivity;
import kr.co.zalsario.wire.ui.clip.ClipCaptureActivity;
import kr.co.zalsario.wire.ui.clip.DeleteListActivity;
import kr.co.zalsario.wire.ui.profile.ProfileActivity;
import kr.co.zalsario.wire.ui.settings.SettingsActivity;
import kr.co.zalsario.wire.ui.widget.LogoView;
import kr.co.zalsario.wire.ui.zendesk.ContactUsActivity;
import kr.co.zalsario.wire.ui.widget.tab_bottom_bar.TabBottomLayout;
import unnamed.BottomBarController;
import unnamed.IntentFactory;
import unnamed.Realm;
import unnamed.SearchEnginePopup;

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

    /**
     * Address most tests open; clips, highlights and the offline copy checked below belong to this
     * page.
     */
    static final String STORY_URL = "https://news.example/story";

    /** Browsers opened by a test; closed after it, so no listener outlives its test. */
    static final List<ActivityController<ChromeTabbedActivity>> opened = new ArrayList<>();

    /**
     * Runs after each test, passed or failed, so a browser left open by one test cannot react to
     * the next test's events.
     */
    @After
    public void closeBrowsers() {
        closeAll();
    }

    /**
     * Tears down every browser still alive and empties the list; browsers a test already destroyed
     * (barFollows... and clipTheStory do so) are skipped by the isDestroyed check.
     */
    static void closeAll() {
        for (ActivityController<ChromeTabbedActivity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                // Steps the lifecycle down in the order a device would: pause, then stop, then
                // destroy.
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /**
     * Checks each trigger that hides the bar (keyboard, overlay video, an info bar, the new tab
     * page) and that scrolling only moves it.
     */
    @Test
    public void barFollowsThePageKeyboardVideoAndInfoBars() throws Exception {
        ActivityController<ChromeTabbedActivity> controller = open(STORY_URL);
        ChromeTabbedActivity activity = controller.get();
        Tab tab = showStory(activity);
        BottomBarController bar = activity.mBottomBarController;
        TabBottomLayout layout = bar.bottomLayout;
        assertNotNull(bar.bubbleLayout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        ChromeFullscreenManager fullscreen = activity.getFullscreenManager();
        // The bar's height is reported to the fullscreen manager as the bottom controls' height,
        // and while the keyboard is up that height drops to 0.
        assertEquals(bar.getBottomBarHeight(), fullscreen.getBottomControlsHeight());

        activity.getWindowAndroid().keyboardVisibilityPossiblyChanged(true);
        assertEquals(View.GONE, layout.getVisibility());
        assertEquals(0, fullscreen.getBottomControlsHeight());
        activity.getWindowAndroid().keyboardVisibilityPossiblyChanged(false);
        assertEquals(View.VISIBLE, layout.getVisibility());

        // The page scrolls the controls away and back: the bar moves with them.
        int top = fullscreen.mTopControlContainerHeight;
        // The second argument is the bottom controls' offset: passing 40 must leave the bar's
        // translationY at 40f once the looper has run.
        fullscreen.setPositionsForTab(0, 40, 0);
        // The move is asserted only after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40f, layout.getTranslationY(), 0f);
        // Restoring the top height with a bottom offset of 0 brings the bar back to translationY 0
        // without hiding it.
        fullscreen.setPositionsForTab(top, 0, top);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, layout.getTranslationY(), 0f);
        assertEquals(View.VISIBLE, layout.getVisibility());

        fullscreen.setOverlayVideoMode(true);
        assertEquals(View.GONE, layout.getVisibility());
        fullscreen.setOverlayVideoMode(false);
        assertEquals(View.VISIBLE, layout.getVisibility());

        // An info bar is added directly to the tab's container; the bar hides while it is there
        // and shows again when it is removed.
        InfoBar infoBar = new InfoBar();
        tab.mInfoBarContainer.addInfoBar(infoBar);
        assertEquals(View.GONE, layout.getVisibility());
        tab.mInfoBarContainer.removeInfoBar(infoBar);
        assertEquals(View.VISIBLE, layout.getVisibility());

        // Loading the new tab page address hides the bar, as the launcher-opened new tab test also
        // asserts.
        tab.loadUrl(new LoadUrlParams(ChromeTabbedActivity.NTP_URL, 0));
        assertEquals(View.GONE, layout.getVisibility());

        // Destroying the browser must clear the bar's activity reference; closeAll then skips this
        // controller because it is already destroyed.
        controller.pause().stop().destroy();
        assertNull(bar.getActivity());
    }

    /**
     * The bar's first-run hint runs once and marks its guide done; later, the first flag-16 clip
     * marks the delete guide done.
     */
    @Test
    public void firstRunHintPlaysOnceAndTheGuidesShow() throws Exception {
        ChromeTabbedActivity activity = open(STORY_URL).get();
        Tab tab = showStory(activity);
        TabBottomLayout layout = activity.mBottomBarController.bottomLayout;
        // Three seconds of looper time let the hint run to its end before the flag and the
        // bubble's loading view are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(settings().isFirstRunBottombar());
        assertEquals(View.VISIBLE, activity.mBottomBarController.bubbleLayout
                .findViewById(R.id.loading_container).getVisibility());

        // Once done, the hint does not play again when the bar comes back.
        AnimatorSet played = layout.animatorSet;
        // Hiding and showing the bar by keyboard must not build a new AnimatorSet: the same
        // instance is asserted afterwards.
        activity.getWindowAndroid().keyboardVisibilityPossiblyChanged(true);
        activity.getWindowAndroid().keyboardVisibilityPossiblyChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(played, layout.animatorSet);

        // The first flag-16 snackbar that goes without Cancel shows the delete guide.
        showOtherStory(tab);
        // The third button clips with flag 16 on the second story.
        tap(activity, R.id.third_tab);
        runFeedService();
        // Right after the clip the delete guide is still unmarked; it is set only once the
        // snackbar has gone, which four seconds of looper time allow.
        assertFalse(settings().isFirstRunDelete());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(settings().isFirstRunDelete());
        assertEquals(View.VISIBLE, activity.mBottomBarController.bubbleLayout.fadeView.getVisibility());
    }

    /**
     * A flag-16 clip already stored before the browser opens marks the bottom bar and delete
     * guides done, leaves the capture guide unmarked, and no hint animation is built.
     */
    @Test
    public void storedClipsMarkTheGuidesDoneForTheirKind() throws Exception {
        // open(Intent) is used below rather than open(String) because open(String) signs up again,
        // which would sign this user out and leave the stored clip someone else's.
        Profile me = TestApp.signUp();
        Page page = new Page("https://news.example/old", "An old story");
        page.setObjectId("page1");
        Feed feed = new Feed(me, null);
        feed.setObjectId("clip1");
        feed.setFlag(16);
        page.getFeeds().add(feed);
        // The Realm is closed by try-with-resources once the page and its flag-16 feed are
        // committed.
        try (Realm realm = WireApplication.getComponent().realm()) {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(page);
            realm.commitTransaction();
        }
        ChromeTabbedActivity activity = open(viewIntent(STORY_URL)).get();
        showStory(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(settings().isFirstRunBottombar());
        assertTrue(settings().isFirstRunDelete());
        assertFalse(settings().isFirstRunCapture());
        // A null animatorSet shows the hint never started.
        assertNull(activity.mBottomBarController.bottomLayout.animatorSet);
    }

    /**
     * Flag 4 opens the capture screen and lights the second button; flag 16 on another page
     * returns the tab to the story and offers Cancel.
     */
    @Test
    public void clipsThePageToTheCaptureScreenOrASnackbarWithCancel() throws Exception {
        ChromeTabbedActivity activity = open(STORY_URL).get();
        Tab tab = showStory(activity);
        tap(activity, R.id.second_tab);
        runFeedService();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClipCaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The clip's flag reaches the tab's page state asynchronously, so the test waits for it;
        // 500 ms more let the highlight animation finish.
        waitFor(() -> ownFlags(tab) == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, highlight(activity, R.id.first_tab), 0f);
        assertEquals(1.5f, highlight(activity, R.id.second_tab), 0f);

        // Flag 16 leaves the page, and its snackbar offers Cancel, which takes the clip back.
        showOtherStory(tab);
        tap(activity, R.id.third_tab);
        runFeedService();
        // After the flag-16 clip of the other story, the tab is back at STORY_URL.
        assertEquals(STORY_URL, tab.getUrl());
        assertTrue(texts(activity).contains("Saved for offline reading"));
        // Cancel queues another FeedIntentService start, which runFeedService runs before the
        // removal snackbar is checked.
        click(activity, "Cancel");
        runFeedService();
        assertTrue(texts(activity).contains("Offline copy removed"));
    }

    /**
     * A second tap on the same button undoes its clip; tapping another button moves the existing
     * clip to the new flag.
     */
    @Test
    public void undoesAClipAndMovesOneToAnotherFlag() throws Exception {
        ChromeTabbedActivity activity = open(STORY_URL).get();
        Tab tab = showStory(activity);
        settings().setShowCapturedPage(false);
        tap(activity, R.id.first_tab);
        runFeedService();
        // The first button shows a plain snackbar with no Cancel action, and the own flags become
        // 1.
        assertTrue(texts(activity).contains("Bookmarked"));
        assertFalse(texts(activity).contains("Cancel"));
        waitFor(() -> ownFlags(tab) == 1);

        // Tapping the lit button again undoes the clip: the snackbar reads "Bookmark undone" and
        // the own flags fall to 0.
        tap(activity, R.id.first_tab);
        runFeedService();
        assertTrue(texts(activity).contains("Bookmark undone"));
        waitFor(() -> ownFlags(tab) == 0);

        tap(activity, R.id.first_tab);
        runFeedService();
        waitFor(() -> ownFlags(tab) == 1);
        // The page has a single feed at this point, so index 0 is the own clip; its id is compared
        // after the flag moves.
        String clipId = tab.mTabHolder.currentPage.getFeeds().get(0).getObjectId();
        tap(activity, R.id.second_tab);
        runFeedService();
        waitFor(() -> ownFlags(tab) == 4);
        // Moving from flag 1 to 4 keeps the same clip id, so the move updates the clip rather than
        // adding a second one.
        assertEquals(clipId, tab.mTabHolder.currentPage.getFeeds().get(0).getObjectId());
    }

    /** A pack link: the pack's pages, one not yet on this phone, are stored, then a search for its title is offered. */
    @Test
    public void packLinkDownloadsThePackThenOffersASearch() throws Exception {
        // clipTheStory leaves the story clipped with flag 4 and the browser closed; the second
        // page is added through the API only, so Realm does not yet have it.
        String clipId = clipTheStory();
        FeedService api = WireApplication.getComponent().apiServices().v1Api;
        Profile me = WireApplication.getComponent().ownProfile();
        Page other = new Page("http://example.com/two", "Two");
        other.getFeeds().add(new Feed(me, null));
        String otherId = api.addFeed(other).execute().body().pageId;
        String packId = api.makePack(new FeedService.PackCreateRequest("Cat videos", new String[]{clipId, otherId}))
                .execute().body().packId;

        String packUrl = "https://packhost.example/pack/" + packId;
        // open(Intent) keeps the user clipTheStory signed up; open(String) would sign up a new
        // one.
        ChromeTabbedActivity activity = open(viewIntent(packUrl)).get();
        assertEquals(packUrl, activity.getCurrentTab().getUrl());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Download pack", dialog.getTitleView().getText().toString());
        // Accepting the dialog queues a PackDownloadIntentService start, run on the next lines as
        // the system would.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent retrieve = waitForService(PackDownloadIntentService.class);
        Robolectric.buildIntentService(PackDownloadIntentService.class, retrieve).create().handleIntent();
        // The search offer is a new dialog object, so the wait compares identity with the first
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        MaterialDialog search = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pack downloaded", search.getTitleView().getText().toString());
        try (Realm realm = WireApplication.getComponent().realm()) {
            // The downloaded page's clip is owned by the signed-in user and that profile stays
            // marked as own.
            assertEquals(me.getObjectId(), Page.findByObjectId(realm, otherId).getFeeds().get(0).getOwner().getObjectId());
            assertTrue(Profile.findByObjectId(realm, me.getObjectId()).isOwn());
        }
        search.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting searches the pack's title with the current search engine; the expected address
        // comes from the same TemplateUrlService query.
        assertEquals(TemplateUrlService.getInstance().getUrlForSearchQuery("Cat videos"),
                activity.getCurrentTab().getUrl());
    }

    /**
     * A page tab opened from a clip id registers the tab holder's JavaScript bridge, finds the
     * stored page with its flag and writes the offline copy again.
     */
    @Test
    public void pageTabHasTheBridgeFindsTheStoredPageAndSavesItOffline() throws Exception {
        String clipId = clipTheStory();
        // Offline copies are stored in the cache dir's ".Offline Pages" folder, one file per clip
        // id.
        File offline = new File(RuntimeEnvironment.getApplication().getCacheDir(),
                ".Offline Pages/" + clipId + ".html");
        // The copy written by clipTheStory is awaited and deleted, so the exists check below
        // proves the page tab writes it again.
        waitFor(offline::exists);
        offline.delete();

        // My clips opens the clip in a page tab.
        ChromeTabbedActivity activity = open(IntentFactory.createPageTabIntent(
                RuntimeEnvironment.getApplication(), STORY_URL, clipId)).get();
        Tab tab = activity.getCurrentTab();
        // The object registered under "ZalsarioInterface" must be the tab holder's own jsInterface
        // instance.
        assertSame(tab.mTabHolder.jsInterface,
                tab.getContentViewCore().mJavaScriptInterfaces.get("ZalsarioInterface").first);
        // The page comes from storage, so the wait checks that currentPage exists before ownFlags
        // reads its feeds.
        waitFor(() -> tab.mTabHolder.currentPage != null && ownFlags(tab) == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1.5f, highlight(activity, R.id.second_tab), 0f);

        // The offline copy is written only once content arrives, and it holds the page's body
        // text.
        showStory(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(offline::exists);
        assertTrue(new String(Files.readAllBytes(offline.toPath()), StandardCharsets.UTF_8)
                .contains("Text of the story"));
    }

    /**
     * Two sign-ups: the first user clips a page with flag 4, then a second user follows them, so
     * the new tab page lists that page as trending.
     */
    @Test
    public void newTabPageShowsTheLogoTrendingPagesAndTheEngineChooser() throws Exception {
        // Someone the user follows clipped a page publicly.
        Profile friend = TestApp.signUp();
        Page page = new Page("https://news.example/trending", "Trending story");
        Feed feed = new Feed(friend, null);
        feed.setFlag(4);
        page.getFeeds().add(feed);
        WireApplication.getComponent().apiServices().v1Api.addFeed(page).execute();
        TestApp.signUp();
        WireApplication.getComponent().apiServices().v1Api.requestFollow(friend.getObjectId(), 0).execute();

        // open(Intent) with the launcher intent keeps the second user signed in and opens a new
        // tab page.
        ChromeTabbedActivity activity = open(TestApp.launcherIntent()).get();
        // On the new tab page the bottom bar is hidden.
        assertEquals(ChromeTabbedActivity.NTP_URL, activity.getCurrentTab().getUrl());
        assertEquals(View.GONE, activity.mBottomBarController.bottomLayout.getVisibility());
        waitFor(() -> texts(activity).contains("Trending story"));

        LogoView logo = (LogoView) activity.findViewById(R.id.ntp_logo);
        assertFalse(logo.isLogoVisible());
        // The logo is hidden at first and shown after eight seconds of looper time; a tap hides it
        // again within a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(logo.isLogoVisible());
        logo.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(logo.isLogoVisible());

        TextView engine = (TextView) activity.findViewById(R.id.ntp_search_engine);
        String before = engine.getText().toString();
        engine.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picks an engine that differs from the current one: "Daum" if "Bing" is shown now,
        // otherwise "Bing".
        String other = "Bing".equals(before) ? "Daum" : "Bing";
        View item = find(chooser, other);
        assertNotNull(item);
        ((View) item.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other, engine.getText().toString());
    }

    /**
     * Each app menu entry starts its screen; settings also receives the current page address as
     * data.
     */
    @Test
    public void appMenuOpensProfileMyClipsSettingsContactUsAndDeletedClips() throws Exception {
        ChromeTabbedActivity activity = open(STORY_URL).get();
        Profile own = WireApplication.getComponent().ownProfile();
        activity.findViewById(R.id.app_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = activity.mAppMenu.getContentView();
        // The header picture opens the own profile, named by its object id in the extra, and
        // closes the menu.
        menu.findViewById(R.id.app_menu_header).findViewById(R.id.picture).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(own.getObjectId(),
                profile.getStringExtra("ProfileActivityContract.Navigator.Extra.Profile.Id"));
        assertFalse(activity.mAppMenu.isShowing());

        int[] items = {R.id.app_menu_my_clips, R.id.app_menu_settings, R.id.app_menu_contact_us,
                R.id.app_menu_delete_list};
        Class<?>[] screens = {ClipActivity.class, SettingsActivity.class, ContactUsActivity.class,
                DeleteListActivity.class};
        // items and screens are parallel arrays: the entry at index i must start the screen at the
        // same index.
        for (int i = 0; i < items.length; i++) {
            // The menu is opened again before each entry is clicked.
            activity.findViewById(R.id.app_menu_button).performClick();
            activity.mAppMenu.getContentView().findViewById(items[i]).performClick();
            Intent screen = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            // Only the settings screen is checked for data: the story's address.
            if (screens[i] == SettingsActivity.class) {
                assertEquals(Uri.parse(STORY_URL), screen.getData());
            }
        }
    }

    /**
     * A user who signed up before the browser started gets the download authorization once the
     * browser opens.
     */
    @Test
    public void browserHandsTheDownloadAuthorizationToItsProfile() throws Exception {
        TestApp.signUp();
        // Signed up before the browser started: the authorization waits for the browser.
        assertNull(org.chromium.chrome.browser.profiles.Profile.getLastUsedProfile().getAuthForJSDownload());
        open(viewIntent(STORY_URL));
        AccountPreferences account = WireApplication.getComponent().preferences().get(AccountPreferences.class);
        // The authorization string is the provided id and the user id joined by a colon.
        assertEquals(account.getProvidedId() + ":" + account.getUserId(),
                org.chromium.chrome.browser.profiles.Profile.getLastUsedProfile().getAuthForJSDownload());
    }

    /**
     * A popup built before the search engines load must fill its list once they do and take a
     * height above 0.
     */
    @Test
    public void searchEnginePopupBuiltBeforeTheEnginesLoadListsThem() throws Exception {
        // The precondition matters: the engines must not be loaded yet, or the late-loading path
        // is never run.
        assertFalse(TemplateUrlService.getInstance().isLoaded());
        SearchEnginePopup popup = new SearchEnginePopup(RuntimeEnvironment.getApplication());
        RecyclerView list = (RecyclerView) popup.getContentView();
        // The engine count is read right away; the wait below lasts until the adapter holds that
        // many rows.
        int engines = TemplateUrlService.getInstance().getSearchEngines().size();
        waitFor(() -> list.getAdapter().getItemCount() == engines);
        assertTrue(popup.getHeight() > 0);
    }

    // ------------------------------------------------------------------------------------------

    /** Signs up, then opens the URL from the launcher. */
    static ActivityController<ChromeTabbedActivity> open(String url) throws Exception {
        // Each call makes a new user: signUp signs out whoever is signed in first.
        TestApp.signUp();
        return open(viewIntent(url));
    }

    /** Signs up, clips the story with flag 4 from the bar and closes the browser: the clip's id. */
    static String clipTheStory() throws Exception {
        // Opens the story, clips it with the second button, waits until the own flags read 4, then
        // destroys the browser.
        ActivityController<ChromeTabbedActivity> browser = open(STORY_URL);
        Tab tab = showStory(browser.get());
        tap(browser.get(), R.id.second_tab);
        runFeedService();
        waitFor(() -> ownFlags(tab) == 4);
        browser.pause().stop().destroy();
        // The page holds one feed, the clip just made, so index 0 is its id.
        return tab.mTabHolder.currentPage.getFeeds().get(0).getObjectId();
    }

    /** A link to the URL, as another app opens it with the browser. */
    public static Intent viewIntent(String url) {
        // The explicit class sends the link to the browser's launcher, not to whatever handles the
        // address.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClass(RuntimeEnvironment.getApplication(), ChromeLauncherActivity.class);
    }

    /** Starts the launcher with the intent and the browser it opens. */
    public static ActivityController<ChromeTabbedActivity> open(Intent intent) {
        // setup runs the launcher's create, start and resume; the browser is built from the intent
        // it started.
        ChromeLauncherActivity launcher =
                Robolectric.buildActivity(ChromeLauncherActivity.class, intent).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        ActivityController<ChromeTabbedActivity> controller =
                Robolectric.buildActivity(ChromeTabbedActivity.class, next).setup();
        // Recorded so closeAll can destroy it after the test.
        opened.add(controller);
        // Runs the work the browser posted while starting before the caller touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The page arrives: its title and HTML; waits until the app has the tab's page. */
    static Tab showStory(ChromeTabbedActivity activity) throws Exception {
        // setContent gives the tab a title and HTML as a loaded page would; the wait holds until
        // the tab holder has built its page state with that title.
        Tab tab = activity.getCurrentTab();
        tab.setContent("A story", "<html lang=\"en\"><head><title>A story</title>"
                + "<meta name=\"description\" content=\"What happened\"></head>"
                + "<body><p>Text of the story</p></body></html>");
        waitFor(() -> tab.mTabHolder.currentPage != null
                && "A story".equals(tab.mTabHolder.currentPage.getTitle()));
        return tab;
    }

    /** Taps a button of the bottom bar. */
    public static void tap(ChromeTabbedActivity activity, int id) {
        // The id is looked up inside the bar's layout, so an id used elsewhere on screen cannot be
        // tapped by mistake.
        activity.mBottomBarController.bottomLayout.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How far a bar button's highlight is grown (1.5 when the button is on, 0 when off). */
    static float highlight(ChromeTabbedActivity activity, int id) {
        // The indicator's scaleX stands for the highlight: 1.5 when the button is on and 0 when
        // off.
        return activity.mBottomBarController.bottomLayout.findViewById(id).findViewById(R.id.indicator).getScaleX();
    }

    /** Clicks the shown text (e.g. a snackbar's action). */
    static void click(ChromeTabbedActivity activity, String text) {
        // Fails with the missing text as message when no shown view has exactly that text.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string; any view
     * not VISIBLE is skipped with its subtree.
     */
    static View find(View view, String text) {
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
    public static int ownFlags(Tab tab) {
        // ORs the flags of every feed on the tab's page owned by the signed-in user; feeds with no
        // owner or another owner are skipped. Own flags 1 and 4 give 5.
        String userId = WireApplication.getComponent().preferences().get(AccountPreferences.class).getUserId();
        int flags = 0;
        // Needs a current page on the tab; the page-tab test's wait checks for one first.
        for (Feed feed : tab.mTabHolder.currentPage.getFeeds()) {
            if (feed.getOwner() != null && userId.equals(feed.getOwner().getObjectId())) {
                flags |= feed.getFlag();
            }
        }
        return flags;
    }

    /** Opens a second page in the tab. */
    static void showOtherStory(Tab tab) throws Exception {
        // Loads the address, then supplies its content; the wait lasts until the tab holder's page
        // carries the new title.
        tab.loadUrl(new LoadUrlParams("https://news.example/other", 0));
        tab.setContent("Other story", "<html><body>Another story</body></html>");
        waitFor(() -> "Other story".equals(tab.mTabHolder.currentPage.getTitle()));
    }

    static SettingsPreferences settings() {
        return WireApplication.getComponent().preferences().get(SettingsPreferences.class);
    }

    /** Runs the FeedIntentService request the app started last, as the system would. */
    public static void runFeedService() throws Exception {
        // The service runs synchronously through handleIntent; idling after it delivers the
        // results posted to the main looper.
        Intent service = waitForService(FeedIntentService.class);
        Robolectric.buildIntentService(FeedIntentService.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the app's queue of started services, discarding starts of other classes, and returns
     * the earliest start of the given class; later starts stay queued.
     */
    static Intent waitForService(Class<?> cls) throws Exception {
        // One-element array, because the lambda cannot assign a local variable.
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
        return TestApp.screenTexts(activity);
    }

    /** Runs the main looper until the condition holds (background work answers meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time; the condition is checked before any idling, so a condition
        // that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test with "timed out" when the condition is still false after the limit.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives other threads time to post their answers before the next idle.
            Thread.sleep(5);
        }
    }
}
