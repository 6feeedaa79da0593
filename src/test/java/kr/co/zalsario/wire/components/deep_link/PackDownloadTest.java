/*
 * Robolectric tests for the pack download that a pack link starts. Each test builds a pack on the
 * test server through the app's REST client and opens its link with
 * PackDownloadIntentService.startRetrieve. It then runs the queued service by hand and reads the
 * result broadcast the service sends. One test covers an expired pack, an unknown id and a link
 * with no pack id, none of which may store a page. The other checks that a link carrying a query
 * string still downloads the pack and stores its page locally.
 */
package kr.co.zalsario.wire.components.deep_link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.rest.FeedService;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Pack;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import unnamed.Realm;
import unnamed.ReceiverRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackDownloadTest {
    /**
     * Every result broadcast the registered receivers get is appended here, and retrieve reads the
     * newest one from the end.
     */
    private final List<Intent> results = new ArrayList<>();

    /** Opens the pack link as the bottom bar's dialog does and runs the download it starts; returns the result broadcast. */
    private Intent retrieve(String link) {
        // A receiver is registered on each call, before the start, so the broadcast from the run
        // below is caught.
        ReceiverRegistry.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("PackDownloadIntentServi.Action.Retrieve"));
        PackDownloadIntentService.startRetrieve(RuntimeEnvironment.getApplication(), link);
        Intent intent;
        // Skips other services the app started earlier until the pack service's intent comes up;
        // the start above must have queued one, or the loop fails.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!PackDownloadIntentService.class.getName().equals(intent.getComponent().getClassName()));
        // Runs the intent on the test thread as the system would. Idling the main looper
        // afterwards lets anything the handling posted there run before results is read.
        Robolectric.buildIntentService(PackDownloadIntentService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // Throws if no result broadcast arrived at all.
        return results.get(results.size() - 1);
    }

    @Test
    public void expiredUnknownAndMissingPacksStoreNothing() throws Exception {
        Profile me = TestApp.signUp();
        FeedService api = WireApplication.getComponent().apiServices().v1Api;
        Page page = new Page("http://example.com/old", "Old");
        page.getFeeds().add(new Feed(me, null));
        String pageId = api.addFeed(page).execute().body().pageId;
        String packId = api.makePack(new FeedService.PackCreateRequest("Old", new String[] {pageId})).execute().body()
                .packId;
        // The pack is expired on the server after it was made, so the link below names a pack that
        // exists but has expired.
        TestApp.server().expirePack(packId);

        Intent result = retrieve("http://packhost.example/pack/" + packId);
        // Each check passes getIntExtra a fallback opposite to the expected value, so a missing
        // extra fails. Here 0 is the failure result, and the returned pack carries the expired
        // state.
        assertEquals(0, result.getIntExtra("PackDownloadIntentServi.Extra.Result", -1));
        assertTrue(result.<Pack>getParcelableExtra("PackDownloadIntentServi.Extra.Pack").isExpired());
        // An id no pack was made with also fails, yet the pack extra still names the requested id.
        result = retrieve("http://packhost.example/pack/000000000000000000000000");
        assertEquals(0, result.getIntExtra("PackDownloadIntentServi.Extra.Result", -1));
        assertEquals("000000000000000000000000",
                result.<Pack>getParcelableExtra("PackDownloadIntentServi.Extra.Pack").getObjectId());
        // Neither failed download may have put a page into local storage.
        try (Realm realm = WireApplication.getComponent().realm()) {
            assertEquals(0, realm.where(Page.class).count());
        }

        // A link without a pack id starts nothing.
        PackDownloadIntentService.startRetrieve(RuntimeEnvironment.getApplication(), "http://packhost.example/p/x");
        // startRetrieve queues no service when the link has no pack id to take.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void packLinkWithQueryDownloadsThePack() throws Exception {
        Profile me = TestApp.signUp();
        FeedService api = WireApplication.getComponent().apiServices().v1Api;
        Page page = new Page("http://example.com/shared", "Shared");
        page.getFeeds().add(new Feed(me, null));
        String pageId = api.addFeed(page).execute().body().pageId;
        String packId = api.makePack(new FeedService.PackCreateRequest("Shared", new String[] {pageId})).execute()
                .body().packId;

        // A shared link often carries a query; it names the same pack as the plain link.
        Intent result = retrieve("http://packhost.example/pack/" + packId + "?ref=share");
        // -1 is the success result, against 0 for the failures in the other test.
        assertEquals(-1, result.getIntExtra("PackDownloadIntentServi.Extra.Result", 0));
        assertEquals(packId, result.<Pack>getParcelableExtra("PackDownloadIntentServi.Extra.Pack").getObjectId());
        try (Realm realm = WireApplication.getComponent().realm()) {
            // The download stores the pack's page under the same object id the server gave it.
            assertEquals(pageId, realm.where(Page.class).findFirst().getObjectId());
        }
    }
}
