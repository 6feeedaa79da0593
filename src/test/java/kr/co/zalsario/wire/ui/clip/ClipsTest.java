package kr.co.zalsario.wire.ui.clip;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.feed.FeedIntentService;
import kr.co.zalsario.wire.components.js_interface.ZalsarioInterface;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.settings.DataSaveSettingActivity;
import kr.co.zalsario.wire.ui.widget.ClipView;
import kr.co.zalsario.wire.model.Tag;
import unnamed.AppComponent;
import unnamed.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClipsTest {

    @Test
    public void myClipsTabsLoadTheirFiltersWithPaging() throws Exception {
        signUp();
        for (int i = 0; i < 20; i++) {
            clipOnServer("https://a.example/" + i, "Kept " + i, 1);
        }
        clipOnServer("https://a.example/public", "Public", 4);
        ClipActivity activity = openMyClips();
        ClipPage saved = page(activity, 0);
        ClipPage shared = page(activity, 1);
        ClipPage received = page(activity, 2);
        waitFor(() -> saved.pageAdapter.getItemCount() == 20 && shared.pageAdapter.getItemCount() == 1);
        assertEquals(20, saved.pageAdapter.getItemCount());
        assertEquals("Public", ((Page) shared.pageAdapter.getItems().get(0)).getTitle());
        RecyclerView list = saved.getView().findViewById(R.id.list_pages);
        list.scrollBy(0, 100000);
        waitFor(() -> saved.pageAdapter.getItemCount() == 21);
        assertEquals(21, saved.pageAdapter.getItemCount());
        waitFor(() -> texts(received.getView()).contains(activity.getString(R.string.clip_page_received_empty)));
        assertTrue(texts(received.getView()).contains(activity.getString(R.string.clip_page_received_empty)));
    }

    @Test
    public void rowActionsOpenShareKeepDeleteTagAndClippers() throws Exception {
        signUp();
        clip("https://a.example/one", "One", 1);
        ClipActivity activity = openMyClips();
        ClipPage saved = page(activity, 0);
        waitFor(() -> saved.pageAdapter.getItemCount() == 1);
        Page page = (Page) saved.pageAdapter.getItems().get(0);

        ClipView clipView = row(saved).findViewById(R.id.clipView);
        clipView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://a.example/one", open.getDataString());
        assertEquals(page.getFeed(0).getObjectId(), open.getStringExtra("IntentFactory.Extra.FeedId"));
        clipView.tagView.performClick();
        assertForResult(activity, TagEditorActivity.class, 259);
        clipView.countView.performClick();
        assertForResult(activity, ClipperActivity.class, 260);

        // Share (flag 4), keep again (flag 1), then the kept page's Keep button removes the clip.
        row(saved).findViewById(R.id.flagFourButton).performClick();
        runFeedService();
        waitFor(() -> serverPages(16).length == 1 && !((Page) saved.pageAdapter.getItems().get(0)).isLock());
        assertEquals(1, serverPages(16).length);
        assertTrue(((Page) saved.pageAdapter.getItems().get(0)).hasFlag(4));
        row(saved).findViewById(R.id.flagOneButton).performClick();
        runFeedService();
        waitFor(() -> serverPages(16).length == 0 && !((Page) saved.pageAdapter.getItems().get(0)).isLock());
        assertTrue(((Page) saved.pageAdapter.getItems().get(0)).hasFlag(1));
        row(saved).findViewById(R.id.flagOneButton).performClick();
        runFeedService();
        waitFor(() -> saved.pageAdapter.getItemCount() == 0);
        assertEquals(0, serverPages(48).length);
        assertEquals(0, saved.pageAdapter.getItemCount());
    }

    @Test
    public void offlineViewShowsStoredPagesOnceAutoSaveIsOn() throws Exception {
        signUp();
        clip("https://a.example/one", "One", 1);
        clip("https://a.example/two", "Two", 4);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ClipActivity activity = openMyClips();
        ClipPage saved = page(activity, 0);
        String showStored = activity.getString(R.string.clip_page_clip_disable);
        waitFor(() -> texts(saved.getView()).stream().anyMatch(t -> t.contains(showStored)));

        clickLink(saved.getView().findViewById(R.id.detail), showStored);
        waitFor(() -> saved.pageAdapter.getItemCount() == 2);
        assertEquals(2, saved.pageAdapter.getItemCount());
        assertEquals(0.5f, row(saved).findViewById(R.id.flagFourButton).getAlpha(), 0f);

        // With auto-save turned off, the stored view offers the data-saving settings.
        toggleAutoSave(Robolectric.buildActivity(DataSaveSettingActivity.class).setup().get());
        pullToRefresh(saved);
        waitFor(() -> saved.pageAdapter.getItemCount() == 0);
        assertTrue(texts(saved.getView()).contains(activity.getString(R.string.clip_page_autosave_off)));
        saved.getView().findViewById(R.id.button).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(264, settings.requestCode);
        toggleAutoSave(Robolectric.buildActivity(DataSaveSettingActivity.class, settings.intent).setup().get());
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isEnabled());
        pullToRefresh(saved);
        waitFor(() -> saved.pageAdapter.getItemCount() == 2);
        assertEquals(2, saved.pageAdapter.getItemCount());
    }

    static void toggleAutoSave(DataSaveSettingActivity settings) {
        settings.findViewById(R.id.auto_data_save_switch).performClick();
        settings.finish();
    }

    @Test
    public void captureOverlayShowsTheClipAndEditsItsTags() throws Exception {
        signUp();
        Page page = clip("https://a.example/one", "One", 1, "news");
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        ClipCaptureActivity capture = Robolectric.buildActivity(ClipCaptureActivity.class,
                ClipCaptureActivity.newIntent(browser, 1, page, shot)).setup().get();
        assertEquals(capture.getString(R.string.clip_capture_title_saved),
                ((Toolbar) capture.findViewById(R.id.toolbar)).getTitle().toString());
        assertSame(shot, ((BitmapDrawable) ((ImageView) capture.findViewById(R.id.image)).getDrawable()).getBitmap());
        assertEquals("One", ((TextView) capture.findViewById(R.id.text_page_title)).getText().toString());
        TextView tags = capture.findViewById(R.id.text_tags);
        assertEquals("news", tags.getText().toString());
        assertEquals(View.VISIBLE, capture.findViewById(R.id.first_run_text).getVisibility());

        tags.performClick();
        ShadowActivity.IntentForResult editor = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(259, editor.requestCode);
        TagEditorActivity tagEditor = Robolectric.buildActivity(TagEditorActivity.class, editor.intent).setup().get();
        ((TextView) tagEditor.findViewById(R.id.tag_input)).setText("sports");
        tagEditor.findViewById(R.id.tag_send).performClick();
        waitFor(() -> !tagEditor.busy);
        tagEditor.onBackPressed();
        shadowOf(capture).receiveResult(editor.intent, shadowOf(tagEditor).getResultCode(), shadowOf(tagEditor).getResultIntent());
        assertEquals("newssports", tags.getText().toString());

        // The overlay closes itself two seconds after its animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(capture::isFinishing);
        assertTrue(capture.isFinishing());
    }

    @Test
    public void captureOverlaySurvivesRecreation() throws Exception {
        signUp();
        Page page = clip("https://a.example/one", "One", 1);
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<ClipCaptureActivity> capture = Robolectric.buildActivity(ClipCaptureActivity.class,
                ClipCaptureActivity.newIntent(browser, 0, page, null)).setup();
        capture.recreate();
        assertEquals("One", ((TextView) capture.get().findViewById(R.id.text_page_title)).getText().toString());
    }

    /** Taps the link with the given text in a state view's detail text. */
    static void clickLink(TextView detail, String link) {
        Spanned text = (Spanned) detail.getText();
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

    static View row(ClipPage page) {
        RecyclerView list = page.getView().findViewById(R.id.list_pages);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    static void assertForResult(Activity activity, Class<?> started, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(started.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
    }

    /** Runs the FeedIntentService intent the app started last. */
    static void runFeedService() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(FeedIntentService.class.getName()));
        Robolectric.buildIntentService(FeedIntentService.class, intent).create().handleIntent();
    }

    static Page[] serverPages(int filter) {
        AppComponent component = WireApplication.getComponent();
        try {
            return component.tracker().v1Api.getPageData(component.ownProfile().getObjectId(), null, 0, 20, filter, 1)
                    .execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static ClipPage page(ClipActivity activity, int position) {
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.view_pager);
        return (ClipPage) ((unnamed.ClipPagerAdapter) pager.getAdapter()).getPage(position);
    }

    /** A new signed-up user (until TestApp does both: Retrofit's main-thread callbacks, the stored authorization). */
    static Profile signUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        Profile me = TestApp.signUp();
        WireApplication.getComponent().tracker().client.refreshAuthorization();
        return me;
    }

    /** Clips a page on the server through the app's client, as another device of the user would. */
    static void clipOnServer(String url, String title, int flag) throws Exception {
        AppComponent component = WireApplication.getComponent();
        Page page = new Page(url, title);
        Feed feed = new Feed(component.ownProfile(), null);
        feed.setFlag(flag);
        page.getFeeds().add(feed);
        assertTrue(component.tracker().v1Api.addFeed(page).execute().isSuccessful());
    }

    /** Clips a page through the app's FeedIntentService (stored on the device too) and returns the stored copy. */
    static Page clip(String url, String title, int flag, String... tags) {
        Application app = RuntimeEnvironment.getApplication();
        Page page = new Page(url, title);
        for (String tag : tags) {
            page.getTags().add(new Tag(4, tag));
        }
        FeedIntentService.startAdd(app, -1, flag, null, page, null, "text/html");
        runFeedService();
        try (Realm realm = WireApplication.getComponent().apiClient()) {
            for (Page stored : Page.findByOwner(realm, WireApplication.getComponent().ownProfile().getObjectId())) {
                if (url.equals(stored.getStartPoint())) {
                    return realm.copyFromRealm(stored);
                }
            }
        }
        throw new AssertionError("not stored: " + url);
    }

    static ClipActivity openMyClips() {
        Application app = RuntimeEnvironment.getApplication();
        new ZalsarioInterface(WireApplication.getComponent(), null).invokeFeedActivity(null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ClipActivity.class, intent).setup().get();
    }

    /** The texts of the shown text views under view. */
    static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view.isShown() && view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }
}
