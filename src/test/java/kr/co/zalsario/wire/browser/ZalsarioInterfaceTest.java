/*
 * Robolectric tests that call the bridge object a browser tab gives its page script, as that
 * script would, and check the callback script each call evaluates in the tab. Each test opens the
 * story URL, takes the bridge from the tab's registered JavaScript interfaces and reads the newest
 * evaluated script. Feed work is finished by running the feed service by hand and idling the main
 * looper before the assertions. One test fetches pages from a local HttpServer held in a static
 * field and started once per class. After each test every browser is closed.
 */
package kr.co.zalsario.wire.browser;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.js_interface.ZalsarioInterface;
import kr.co.zalsario.wire.model.Meta;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.clip.ClipActivity;

import static kr.co.zalsario.wire.browser.BrowserTest.STORY_URL;
import static kr.co.zalsario.wire.browser.BrowserTest.click;
import static kr.co.zalsario.wire.browser.BrowserTest.open;
import static kr.co.zalsario.wire.browser.BrowserTest.ownFlags;
import static kr.co.zalsario.wire.browser.BrowserTest.runFeedService;
import static kr.co.zalsario.wire.browser.BrowserTest.showStory;
import static kr.co.zalsario.wire.browser.BrowserTest.texts;
import static kr.co.zalsario.wire.browser.BrowserTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's script calls the app through the ZalsarioInterface object the tab installs; each
 * answer goes back to the page as a DONGPO callback script.
 */
@RunWith(RobolectricTestRunner.class)
public class ZalsarioInterfaceTest {

    @After
    public void closeBrowsers() {
        // Runs after every test so no browser window from one test is still open in the next.
        BrowserTest.closeAll();
    }

    @Test
    public void pageClipsUndoesAndMovesThroughTheBridge() throws Exception {
        ChromeTabbedActivity activity = open(STORY_URL).get();
        Tab tab = showStory(activity);
        ZalsarioInterface page = bridge(tab);

        // After clipStory the tab's own flags are 4, so the newest script is the add callback with
        // status 200, followed by the clip as quoted JSON.
        clipStory(tab, page);
        assertTrue(lastScript(tab).startsWith(";if (typeof(DONGPO) !== \"undefined\") "
                + "DONGPO.getInstance().addFeedCallback(4, '" + STORY_URL + "', 200, '{"));
        // Later bridge calls name the clip by this object id, taken from the first feed of the
        // tab's current page.
        String clipId = tab.mTabHolder.currentPage.getFeeds().get(0).getObjectId();

        // The flag change only completes once the feed service runs, and then the callback carries
        // the id, the new flag 1 and 200.
        page.modifyFeedFlag(clipId, 1);
        runFeedService();
        assertEquals(callback("modifyFeedCallback('" + clipId + "', 1, 200)"), lastScript(tab));
        waitFor(() -> ownFlags(tab) == 1);

        // undoFeed returns true once accepted, and after the service runs the tab's flags fall
        // back to 0.
        assertTrue(page.undoFeed(clipId));
        runFeedService();
        assertEquals(callback("undoFeedCallback('" + clipId + "', 200)"), lastScript(tab));
        waitFor(() -> ownFlags(tab) == 0);
    }

    @Test
    public void clipRequestsThatCannotRunAnswerWithAnErrorStatus() throws Exception {
        ChromeTabbedActivity activity = open(STORY_URL).get();
        Tab tab = showStory(activity);
        ZalsarioInterface page = bridge(tab);

        // These three calls return false and answer at once: an ftp URL gets 404, a blank "
        // undefined " id answers with id 'null' and -100, and flag 8 gets -100.
        assertFalse(page.addFeed(1, "ftp://files.example/a", "A file", null, null, 1, null));
        assertEquals(callback("addFeedCallback(1, 'ftp://files.example/a', 404, 'null')"), lastScript(tab));
        assertFalse(page.undoFeed(" undefined "));
        assertEquals(callback("undoFeedCallback('null', -100)"), lastScript(tab));
        assertFalse(page.modifyFeedFlag("clip1", 8));
        assertEquals(callback("modifyFeedCallback('clip1', 8, -100)"), lastScript(tab));

        // A page the browser cannot fetch: the page hears the status, the user sees the error.
        assertTrue(page.addFeed(1, site() + "gone", "Gone", null, null, 1, null));
        // The fetch runs in the background, so the test polls until a script naming the missing
        // URL has been evaluated.
        waitFor(() -> lastScript(tab) != null && lastScript(tab).contains("gone"));
        assertEquals(callback("addFeedCallback(1, '" + site() + "gone', 404, 'null')"),
                lastScript(tab));
        runFeedService();
        // Running the service makes the activity show the fail string to the user.
        assertTrue(texts(activity).contains(activity.getString(R.string.fail)));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, addFeed returns false and the callback carries -100 instead of a
        // fetch status.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(page.addFeed(1, STORY_URL, "A story", null, null, 1, null));
        assertEquals(callback("addFeedCallback(1, '" + STORY_URL + "', -100, 'null')"), lastScript(tab));
    }

