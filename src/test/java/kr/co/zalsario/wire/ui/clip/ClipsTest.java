/*
 * Robolectric tests that drive the clip screens from start to finish: the three-tab My clips
 * pager, its row actions, the offline stored view, the capture overlay, the tag editor, the
 * clippers list, the deleted-clip list and the pack builder. Each test signs a user up and seeds
 * clips, either straight on the server through the app's API client or through FeedIntentService,
 * which also stores them on the device. It then opens screens the way the app does, acts on their
 * views, and uses waitFor to wait out asynchronous loads before it checks adapters, started
 * intents and server state. Screens started for a result never return on their own, so the tests
 * build the callee from the recorded intent and hand its result back with receiveResult.
 */
package kr.co.zalsario.wire.ui.clip;

import android.app.Activity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.components.feed.FeedIntentService;
import kr.co.zalsario.wire.components.js_interface.ZalsarioInterface;
import kr.co.zalsario.wire.components.profile.ProfileFollowIntentService;
import kr.co.zalsario.wire.components.rest.FeedService;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Pack;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.Tag;
import kr.co.zalsario.wire.ui.pack_builder.PackBuilderActivity;
import kr.co.zalsario.wire.ui.profile.ProfileActivity;
import kr.co.zalsario.wire.ui.profile.Users;
import kr.co.zalsario.wire.ui.settings.DataSaveSettingActivity;
import kr.co.zalsario.wire.ui.widget.ClipView;
import kr.co.zalsario.wire.ui.widget.TabView;

