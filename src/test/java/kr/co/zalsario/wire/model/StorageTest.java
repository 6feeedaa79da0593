package kr.co.zalsario.wire.model;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.zalsario.wire.WireApplication;

import unnamed.ObservableList;
import unnamed.Realm;
import unnamed.RealmObject;
import unnamed.SortOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Storage: the Realm replacement doing the work under the app's generated proxies, used through
 * the handle AppComponent gives (realm()) and the models' own finders.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private Realm realm;

    @Before
    public void open() {
        realm = WireApplication.getComponent().realm();
    }

    @After
    public void close() {
        if (!realm.isClosed()) {
            realm.close();
        }
    }

    /** Job 1: a page stored with its feeds, tags and profiles; a second store by the same keys updates them. */
    @Test
    public void storesPagesCascadingAndUpdatesThemByPrimaryKey() {
        Profile ann = profile("u1", "Ann");
        ann.getMobileNumbers().add("010-1234-5678");
        Feed feed = feed("f1", ann, Feed.FLAG_WHITE_ALL);
        feed.setOriginator(profile("u2", "Bob"));
        feed.getShare().add(profile("u3", "Cid"));
        Page page = page("p1", "http://a.example/1", feed);
        page.getTags().add(new Tag(Tag.TYPE_META, "news"));
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(page);
        realm.commitTransaction();
        assertFalse(RealmObject.isManaged(page));

        Page stored = Page.findByObjectId(realm, "p1");
        assertEquals("Title p1", stored.getTitle());
        assertEquals("a.example", stored.getDomain());
        assertEquals("news", stored.getTags().get(0).getValue());
        assertEquals("Ann", stored.getFeeds().get(0).getOwner().getName());
        assertEquals("Bob", stored.getFeeds().get(0).getOriginator().getName());
        assertEquals("Cid", stored.getFeeds().get(0).getShare().get(0).getName());
        assertEquals("010-1234-5678", stored.getFeeds().get(0).getOwner().getMobileNumbers().get(0));
        assertEquals(page.getCreatedAt(), stored.getCreatedAt());
        assertEquals(3, realm.where(Profile.class).count());

        Page again = page("p1", "http://a.example/1", feed("f1", profile("u1", "Ann B."), Feed.FLAG_WHITE_SELF));
        again.setTitle("New title");
        realm.beginTransaction();
        realm.insertOrUpdate(again);
        realm.commitTransaction();
        assertEquals(1, realm.where(Page.class).count());
        assertEquals(1, realm.where(Feed.class).count());
        assertEquals("New title", stored.getTitle());
        assertEquals(Feed.FLAG_WHITE_SELF, Feed.findByObjectId(realm, "f1").getFlag());
        assertEquals("Ann B.", Profile.findByObjectId(realm, "u1").getName());
        assertEquals(3, realm.where(Profile.class).count());
    }

    /** Job 2: the models' finders (the app's queries 1-9) give what their callers expect. */
    @Test
    public void modelFindersGiveWhatTheirCallersExpect() {
        storeSample();
        assertEquals("pA", Page.findByObjectId(realm, "pA").getObjectId());
        assertNull(Page.findByObjectId(realm, "nope"));
        assertEquals(ids("pB", "pC"), ids(Page.findByOwner(realm, "u2")));
        assertEquals(ids("pC"), ids(Page.findPublicByOwner(realm, "u2")));
        // startPoint or endPoint in {start, end}, for this owner only
        assertEquals("pA", Page.findByStartAndEndPoints(realm, "u1", "http://x.example/", "http://a.example/end").getObjectId());
        assertEquals("pB", Page.findByStartAndEndPoints(realm, "u1", "http://b.example/", "http://x.example/").getObjectId());
        assertNull(Page.findByStartAndEndPoints(realm, "u3", "http://b.example/", "http://a.example/end"));
        assertEquals("pC", Page.findByStartHash(realm, "http://c.example/".hashCode()).getObjectId());
        assertEquals("pB", Page.findByFeedObjectId(realm, "fB2").getObjectId());
        assertEquals(Feed.FLAG_DELETE_SELF, Feed.findByObjectId(realm, "fB2").getFlag());
        assertEquals("Bob", Profile.findByObjectId(realm, "u2").getName());
        Page pageB = Page.findByObjectId(realm, "pB");
        assertEquals("fB1", pageB.findFeed("fB1").getObjectId());
        assertNull(pageB.findFeed("fA"));
        assertEquals(3, realm.where(Page.class).count());
    }

    /**
     * Job 2, the rules the other queries rest on: a condition through a list holds when any element matches, each
     * condition on its own; in() on a list; sort by a field, descending; results stay live.
     */
    @Test
    public void listConditionsSortAndLiveResults() {
        storeSample();
        // pC's feeds: one of u2 (flag 4) and one of u1 (flag 16): both conditions hold, by different feeds
        assertEquals(ids("pA", "pC"), ids(realm.where(Page.class).equalTo("feeds.owner.objectId", "u1")
                .in("feeds.flag", new Integer[]{4}).findAll()));
        // BottomBarController: any deleted feed of the owner
        assertEquals("pB", realm.where(Page.class).equalTo("feeds.owner.objectId", "u2")
                .in("feeds.flag", new Integer[]{16, 32, 64, 128}).findFirst().getObjectId());
        // PageListAdapter: a page's deleted feed
        assertEquals("fB2", Page.findByObjectId(realm, "pB").getFeeds().where()
                .in("flag", new Integer[]{16, 32, 64, 128}).findFirst().getObjectId());
        // PackBuilderMediator: the owner's saved pages, newest first, live
        ObservableList<Page> saved = realm.where(Page.class).in("feeds.flag", new Integer[]{1, 2, 4, 8})
                .equalTo("feeds.owner.objectId", "u1").sort("createdAt", SortOrder.DESCENDING);
        assertEquals(ids("pC", "pB", "pA"), ids(saved));
        List<Object> told = new ArrayList<>();
        saved.addObserver(told::add);
        Page newest = page("pD", "http://d.example/", feed("fD", profile("u1", "Ann"), 1));
        newest.realmSet$createdAt(new Date(4000));
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(newest));
        assertEquals(ids("pD", "pC", "pB", "pA"), ids(saved));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.size());
    }

    /** Job 3: committed data is kept in the app's files dir and read back when the store is opened again. */
    @Test
    public void committedDataSurvivesARestart() {
        storeSample();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(profile("u9", "Not committed"));
        realm.close();
        File file = new File(WireApplication.getComponent().application().getFilesDir(), "default.realm");
        assertTrue(file.length() > 0);

        realm = WireApplication.getComponent().realm();
        assertEquals(3, realm.where(Page.class).count());
        assertEquals("Ann", Page.findByObjectId(realm, "pB").getFeeds().get(0).getOwner().getName());
        assertEquals("news", Page.findByObjectId(realm, "pA").getTags().get(0).getValue());
        assertEquals(ids("pC"), ids(Page.findPublicByOwner(realm, "u2")));
        assertNull(Profile.findByObjectId(realm, "u9"));
    }

    /** pA: u1's public feed; pB: u1's saved feed and u2's deleted one; pC: u2's public feed and u1's deleted one. */
    private void storeSample() {
        Profile ann = profile("u1", "Ann");
        Profile bob = profile("u2", "Bob");
        Page pageA = page("pA", "http://a.example/", feed("fA", ann, Feed.FLAG_WHITE_ALL));
        pageA.setEndPoint("http://a.example/end");
        pageA.getTags().add(new Tag(Tag.TYPE_META, "news"));
        pageA.realmSet$createdAt(new Date(1000));
        Page pageB = page("pB", "http://b.example/", feed("fB1", ann, Feed.FLAG_WHITE_SELF), feed("fB2", bob, Feed.FLAG_DELETE_SELF));
        pageB.realmSet$createdAt(new Date(2000));
        Page pageC = page("pC", "http://c.example/", feed("fC1", bob, Feed.FLAG_WHITE_ALL), feed("fC2", ann, Feed.FLAG_DELETE_SELF));
        pageC.realmSet$createdAt(new Date(3000));
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(pageA);
        realm.copyToRealmOrUpdate(pageB);
        realm.copyToRealmOrUpdate(pageC);
        realm.commitTransaction();
    }

    private static List<String> ids(String... ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids) {
            list.add(id);
        }
        return list;
    }

    private static List<String> ids(List<Page> pages) {
        List<String> list = new ArrayList<>();
        for (Page page : pages) {
            list.add(page.getObjectId());
        }
        return list;
    }

    static Profile profile(String id, String name) {
        Profile profile = new Profile();
        profile.setObjectId(id);
        profile.setName(name);
        return profile;
    }

    static Feed feed(String id, Profile owner, int flag) {
        Feed feed = new Feed(owner, null);
        feed.setObjectId(id);
        feed.setFlag(flag);
        return feed;
    }

    static Page page(String id, String url, Feed... feeds) {
        Page page = new Page(url, "Title " + id);
        page.setObjectId(id);
        for (Feed feed : feeds) {
            page.getFeeds().add(feed);
        }
        return page;
    }
}