    @Test
    public void pageClipsAnotherPageTheBrowserFetches() throws Exception {
        ChromeTabbedActivity activity = open(STORY_URL).get();
        Tab tab = showStory(activity);
        String other = site() + "other";
        // getNextStartedService removes each started service, so this empty loop drains them and
        // the later peek sees only a service started by this clip.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // Services started before the clip are not this test's.
        }
        assertTrue(bridge(tab).addFeed(1, other, "Other", null, null, 1, null));
        // The fetched page is handed on 50 ms after it arrives.
        waitFor(() -> {
            // Each poll advances the main looper by 50 ms so the delayed hand-off of the fetched
            // page can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
        });
        runFeedService();
        waitFor(() -> lastScript(tab).contains("addFeedCallback(1, '" + other + "', 200"));
        // The description comes from the local page's meta tag, and its quotes appear
        // backslash-escaped because the JSON sits inside a quoted script string.
        assertTrue(lastScript(tab).contains("\\\"description\\\":\\\"Fetched from this machine\\\""));
    }

    /** A site on this machine: /other is a page, any other path is missing. */
    private static String site() throws Exception {
        // Created lazily on the first call, and port 0 lets the system pick a free port that the
        // returned URL reads back.
        if (site == null) {
            site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            site.createContext("/", exchange -> {
                byte[] html = ("<html><head><title>Other</title><meta name=\"description\" content=\"Fetched from this"
                        + " machine\"></head><body></body></html>").getBytes(StandardCharsets.UTF_8);
                boolean found = exchange.getRequestURI().getPath().equals("/other");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                // A length of -1 sends a 404 with no body, so an empty array is written before the
                // exchange is closed.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? html.length : -1);
                exchange.getResponseBody().write(found ? html : new byte[0]);
                exchange.close();
            });
            site.start();
        }
        return "http://127.0.0.1:" + site.getAddress().getPort() + "/";
    }

    /**
     * Static so that every test and every call to site() share one running server.
     */
    private static HttpServer site;

    @Test
    public void pageLooksUpClipsProfilesAndFlags() throws Exception {
        ChromeTabbedActivity activity = open(STORY_URL).get();
        Tab tab = showStory(activity);
        ZalsarioInterface page = bridge(tab);
        clipStory(tab, page);
        Page clipped = tab.mTabHolder.currentPage;

        // findFeed keeps the page's meta data with the tab and answers with the matching clips.
        assertTrue(page.findFeed(1, "site1", 1, "[{\"type\":0,\"value\":\"story\"},{\"type\":0,\"value\":\" \"}]",
                4, 5, 0));
        // The meta data is stored on the tab component, and of the two tags sent only one is kept,
        // the other having a blank value.
        Meta meta = tab.mTabComponent.getMeta();
        assertEquals("site1", meta.getOriginSite());
        assertEquals(1, meta.getTags().length);
        waitFor(() -> lastScript(tab).contains("findFeedCallback"));
        assertTrue(lastScript(tab).contains(clipped.getObjectId()));
        // Asked for another origin type, the server lists none of the clips of this one.
        int asked = tab.getWebContents().getEvaluatedScripts().size();
        assertTrue(page.findFeed(1, "site1", 2, "[{\"type\":0,\"value\":\"story\"}]", 4, 5, 0));
        waitFor(() -> tab.getWebContents().getEvaluatedScripts().size() > asked);
        assertEquals(callback("findFeedCallback('[]')"), lastScript(tab));

        // getFlags reads a JSON array of page hashes and answers with an object that maps the
        // clipped page's start hash to 4, with no entry for 7.
        page.getFlags("[" + clipped.getStartHash() + ", 7]");
        assertEquals(callback("getFlagsCallback('{\\\"" + clipped.getStartHash() + "\\\":4}')"), lastScript(tab));
        page.invalidatePage("[" + clipped.getStartHash() + "]");
        assertTrue(lastScript(tab).contains("onInvalidatePageCallback('{\\\"" + clipped.getStartHash()
                + "\\\":{") && lastScript(tab).contains(clipped.getObjectId()));
        // Input that does not parse as JSON answers with an empty object.
        page.getFlags("not json");
        assertEquals(callback("getFlagsCallback('{}')"), lastScript(tab));

        Profile own = WireApplication.getComponent().ownProfile();
        // A null id returns the own profile and an unknown id returns null, while
        // getCdnProfilePicture(true) returns the template with {0} and {1} placeholders.
        assertTrue(page.getProfile(null).contains(own.getObjectId()));
        assertTrue(page.getProfile(own.getObjectId()).contains(own.getObjectId()));
        assertNull(page.getProfile("nobody"));
        assertEquals("https://pictures.example/{0}/{1}", page.getCdnProfilePicture(true));
    }

    @Test
    public void pageShowsNotificationsTurnsOnWireAndOpensMyClips() throws Exception {
        ChromeTabbedActivity activity = open(STORY_URL).get();
        Tab tab = showStory(activity);
        ZalsarioInterface page = bridge(tab);

        // Tapping the "Show" action sends notificationCallback(true), hiding the notification
        // sends false, and a blank message is refused.
        assertTrue(page.showNotification("Three friends clipped this", "Show", 0));
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, "Show");
        assertEquals(callback("notificationCallback(true)"), lastScript(tab));
        assertTrue(page.showNotification("Still here", null, 5000));
        assertTrue(page.hideNotification());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(activity).contains("Still here"));
        assertEquals(callback("notificationCallback(false)"), lastScript(tab));
        assertFalse(page.showNotification("  ", null, 0));

        // The wire state is set through the main looper, so it is idled before both the activity
        // and the tab component are checked.
        page.setPageWithWire(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mTabWired);
        assertTrue(tab.mTabComponent.isWired());

        // ClipActivity is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue(page.invokeFeedActivity("cats"));
        Intent clips = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClipActivity.class.getName(), clips.getComponent().getClassName());
        assertTrue((clips.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A tab taken off its browser window turns the page's notifications down.
        tab.mWindowAndroid = null;
        // Once the tab has no window, showing and hiding notifications both return false.
        assertFalse(page.showNotification("Three friends clipped this", "Show", 0));
        assertFalse(page.hideNotification());
    }

    /** Clips the story (flag 4) as the page's script does and waits until the tab has the clip. */
    private static void clipStory(Tab tab, ZalsarioInterface page) throws Exception {
        assertTrue(page.addFeed(4, STORY_URL, "A story", "What happened", null, 1, null));
        // The 50 ms idle lets the delayed hand-off start the feed service, which is then run, and
        // the wait returns once the tab's flags read 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        runFeedService();
        waitFor(() -> ownFlags(tab) == 4);
    }

    /** The object the tab gave the page's script as "ZalsarioInterface". */
    private static ZalsarioInterface bridge(Tab tab) {
        // Reads the first element of the pair registered under the name "ZalsarioInterface".
        return (ZalsarioInterface) tab.getContentViewCore().mJavaScriptInterfaces.get("ZalsarioInterface").first;
    }

    private static String lastScript(Tab tab) {
        List<String> scripts = tab.getWebContents().getEvaluatedScripts();
        // Returns null before any script has been evaluated, so callers that call contains on it
        // must wait first.
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    private static String callback(String call) {
        // Builds the exact guarded script the tab evaluates, so assertions can compare whole
        // strings.
        return ";if (typeof(DONGPO) !== \"undefined\") DONGPO.getInstance()." + call + ";";
    }
}