import unnamed.AppComponent;
import unnamed.ClipPagerAdapter;
import unnamed.ItemAdapter;
import unnamed.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so activities, the main looper, the clipboard and the connectivity
 * service are shadows inside the JVM, and started activities are recorded rather than launched.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipsTest {

    /**
     * Checks that each tab loads its own filter in pages and that the tab titles show the server's
     * totals rather than the number of rows loaded so far.
     */
    @Test
    public void myClipsTabsLoadTheirFiltersWithPagingAndShowTheServersCounts() throws Exception {
        Users me = Users.signUp();
        Users friend = Users.make("Friend", "");
        // Following the friend is what lets the friend's shared clip reach the Received tab.
        me.follow(friend, 0);
        friend.clip("https://list.example/friend", "From a friend", 4);
        // Twenty kept clips plus one shared clip give 21 of the user's own clips, more than a
        // first load holds, so Saved and Clipped have to page.
        for (int i = 0; i < 20; i++) {
            clipOnServer("https://list.example/" + i, "Kept " + i, 1);
        }
        clipOnServer("https://list.example/public", "Shared", 4);
        ClipActivity activity = openMyClips();
        ClipPage saved = page(activity, 0);
        ClipPage clipped = page(activity, 1);
        ClipPage received = page(activity, 2);
        // The first loads stop at 20 rows in Saved and in Clipped, while Received holds the
        // friend's single clip.
        waitFor(() -> saved.pageAdapter.getItemCount() == 20 && clipped.pageAdapter.getItemCount() == 20
                && received.pageAdapter.getItemCount() == 1);
        // The counts are larger than the loaded rows, so they come from the server: Clipped 21 is
        // the user's own clips, Received 1 is the friend's clip, and Saved 22 matches 21 + 1.
        waitFor(() -> tabCounts(activity).equals("22 21 1"));
        assertEquals(20, clipped.pageAdapter.getItemCount());
        assertEquals("From a friend", ((Page) received.pageAdapter.getItems().get(0)).getTitle());
        RecyclerView list = saved.getView().findViewById(R.id.list_pages);
        // A scroll far past the end reaches the last row, which asks for the next page, and Saved
        // then holds all 22.
        list.scrollBy(0, 100000);
        waitFor(() -> saved.pageAdapter.getItemCount() == 22);
        assertEquals(22, saved.pageAdapter.getItemCount());
    }

    /** The counts the Saved, Clipped and Received tabs show. */
    static String tabCounts(ClipActivity activity) {
        // Builds a string of each tab's custom TabView title joined by single spaces. A tab
        // without a custom view still adds its separator, so counts 22, none and 1 give "22  1"
        // and positions are kept.
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder counts = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            counts.append(i > 0 ? " " : "").append(tab == null ? "" : ((TabView) tab).titleView.getText());
        }
        return counts.toString();
    }

    /**
     * Opening with a keyword filters the Saved tab. The first back press clears the filter and the
     * second leaves the screen.
     */
    @Test
    public void myClipsOpenedWithAKeywordSearchesAndBackClearsIt() throws Exception {
        TestApp.signUp();
        clipOnServer("https://search.example/cats", "Cats", 4);
        clipOnServer("https://search.example/dogs", "Dogs", 4);
        // The keyword goes in the intent that invokeFeedActivity starts, so only the page titled
        // Dogs matches.
        ClipActivity activity = openMyClips("dogs");
        ClipPage saved = page(activity, 0);
        waitFor(() -> saved.pageAdapter.getItemCount() == 1);
        assertEquals("Dogs", ((Page) saved.pageAdapter.getItems().get(0)).getTitle());

        // With a keyword set, back reloads the unfiltered list instead of finishing, and both
        // clips return.
        activity.onBackPressed();
        waitFor(() -> saved.pageAdapter.getItemCount() == 2);
        assertEquals(2, saved.pageAdapter.getItemCount());
        assertFalse(activity.isFinishing());
        // With no keyword left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Tapping the parts of a row opens the page, the tag editor and the clippers list. Its flag
     * buttons change the clip on the server.
     */
    @Test
    public void rowActionsOpenShareKeepDeleteTagAndClippers() throws Exception {
        TestApp.signUp();
        // This goes through clip() and not clipOnServer, so the page is also stored on the device
        // like one the user clipped in the browser.
        clip("https://row.example/one", "One", 1);
        ClipActivity activity = openMyClips();
        ClipPage saved = page(activity, 0);
        waitFor(() -> saved.pageAdapter.getItemCount() == 1);
        Page page = (Page) saved.pageAdapter.getItems().get(0);

        ClipView clipView = row(saved).findViewById(R.id.clipView);
        // The started intent carries the page address as data and the feed id as an extra.
        clipView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://row.example/one", open.getDataString());
        assertEquals(page.getFeed(0).getObjectId(), open.getStringExtra("IntentFactory.Extra.FeedId"));
        clipView.tagView.performClick();
        // Each view starts its screen for a result. assertForResult takes that start off the
        // shadow's queue, so the next check sees the next start.
        assertForResult(activity, TagEditorActivity.class, 259);
        clipView.countView.performClick();
        assertForResult(activity, ClipperActivity.class, 260);

        // Share (flag 4), keep again (flag 1), then the kept page's Keep button removes the clip.
        row(saved).findViewById(R.id.flagFourButton).performClick();
        // The flag button only queues a FeedIntentService intent, and nothing reaches the server
        // until this runs it.
        runFeedService();
        // Waiting for the lock to clear as well as the server flag makes sure the row's page has
        // been refreshed after the change before hasFlag is read.
        waitFor(() -> serverFlag() == 4 && !((Page) saved.pageAdapter.getItems().get(0)).isLock());
        assertEquals(4, serverFlag());
        assertTrue(((Page) saved.pageAdapter.getItems().get(0)).hasFlag(4));
        row(saved).findViewById(R.id.flagOneButton).performClick();
        runFeedService();
        waitFor(() -> serverFlag() == 1 && !((Page) saved.pageAdapter.getItems().get(0)).isLock());
        assertEquals(1, serverFlag());
        assertTrue(((Page) saved.pageAdapter.getItems().get(0)).hasFlag(1));
        // Pressing Keep on a page that is already kept removes the clip, so the server lists
        // nothing under that filter and the list empties.
        row(saved).findViewById(R.id.flagOneButton).performClick();
        runFeedService();
        waitFor(() -> saved.pageAdapter.getItemCount() == 0);
        assertEquals(0, serverPages(48).length);
        assertEquals(0, saved.pageAdapter.getItemCount());
    }

    /**
     * Keeping a friend's shared clip makes a copy owned by the user with the friend as originator,
     * and undoing it gives the page back to the friend.
     */
    @Test
    public void aReceivedClipIsKeptThenUndone() throws Exception {
        Users me = Users.signUp();
        Users friend = Users.make("Friend", "");
        me.follow(friend, 0);
        friend.clip("https://received.example/one", "Shared", 4);
        ClipActivity activity = openMyClips();
        ClipPage saved = page(activity, 0);
        ClipPage clipped = page(activity, 1);
        ClipPage received = page(activity, 2);
        // Before the clip is kept, the friend's clip shows in both Received and Saved.
        waitFor(() -> received.pageAdapter.getItemCount() == 1 && saved.pageAdapter.getItemCount() == 1);
        // Keep on the received row creates the user's own feed for the page, which moves it from
        // Received to Clipped.
        row(received).findViewById(R.id.flagOneButton).performClick();
        runFeedService();
        waitFor(() -> received.pageAdapter.getItemCount() == 0 && clipped.pageAdapter.getItemCount() == 1);
        assertEquals(0, received.pageAdapter.getItemCount());
        // Both Clipped and Saved now show the page under the user's own feed.
        assertEquals(me.id, ((Page) clipped.pageAdapter.getItems().get(0)).getFeed(0).getOwner().getObjectId());
        assertEquals(me.id, ((Page) saved.pageAdapter.getItems().get(0)).getFeed(0).getOwner().getObjectId());
        // The server's copy keeps the friend as originator, and that link lets the undo below
        // restore the friend's feed.
        Page kept = serverPages(16)[0];
        assertEquals(1, kept.getFeed(0).getFlag());
        assertEquals(friend.id, kept.getFeed(0).getOriginator().getObjectId());

        // Undone, the page is the friend's again: back in Received, gone from my clips.
        row(saved).findViewById(R.id.flagOneButton).performClick();
        runFeedService();
        waitFor(() -> received.pageAdapter.getItemCount() == 1 && clipped.pageAdapter.getItemCount() == 0);
        assertEquals(1, received.pageAdapter.getItemCount());
        // Saved shows the friend's feed again, and the server no longer lists the user's copy.
        assertEquals(friend.id, ((Page) saved.pageAdapter.getItems().get(0)).getFeed(0).getOwner().getObjectId());
        assertEquals(0, serverPages(16).length);
    }

    /**
     * Offline, the Saved tab offers a link to the pages stored on the device. The stored view
     * lists them only while auto-save is on.
     */
    @Test
    public void offlineViewShowsStoredPagesOnceAutoSaveIsOn() throws Exception {
        TestApp.signUp();
        clip("https://offline.example/one", "One", 1);
        clip("https://offline.example/two", "Two", 4);
        // Going offline before the screen opens makes its first load fail into the offline state,
        // which holds the link.
        goOffline();
        ClipActivity activity = openMyClips();
        ClipPage saved = page(activity, 0);
        String showStored = activity.getString(R.string.clip_page_clip_disable);
        waitFor(() -> texts(saved.getView()).stream().anyMatch(t -> t.contains(showStored)));

        // After the link is tapped, both stored clips are listed even though neither came from the
        // network.
        clickLink(saved.getView().findViewById(R.id.detail), showStored);
        waitFor(() -> saved.pageAdapter.getItemCount() == 2);
        assertEquals(2, saved.pageAdapter.getItemCount());
        // In the stored view the share button is dimmed to half alpha.
        assertEquals(0.5f, row(saved).findViewById(R.id.flagFourButton).getAlpha(), 0f);

        // With auto-save turned off, the stored view offers the data-saving settings.
        toggleAutoSave(Robolectric.buildActivity(DataSaveSettingActivity.class).setup().get());
        // With auto-save off, a refresh of the stored view lists nothing and shows the
        // auto-save-off message with a button.
        pullToRefresh(saved);
        waitFor(() -> saved.pageAdapter.getItemCount() == 0);
        assertTrue(texts(saved.getView()).contains(activity.getString(R.string.clip_page_autosave_off)));
        saved.getView().findViewById(R.id.button).performClick();
        // The button starts the data-saving settings for a result. The request code is checked as
        // the screen sets it.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(264, settings.requestCode);
        // Toggling again in a settings screen built from that same intent turns auto-save back on.
        toggleAutoSave(Robolectric.buildActivity(DataSaveSettingActivity.class, settings.intent).setup().get());
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // The result was RESULT_CANCELED, yet isAutoSave is true, so the screen reads the setting
        // afresh instead of taking it from the result.
        assertTrue(activity.isAutoSave());
        pullToRefresh(saved);
        waitFor(() -> saved.pageAdapter.getItemCount() == 2);
        assertEquals(2, saved.pageAdapter.getItemCount());
    }

    /**
     * Clicks the switch once, which flips whatever state it holds, and finishes the screen as
     * leaving it would. The offline test calls it twice, first to turn auto-save off and then to
     * turn it back on.
     */
    static void toggleAutoSave(DataSaveSettingActivity settings) {
        settings.findViewById(R.id.auto_data_save_switch).performClick();
        settings.finish();
    }

    /**
     * The overlay shows the clip's screenshot, title and tags. The tags can be edited from it, and
     * after a delay it finishes by itself.
     */
    @Test
    public void captureOverlayShowsTheClipAndEditsItsTags() throws Exception {
        TestApp.signUp();
        Page page = clip("https://capture.example/one", "One", 1, "news");
        // A plain 40 by 30 bitmap serves as the screenshot handed to the overlay.
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        ClipCaptureActivity capture = Robolectric.buildActivity(ClipCaptureActivity.class,
                ClipCaptureActivity.newIntent(browser, 1, page, shot)).setup().get();
        assertEquals(capture.getString(R.string.clip_capture_title_saved),
                ((Toolbar) capture.findViewById(R.id.toolbar)).getTitle().toString());
        // assertSame shows the image view holds the very bitmap that was passed in, not a copy of
        // it.
        assertSame(shot, ((BitmapDrawable) ((ImageView) capture.findViewById(R.id.image)).getDrawable()).getBitmap());
        assertEquals("One", ((TextView) capture.findViewById(R.id.text_page_title)).getText().toString());
        TextView tags = capture.findViewById(R.id.text_tags);
        assertEquals("news", tags.getText().toString());
        assertEquals(View.VISIBLE, capture.findViewById(R.id.first_run_text).getVisibility());

        tags.performClick();
        // A tap on the tags starts the tag editor for a result. The test builds the editor from
        // the recorded intent so the result can be handed back.
        ShadowActivity.IntentForResult editor = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(259, editor.requestCode);
        TagEditorActivity tagEditor = Robolectric.buildActivity(TagEditorActivity.class, editor.intent).setup().get();
        ((TextView) tagEditor.findViewById(R.id.tag_input)).setText("sports");
        tagEditor.findViewById(R.id.tag_send).performClick();
        // busy clears once the tag save has finished, so the editor's result already includes the
        // new tag.
        waitFor(() -> !tagEditor.busy);
        tagEditor.onBackPressed();
        shadowOf(capture).receiveResult(editor.intent, shadowOf(tagEditor).getResultCode(), shadowOf(tagEditor).getResultIntent());
        // The overlay joins the tags with no separator, so "news" and "sports" show as
        // "newssports".
        assertEquals("newssports", tags.getText().toString());

        // The overlay closes itself two seconds after its animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(capture::isFinishing);
        assertTrue(capture.isFinishing());
    }

    /**
     * After recreation the overlay still shows the page, its flag text and a tag edited before the
     * recreation.
     */
    @Test
    public void captureOverlayOfAFlaggedPageSurvivesRecreation() throws Exception {
        TestApp.signUp();
        Page page = clip("https://recreate.example/one", "One", 1);
        page.setType(8388608);
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<ClipCaptureActivity> capture = Robolectric.buildActivity(ClipCaptureActivity.class,
                ClipCaptureActivity.newIntent(browser, 0, page, null)).setup();
        assertEquals(capture.get().getString(R.string.clip_capture_title_clipped),
                ((Toolbar) capture.get().findViewById(R.id.toolbar)).getTitle().toString());
        capture.get().findViewById(R.id.text_tags).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(capture.get()).getNextStartedActivityForResult();
        TagEditorActivity tagEditor = Robolectric.buildActivity(TagEditorActivity.class, editor.intent).setup().get();
        addTag(tagEditor, "sports");
        tagEditor.onBackPressed();
        shadowOf(capture.get()).receiveResult(editor.intent, shadowOf(tagEditor).getResultCode(), shadowOf(tagEditor).getResultIntent());
        // Recreation drops the activity instance, so the edited tag and the flag text checked
        // below have to come from the overlay's saved state or its intent.
        capture.recreate();
        assertEquals("One", ((TextView) capture.get().findViewById(R.id.text_page_title)).getText().toString());
        assertEquals(capture.get().getString(R.string.clip_capture_flag_text),
                ((TextView) capture.get().findViewById(R.id.flag_text)).getText().toString());
        assertEquals("sports", ((TextView) capture.get().findViewById(R.id.text_tags)).getText().toString());
    }

    /**
     * A tag added in the editor reaches both the server and the device store, and the editor hands
     * the page back so the list row shows it.
     */
    @Test
    public void tagEditorSavesTagsAndHandsThePageBackToTheList() throws Exception {
        TestApp.signUp();
        Page page = clip("https://tags.example/one", "One", 1);
        ClipActivity activity = openMyClips();
        ClipPage saved = page(activity, 0);
        waitFor(() -> saved.pageAdapter.getItemCount() == 1);
        ((ClipView) row(saved).findViewById(R.id.clipView)).tagView.performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        TagEditorActivity tagEditor = Robolectric.buildActivity(TagEditorActivity.class, editor.intent).setup().get();

        // addTag returns only once the editor is no longer busy, so the server and the device
        // store are checked after the save.
        addTag(tagEditor, "sports");
        assertEquals("sports", serverPages(48)[0].getTags().get(0).getValue());
        // A separate store handle, closed by try-with-resources, reads the device's copy of the
        // page apart from the screens.
        try (Realm realm = WireApplication.getComponent().realm()) {
            assertEquals("sports", Page.findByObjectId(realm, page.getObjectId()).getTags().get(0).getValue());
        }
        tagEditor.onBackPressed();
        shadowOf(activity).receiveResult(editor.intent, shadowOf(tagEditor).getResultCode(), shadowOf(tagEditor).getResultIntent());
        // Once the result arrives, the row's tag line starts with the new tag and its "#" mark.
        waitFor(() -> ((ClipView) row(saved).findViewById(R.id.clipView)).tagView.getText().toString().startsWith("#sports"));
        assertTrue(((ClipView) row(saved).findViewById(R.id.clipView)).tagView.getText().toString().startsWith("#sports"));
    }

    /**
     * A one-letter tag is refused with a message. The tag list survives recreation, and a failed
     * save offers a retry and hands back RESULT_CANCELED.
     */
    @Test
    public void tagEditorRejectsShortTagsOffersRetryAndSurvivesRecreation() throws Exception {
        TestApp.signUp();
        Page page = clip("https://tagfail.example/one", "One", 1, "news");
        ActivityController<TagEditorActivity> controller = Robolectric.buildActivity(TagEditorActivity.class,
                TagEditorActivity.createIntent(RuntimeEnvironment.getApplication(), page)).setup();
        // The short tag is refused, so only the original "news" tag stays.
        addTag(controller.get(), "a");
        assertTrue(texts(controller.get().getWindow().getDecorView())
                .contains(controller.get().getString(R.string.error_short_tag_message)));
        assertEquals(1, controller.get().tags.size());

        // After recreation there is still one tag and one chip, which shows the list is kept
        // across instances.
        controller.recreate();
        TagEditorActivity tagEditor = controller.get();
        assertEquals(1, tagEditor.tags.size());
        assertEquals(1, ((ViewGroup) tagEditor.findViewById(R.id.tag_container)).getChildCount());

        // The clip is gone from the server: the save fails, the screen offers a retry and hands nothing back.
        WireApplication.getComponent().apiServices().v1Api.undoFeed(new FeedService.FeedUndoRequest(
                new String[]{page.getFeed(0).getObjectId()})).execute();
        addTag(tagEditor, "sports");
        // The server rejects the save, and the screen shows the generic error text.
        assertTrue(texts(tagEditor.getWindow().getDecorView()).contains(tagEditor.getString(R.string.error_unknown)));
        tagEditor.onBackPressed();
        // Because the save failed, back gives RESULT_CANCELED and the caller gets no page.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tagEditor).getResultCode());
    }

    /** A page the server holds but this phone doesn't, as on a profile screen: the edited main tag shows and goes back. */
    @Test
    public void tagEditorOfAPageNotStoredHereShowsAndHandsBackTheEditedMainTag() throws Exception {
        // Deleting the page from the device store makes the editor work only from the page carried
        // in its intent.
        TestApp.signUp();
        Page page = clip("https://elsewhere.example/one", "One", 1, "news");
        try (Realm realm = WireApplication.getComponent().realm()) {
            realm.beginTransaction();
            Page.findByObjectId(realm, page.getObjectId()).deleteFromRealm();
            realm.commitTransaction();
        }
        TagEditorActivity tagEditor = Robolectric.buildActivity(TagEditorActivity.class,
                TagEditorActivity.createIntent(RuntimeEnvironment.getApplication(), page)).setup().get();
        View chip = ((ViewGroup) tagEditor.findViewById(R.id.tag_container)).getChildAt(0);
        // A down and up near the start of the first chip, away from its delete mark, is a tap on
        // the chip rather than a delete.
        touch(chip, MotionEvent.ACTION_DOWN);
        touch(chip, MotionEvent.ACTION_UP);
        addTag(tagEditor, "world");
        // The added tag leads the editor's own clip view as its main tag.
        assertTrue(((ClipView) tagEditor.findViewById(R.id.clip_view)).tagView.getText().toString().startsWith("#world"));
        tagEditor.onBackPressed();
        // The returned page is JSON read back with the app's Gson, and its first tag is the one
        // that was added.
        Page result = WireApplication.getComponent().gson().fromJson(
                TagEditorActivity.getPageFromResult(shadowOf(tagEditor).getResultIntent()), Page.class);
        assertEquals("world", result.getTags().get(0).getValue());
    }

    /** Recreated with its second tag as main and an upload in flight, the screen keeps that tag main and ends the upload. */
    @Test
    public void tagEditorRecreatedDuringAnUploadKeepsItsMainTagAndEndsTheUpload() throws Exception {
        // A page with two tags has its second made main and then takes an upload. The editor is
        // recreated before the upload ends.
        TestApp.signUp();
        Page page = clip("https://rotate.example/one", "One", 1, "news", "sports");
        ActivityController<TagEditorActivity> controller = Robolectric.buildActivity(TagEditorActivity.class,
                TagEditorActivity.createIntent(RuntimeEnvironment.getApplication(), page)).setup();
        // Only a down event is sent, and 1.1 seconds of looper time then pass, so the press is
        // held rather than tapped.
        touch(((ViewGroup) controller.get().findViewById(R.id.tag_container)).getChildAt(1), MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> !controller.get().busy);
        ((TextView) controller.get().findViewById(R.id.tag_input)).setText("world");
        // The send starts an upload, and the recreation right after it ends the old instance while
        // the upload is still in flight.
        controller.get().findViewById(R.id.tag_send).performClick();
        controller.recreate();
        TagEditorActivity tagEditor = controller.get();
        // The new instance must not stay busy, or the editor would block further edits.
        waitFor(() -> !tagEditor.busy);
        assertFalse(tagEditor.busy);
        ViewGroup chips = tagEditor.findViewById(R.id.tag_container);
        // Index 2 of the compound drawables is the end drawable. The first chip carries the
        // non-main drawable and the second the main one, and assertSame shows getTagDrawable hands
        // out those same instances.
        assertSame(tagEditor.getTagDrawable(false), ((TextView) chips.getChildAt(0)).getCompoundDrawables()[2]);
        assertSame(tagEditor.getTagDrawable(true), ((TextView) chips.getChildAt(1)).getCompoundDrawables()[2]);
    }

    /**
     * The clippers list pages through everyone who clipped the same address. From a row it follows
     * or opens a profile, and on return the row's clipper count is updated.
     */
    @Test
    public void clippersPageFollowOpenProfilesAndCountGoesBack() throws Exception {
        TestApp.signUp();
        String url = "https://clippers.example/one";
        clip(url, "One", 1);
        // Twenty other users clip the same address as the user, so the list has more clippers than
        // one page.
        for (int i = 0; i < 20; i++) {
            Users.make("Clipper " + i, "").clip(url, "One", 1);
        }
        // The extra text passed for this user changes how it is made. The counts below show one
        // clipper that is counted but never listed.
        Users.make("Hidden", "\"flag\":2").clip(url, "One", 1);
        ClipActivity activity = openMyClips();
        ClipPage saved = page(activity, 0);
        waitFor(() -> saved.pageAdapter.getItemCount() == 1);
        ((ClipView) row(saved).findViewById(R.id.clipView)).countView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        ClipperActivity clippers = Robolectric.buildActivity(ClipperActivity.class, opened.intent).setup().get();
        RecyclerView list = clippers.findViewById(R.id.list);
        // The first page holds 20 clippers and the count banner is shown.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(View.VISIBLE, clippers.findViewById(R.id.count_banner).getVisibility());
        list.scrollBy(0, 100000);
        // Scrolling to the end loads the next page, which brings the list to 21 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(21, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        // Idling after the scroll lays out the top rows, so a view holder exists for position 1.
        shadowOf(Looper.getMainLooper()).idle();
        View other = list.findViewHolderForAdapterPosition(1).itemView;
        other.findViewById(R.id.profile_action_view).performClick();
        // The follow button only queues ProfileFollowIntentService, and this runs it so the
        // server's profile shows the change.
        Users.runService(ProfileFollowIntentService.class);
        String clipperId = ((Profile) ((ItemAdapter) list.getAdapter()).getItems().get(1)).getObjectId();
        assertTrue(WireApplication.getComponent().apiServices().v2Api.getProfile(clipperId).execute().body().profile.flag == 4);
        other.performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(clippers).getNextStartedActivity().getComponent().getClassName());

        clippers.onBackPressed();
        shadowOf(activity).receiveResult(opened.intent, shadowOf(clippers).getResultCode(), shadowOf(clippers).getResultIntent());
        // Back hands the clippers screen's result to the list, and the row's count then starts
        // with 22, one more than the rows listed.
        waitFor(() -> ((ClipView) row(saved).findViewById(R.id.clipView)).countView.getText().toString().startsWith("22"));
        assertTrue(((ClipView) row(saved).findViewById(R.id.clipView)).countView.getText().toString().startsWith("22"));
    }

    /**
     * When the list holds exactly one page of clippers, asking for the next page gets nothing
     * back, and the list must stay as it is.
     */
    @Test
    public void exactlyTwentyClippersStayWhenTheNextPageIsEmpty() throws Exception {
        TestApp.signUp();
        String url = "https://clippers.example/twenty";
        clip(url, "Twenty", 1);
        // Nineteen others plus the user make 20 clippers, which fills the first page exactly.
        for (int i = 0; i < 19; i++) {
            Users.make("Clipper " + i, "").clip(url, "Twenty", 1);
        }
        ClipActivity activity = openMyClips();
        ClipPage saved = page(activity, 0);
        waitFor(() -> saved.pageAdapter.getItemCount() == 1);
        ((ClipView) row(saved).findViewById(R.id.clipView)).countView.performClick();
        ClipperActivity clippers = Robolectric.buildActivity(ClipperActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = clippers.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // A full page asks for more at the end; the empty next page just ends the list.
        list.scrollBy(0, 100000);
        SwipeRefreshLayout swipe = clippers.findViewById(R.id.swipe);
        // The refresh spinner stopping means the empty next page has been handled.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(20, list.getAdapter().getItemCount());
        // The list stays visible with its 20 rows, and the clip view's count also reads 20.
        assertTrue(((ClipView) clippers.findViewById(R.id.clip_view)).countView.getText().toString().startsWith("20"));
    }

    /**
     * The deleted list shows clips deleted from the browser bar. Restoring them empties the list,
     * and the empty state then leads to the data-saving settings.
     */
    @Test
    public void deleteListOpensAndRestoresDeletedClipsThenLeadsToDataSaving() throws Exception {
        TestApp.signUp();
        clip("https://deleted.example/kept", "Kept", 1);
        for (String name : new String[]{"gone", "also"}) {
            // Each address ends in the clip's title, so the address a row opens can be rebuilt
            // from its title below.
            Page deleted = clip("https://deleted.example/" + name, name, 1);
            // The browser bar's flag change (BottomBarController) to a delete flag.
            FeedIntentService.startModifyFlag(RuntimeEnvironment.getApplication(), -1, deleted.getFeed(0).getObjectId(), 16, null);
            runFeedService();
        }
        // Opened from the browser's app menu (ChromeTabbedActivity.showAppMenu).
        DeleteListActivity activity = Robolectric.buildActivity(DeleteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeleteListActivity.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        DeletePage page = (DeletePage) ((BasePagerAdapter<?, ?>) pager.getAdapter()).getPage(0);
        RecyclerView list = page.getView().findViewById(R.id.list_pages);
        // Idling the main looper once is enough here, and both deleted clips are then listed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The tab title shows the deleted count.
        assertTrue(texts(tabs).contains("2"));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String title = ((TextView) row.findViewById(R.id.page_title)).getText().toString();
        row.performClick();
        assertEquals("https://deleted.example/" + title, shadowOf(activity).getNextStartedActivity().getDataString());

        // The first row's flag button restores a clip each time, taking the list from 2 to 1 and
        // then to 0.
        for (int left = 1; left >= 0; left--) {
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.page_item_flags_btn).performClick();
            runFeedService();
            // The loop counter changes, so it is copied into an effectively final local for the
            // lambda.
            int count = left;
            waitFor(() -> list.getAdapter().getItemCount() == count);
            assertEquals(left, list.getAdapter().getItemCount());
        }
        // After both restores the server lists all three clips under this filter again.
        assertEquals(3, serverPages(1).length);
        // An empty list shows its empty text, and the tab count drops to 0.
        assertTrue(texts(page.getView()).contains(activity.getString(R.string.delete_page_empty)));
        assertTrue(texts(tabs).contains("0"));
        page.getView().findViewById(R.id.button).performClick();
        assertEquals(DataSaveSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The pack builder lists the user's clips and searches them. A pick and a title enable Create,
     * and the new pack's address is copied and then handed to a share chooser.
     */
    @Test
    public void packBuilderSearchesPicksMakesAPackAndSharesItsAddress() throws Exception {
        TestApp.signUp();
        clip("https://pack.example/one", "One", 1);
        clip("https://pack.example/two", "Two", 4);
        clip("https://pack.example/three", "Three", 1);
        ClipActivity activity = openMyClips();
        shadowOf(activity).clickMenuItem(R.id.menu_item_pack);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // The builder is started for a result, so its result can be handed back to My clips below.
        assertEquals(258, opened.requestCode);
        PackBuilderActivity builder = Robolectric.buildActivity(PackBuilderActivity.class, opened.intent).setup().get();
        RecyclerView grid = builder.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(3, grid.getAdapter().getItemCount());

        MenuItem searchItem = ((Toolbar) builder.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        searchItem.expandActionView();
        SearchView search = (SearchView) searchItem.getActionView();
        // Submitting the query "tw" narrows the grid to the one title that contains it.
        search.setQuery("tw", true);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("Two", ((Page) ((ItemAdapter) grid.getAdapter()).getItems().get(0)).getTitle());
        Button create = builder.findViewById(R.id.create_button);
        // Create stays disabled until a clip is picked and a title is entered.
        assertFalse(create.isEnabled());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((TextView) builder.findViewById(R.id.query_text)).setText("My  pack ");
        assertTrue(create.isEnabled());
        create.performClick();
        // The success dialog shows only after the pack has been created, and by then the clipboard
        // holds the pack's address.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String url = ((ClipboardManager) builder.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        assertTrue(url, url.startsWith("http://www.packs.example/pack/"));
        // The pack id is the last path segment of the copied address. Fetching that id shows the
        // title and the single picked clip.
        Pack pack = WireApplication.getComponent().apiServices().v1Api.getPack(url.substring(url.lastIndexOf('/') + 1))
                .execute().body();
        assertEquals("My pack", pack.getTitle());
        assertEquals(1, pack.getClips().length);

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button finishes the builder.
        assertTrue(builder.isFinishing());
        shadowOf(activity).receiveResult(opened.intent, shadowOf(builder).getResultCode(), shadowOf(builder).getResultIntent());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // With the builder's result, My clips starts a chooser whose inner intent carries the pack
        // address as EXTRA_TEXT.
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A pack the server refuses shows the failure dialog and leaves Create enabled. Offline, the
     * offline dialog shows instead.
     */
    @Test
    public void packBuilderFailureAndOfflineShowTheirDialogs() throws Exception {
        TestApp.signUp();
        Page page = clip("https://packfail.example/one", "One", 1);
        PackBuilderActivity builder = Robolectric.buildActivity(PackBuilderActivity.class,
                PackBuilderActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView grid = builder.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((TextView) builder.findViewById(R.id.query_text)).setText("Gone");
        // The clip was removed on another device: the server refuses the pack.
        WireApplication.getComponent().apiServices().v1Api.undoFeed(new FeedService.FeedUndoRequest(
                new String[]{page.getFeed(0).getObjectId()})).execute();
        Button create = builder.findViewById(R.id.create_button);
        create.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(builder.getString(R.string.notification_dialog_failed)));
        // Create is enabled again after the failure, so the user can retry.
        assertTrue(create.isEnabled());

        ShadowDialog.getLatestDialog().dismiss();
        goOffline();
        create.performClick();
        // No waitFor is used, so the offline dialog is shown as soon as Create is clicked.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(builder.getString(R.string.notification_dialog_offline)));
    }

    /**
     * Types a tag, sends it and returns only once the editor is no longer busy. Callers depend on
     * that to check server and store state right after it.
     */
    static void addTag(TagEditorActivity tagEditor, String tag) throws InterruptedException {
        ((TextView) tagEditor.findViewById(R.id.tag_input)).setText(tag);
        tagEditor.findViewById(R.id.tag_send).performClick();
        waitFor(() -> !tagEditor.busy);
    }

    /** A finger down or up near a tag chip's start, away from its delete mark. */
    static void touch(View view, int action) {
        // The down time and event time are the same moment. The event sits at view-local point (1,
        // 1) and has no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /**
     * Replaces the active network with a disconnected Wi-Fi network. Nothing here restores it, so
     * the rest of the test runs offline.
     */
    static void goOffline() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** Taps the link with the given text in a state view's detail text. */
    static void clickLink(TextView detail, String link) {
        Spanned text = (Spanned) detail.getText();
        // Finds the first place the link text occurs and clicks the first clickable span covering
        // its first character. The idle then runs the work that click posted.
        int at = text.toString().indexOf(link);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(detail);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the user's pull on the list runs: the refresh layout's listener. */
    static void pullToRefresh(ClipPage page) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.swipeRefreshLayout)).onRefresh();
    }

    /**
     * Returns the view of the first row. That row has to be laid out already for its view holder
     * to exist.
     */
    static View row(ClipPage page) {
        RecyclerView list = page.getView().findViewById(R.id.list_pages);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Takes the next start-for-result off the shadow's queue and checks both its target class and
     * its request code.
     */
    static void assertForResult(Activity activity, Class<?> started, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(started.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
    }

    /** Runs the next FeedIntentService intent the app started. */
    static void runFeedService() {
        Users.runService(FeedIntentService.class);
    }

    /**
     * Asks the server for the first 20 of the user's pages that match the given filter. The
     * checked IOException becomes an AssertionError so that BooleanSupplier lambdas in waitFor can
     * call it.
     */
    static Page[] serverPages(int filter) {
        AppComponent component = WireApplication.getComponent();
        try {
            return component.apiServices().v1Api.getPageData(component.ownProfile().getObjectId(), null, 0, 20, filter, 1)
                    .execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The flag of the one clip the server lists for the user. */
    static int serverFlag() {
        // This reads only the first feed of the first page, so it needs the server to list at
        // least one page.
        return serverPages(16)[0].getFeed(0).getFlag();
    }

    /**
     * Pager positions 0, 1 and 2 are the Saved, Clipped and Received tabs.
     */
    static ClipPage page(ClipActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return (ClipPage) ((ClipPagerAdapter) pager.getAdapter()).getPage(position);
    }

    /** Clips a page on the server through the app's client, as another device of the user would. */
    static void clipOnServer(String url, String title, int flag) throws Exception {
        AppComponent component = WireApplication.getComponent();
        Page page = new Page(url, title);
        Feed feed = new Feed(component.ownProfile(), null);
        feed.setFlag(flag);
        page.getFeeds().add(feed);
        assertTrue(component.apiServices().v1Api.addFeed(page).execute().isSuccessful());
    }

    /** Clips a page through the app's FeedIntentService (stored on the device too) and returns the stored copy. */
    static Page clip(String url, String title, int flag, String... tags) {
        Application app = RuntimeEnvironment.getApplication();
        Page page = new Page(url, title);
        for (String tag : tags) {
            // Each tag is attached to the page before the clip is sent.
            page.getTags().add(new Tag(4, tag));
        }
        FeedIntentService.startAdd(app, -1, flag, null, page, null, "text/html");
        // startAdd only queues the intent, and running the service both posts the clip and stores
        // it on the device.
        runFeedService();
        try (Realm realm = WireApplication.getComponent().realm()) {
            // The stored page is found by its start point among the user's pages, because its
            // object id is known only after storing.
            for (Page stored : Page.findByOwner(realm, WireApplication.getComponent().ownProfile().getObjectId())) {
                if (url.equals(stored.getStartPoint())) {
                    // The copy is taken before try-with-resources closes the handle, and callers
                    // use it after that.
                    return realm.copyFromRealm(stored);
                }
            }
        }
        // Reached when no stored page of the user has this address, so the clip was not stored.
        throw new AssertionError("not stored: " + url);
    }

    static ClipActivity openMyClips() {
        return openMyClips(null);
    }

    /** Opens My clips the way the page script's invokeFeedActivity does. */
    static ClipActivity openMyClips(String keyword) {
        // invokeFeedActivity starts the screen from the application, so the intent is taken from
        // the application's shadow. The activity is then built with that intent, which keeps the
        // keyword it carries.
        Application app = RuntimeEnvironment.getApplication();
        new ZalsarioInterface(WireApplication.getComponent(), null).invokeFeedActivity(keyword);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ClipActivity.class, intent).setup().get();
    }

    /** The texts of the shown text views under view. */
    static List<String> texts(View view) {
        // Walks the tree depth-first. A shown TextView adds its text, and any other ViewGroup is
        // searched. A hidden view's children are not shown either, so their texts are left out.
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Hands the condition to Users.await, the waiting the other test classes also use.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        Users.await(done);
    }
}
