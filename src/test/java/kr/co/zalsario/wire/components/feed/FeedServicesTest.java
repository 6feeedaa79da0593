/*
 * Robolectric tests for the feed services. FeedIntentService adds a page from its HTML or file
 * type, changes a feed's flag, undoes feeds and reports errors, and each outcome reaches a
 * registered listener. FeedSyncIntentService pulls the server's changes into local storage and
 * schedules its next run, and FeedThumbnailerIntentService, which an add starts, stores the page
 * image as a thumbnail. Each test signs up, queues work through a service's static start method
 * and runs the queued intent synchronously with runNext, then checks the listener's log, the local
 * store and the server. The server is reached through the app's own API client, so changes made
 * there play the part of another device.
 */
package kr.co.zalsario.wire.components.feed;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.Task;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.components.rest.FeedService;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import unnamed.AppComponent;
import unnamed.Realm;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedServicesTest {
    /**
     * Collects callbacks for tab 7. The tests add it to the app's feed receiver before starting
     * any work, so it sees every outcome in order.
     */
    private final Recorder recorder = new Recorder();

    /** Saves a page on the server through the app's client, as another device of the same user would. */
    private static FeedService.PageFeedRef clipOnServer(Profile me, String url) throws Exception {
        Page page = new Page(url, "Page " + url);
        page.getFeeds().add(new Feed(me, null));
        // Returns the server's page and feed ids for the new page; nothing is written to local
        // storage here.
        return WireApplication.getComponent().apiServices().v1Api.addFeed(page).execute().body();
    }

    /** Runs the next intent the app started for {@code service} the way the system runs an IntentService. */
    static Intent runNext(Class<? extends android.app.IntentService> service) {
        Intent intent;
        // Skips other services the app queued meanwhile. If none of the wanted kind is queued, the
        // loop runs off the end and fails.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        // handleIntent runs the work on the test thread. Idling the main looper then runs what it
        // posted there, so the recorder's callbacks are in place when the caller checks them.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is returned so a test can run the same request again, as the sync test does.
        return intent;
    }

    /** A FeedIntentServiceReceiver listener for one tab that writes down what reaches it. */
    static final class Recorder implements FeedIntentServiceReceiver.Listener {
        final List<String> calls = new ArrayList<>();
        Page page;

        public boolean matchesTab(int tabId) {
            // Accepts tab 7, the tab every start in these tests names, and -1.
            return tabId == 7 || tabId == -1;
        }

        public void onPageAdded(boolean success, int tabId, int flag, Page page) {
            this.page = page;
            // Each callback logs one line of text, so a test can check the whole sequence at once
            // through calls.toString().
            calls.add("added " + success + " " + flag);
        }

        public void onPageUndone(boolean success, int tabId, Map<String, Integer> flags) {
            calls.add("undone " + success + " " + flags);
        }

        public void onFlagModified(boolean success, int tabId, String feedId, int flag, int previous, Page page) {
            calls.add("flag " + success + " " + feedId + " " + previous + ">" + flag);
        }

        public void onErrorShown(boolean success, int errorCode) {
            calls.add("error " + success + " " + errorCode);
        }
    }

    /**
     * Reads my profile's clip count from local storage; the profile must be stored, or this
     * throws.
     */
    static int clipCount(String userId) {
        try (Realm realm = WireApplication.getComponent().realm()) {
            return Profile.findByObjectId(realm, userId).getNumClip();
        }
    }

    @Test
    public void feedActionsAddModifyFlagUndoAndShowError() throws Exception {
        Profile me = TestApp.signUp();
        Application app = RuntimeEnvironment.getApplication();
        WireApplication.getComponent().feedReceiver().addListener(recorder);
        String html = "<html lang=\"en\"><head><title>Hello</title><meta name=\"keywords\" content=\"beta, alpha\">"
                + "<meta property=\"og:image\" content=\"http://img.example/a.png\"></head><body><p>x</p></body></html>";

        // Starts an add with tab 7, flag 1, the HTML above and a page with an empty title. The
        // title, locale, thumbnail and tags are all taken from the HTML.
        FeedIntentService.startAdd(app, 7, 1, html, new Page("http://example.com/add", ""), null, "text/html");
        runNext(FeedIntentService.class);
        assertEquals("[added true 1]", recorder.calls.toString());
        String pageId = recorder.page.getObjectId();
        String feedId = recorder.page.getFeeds().get(0).getObjectId();
        try (Realm realm = WireApplication.getComponent().realm()) {
            Page page = Page.findByObjectId(realm, pageId);
            assertEquals("Hello", page.getTitle());
            assertEquals("en", page.getLocale());
            assertEquals("http://img.example/a.png", page.getThumbnail());
            // Keywords listed as beta, alpha are stored with alpha first, so tags do not keep the
            // listed order.
            assertEquals("alpha", page.getTags().get(0).getValue());
            assertEquals(me.getObjectId(), page.getFeeds().get(0).getOwner().getObjectId());
        }
        // The add counts as one clip on my profile.
        assertEquals(1, clipCount(me.getObjectId()));
        // The add also queued the thumbnailer, which is only checked here, not run.
        Intent thumbnailing = shadowOf(app).getNextStartedService();
        assertEquals(FeedThumbnailerIntentService.class.getName(), thumbnailing.getComponent().getClassName());

        // Changes the flag from 1 to 16, which the recorder logs as 1>16. The undo below then
        // reports the feed's flag at that time, 16.
        FeedIntentService.startModifyFlag(app, 7, feedId, 16, null);
        runNext(FeedIntentService.class);
        FeedIntentService.startUndo(app, 7, new String[] {feedId});
        runNext(FeedIntentService.class);
        // An error report goes to onErrorShown with success false and the code given.
        FeedIntentService.showError(app, 404);
        runNext(FeedIntentService.class);
        assertEquals("[added true 1, flag true " + feedId + " 1>16, undone true {" + feedId + "=16}, error false 404]",
                recorder.calls.toString());
        // The undo took the clip count back to 0 and deleted the page locally. Per the sync from
        // -1 below, it also left nothing added on the server.
        assertEquals(0, clipCount(me.getObjectId()));
        try (Realm realm = WireApplication.getComponent().realm()) {
            assertNull(Page.findByObjectId(realm, pageId));
        }
        assertEquals(0, WireApplication.getComponent().apiServices().v1Api.syncFeedData(-1).execute().body().added.size());
    }

    @Test
    public void refusedOrUnknownFeedChangesLeaveStorageAsItWas() throws Exception {
        Profile me = TestApp.signUp();
        Application app = RuntimeEnvironment.getApplication();
        WireApplication.getComponent().feedReceiver().addListener(recorder);
        // A file the page parser can't read is titled by its name.
        FeedIntentService.startAdd(app, 7, 1, null, new Page("http://example.com/doc/report.pdf", ""), null,
                "application/pdf");
        runNext(FeedIntentService.class);
        assertEquals("report.pdf", recorder.page.getTitle());
        // This feed is the one the later flag changes aim at.
        String feedId = recorder.page.getFeeds().get(0).getObjectId();
        // An add the server refuses (sent without the sign-in) stores and counts nothing.
        WireApplication.getComponent().apiServices().client.authorization = null;
        FeedIntentService.startAdd(app, 7, 1, null, new Page("http://example.com/refused", ""), null, "text/html");
        runNext(FeedIntentService.class);
        // The sign-in is restored at once so the remaining requests are accepted. The refused add
        // is logged as added false and stores nothing.
        WireApplication.getComponent().apiServices().client.refreshAuthorization();

        // Changed meanwhile on another device: the server refuses a change from the old flag.
        WireApplication.getComponent().apiServices().v1Api.modifyFeedFlag(feedId, 4, 1).execute();
        FeedIntentService.startModifyFlag(app, 7, feedId, 16, null);
        runNext(FeedIntentService.class);
        // A feed id the app doesn't know is reported with previous flag -1, and an undo of it
        // reports an empty map.
        FeedIntentService.startModifyFlag(app, 7, "unknown", 16, null);
        runNext(FeedIntentService.class);
        FeedIntentService.startUndo(app, 7, new String[] {"unknown"});
        runNext(FeedIntentService.class);
        assertEquals("[added true 1, added false 1, flag false " + feedId
                + " 1>16, flag false unknown -1>16, undone false {}]", recorder.calls.toString());
        try (Realm realm = WireApplication.getComponent().realm()) {
            // The refused change leaves the local flag at 1; the server's 4 is not pulled in by
            // it.
            assertEquals(1, Feed.findByObjectId(realm, feedId).getFlag());
        }
        // Only the PDF add is counted.
        assertEquals(1, clipCount(me.getObjectId()));
    }

    @Test
    public void feedSyncStoresAddedUpdatedAndRemovedPages() throws Exception {
        Profile me = TestApp.signUp();
        AppComponent component = WireApplication.getComponent();
        FeedService.PageFeedRef kept = clipOnServer(me, "http://example.com/kept");
        FeedService.PageFeedRef removed = clipOnServer(me, "http://example.com/removed");

        // A FeedSyncIntentService start is already queued by the time the test runs it. Its intent
        // is kept for the second run below.
        Intent started = runNext(FeedSyncIntentService.class);
        // A successful sync records a positive timestamp.
        long synced = component.preferences().get(SettingsPreferences.class).getLastFeedSyncTimestamp();
        assertTrue(synced > 0);
        try (Realm realm = component.realm()) {
            Page page = Page.findByObjectId(realm, kept.pageId);
            assertEquals(kept.feedId, page.getFeeds().get(0).getObjectId());
            assertTrue(page.getFeeds().get(0).getOwner().isOwn());
            // Both server pages, kept and removed, are now stored locally, with the feed owned by
            // me.
            assertEquals(2, realm.where(Page.class).count());
        }
        // The sync also scheduled its next run as a periodic task.
        Task task = GcmNetworkManager.getInstance(RuntimeEnvironment.getApplication()).getScheduledTasks().get(0);
        assertEquals("TaskService.Task.FeedSync", task.getTag());
        assertTrue(task.getExtras().getBoolean("FeedSyncTaskFactory.Extra.Periodic"));

        // Changes made on another device after this sync.
        while (System.currentTimeMillis() <= synced) {
            Thread.yield();
        }
        component.apiServices().v1Api.modifyFeedFlag(kept.feedId, 4, 1).execute();
        component.apiServices().v1Api.undoFeed(new FeedService.FeedUndoRequest(new String[] {removed.feedId})).execute();
        // Reruns the same sync intent, which deletes the undone page locally and applies the flag
        // change.
        Robolectric.buildIntentService(FeedSyncIntentService.class, started).create().handleIntent();
        try (Realm realm = component.realm()) {
            assertNull(Page.findByObjectId(realm, removed.pageId));
            assertEquals(4, Page.findByObjectId(realm, kept.pageId).getFeeds().get(0).getFlag());
        }
    }

    /** Adds a page whose head names this image, then runs the thumbnailing the add started; returns the stored thumbnail. */
    private static String thumbnailAfterAdd(String image) throws Exception {
        FeedIntentService.startAdd(RuntimeEnvironment.getApplication(), 7, 1,
                "<html><head><meta property=\"og:image\" content=\"" + image + "\"></head></html>",
                new Page("http://example.com/" + image.hashCode(), "Thumb"), null, "text/html");
        runNext(FeedIntentService.class);
        // The add queued the thumbnailer as the next started service.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // An IntentService runs its intents on a worker thread; the fetch refuses the main thread.
        FeedThumbnailerIntentService service = Robolectric.buildIntentService(FeedThumbnailerIntentService.class,
                intent).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        // Waits up to 20 seconds for the fetch; the thumbnail is read afterwards whether or not it
        // finished.
        worker.join(20000);
        try (Realm realm = WireApplication.getComponent().realm()) {
            // The thumbnailer's intent names the page whose thumbnail it set.
            return Page.findByObjectId(realm, intent.getStringExtra("FeedThumbnailerIntentSe.Extra.objectId"))
                    .getThumbnail();
        }
    }

    @Test
    public void thumbnailOfAnAddedPageIsStoredAsDataUri() throws Exception {
        TestApp.signUp();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 120 by 90 PNG, served by a local HTTP server as the page image.
        javax.imageio.ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back below to build the image
        // URL.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/a.png", exchange -> {
            // The length sent is the PNG's byte count, so the whole image goes out in one
            // response.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        try {
            String thumbnail = thumbnailAfterAdd("http://127.0.0.1:" + images.getAddress().getPort() + "/a.png");
            assertTrue(thumbnail, thumbnail.startsWith("data:image/png;base64,"));
            // One that already is a data URI is kept as it is.
            assertEquals(thumbnail, thumbnailAfterAdd(thumbnail));
        } finally {
            // Stops the server without delay whether the checks passed or not.
            images.stop(0);
        }
    }
}
