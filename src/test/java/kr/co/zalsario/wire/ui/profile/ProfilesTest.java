/*
 * Drives the profile screen and the screens that list profiles under Robolectric, against the HTTP
 * backend that the Users helper calls. Each test first creates other users, follows and clips over
 * HTTP, then builds the activity with the intent the app would use. It then clicks views and polls
 * the main looper until the UI shows the server's answer. A follow click only queues a service
 * intent, so tests run ProfileFollowIntentService through Users.runService before waiting for the
 * button label to change. State shared across steps is the signed-in user in me and the app
 * component's cached own profile, and tests check both against the server.
 */
package kr.co.zalsario.wire.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.profile.ProfileFollowIntentService;
import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.widget.AppMenuHeader;
import kr.co.zalsario.wire.ui.widget.OfflineNotificationBar;
import kr.co.zalsario.wire.ui.widget.TabView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screen and the screens that list profiles, opened as the app opens them, by a signed-in new user.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    /**
     * The signed-in user, replaced before every test; profile lookups made as this user return
     * flags such as following or requested relative to it.
     */
    private Users me;

    @Before
    public void signUp() throws Exception {
        // Runs before each test, so every test starts signed in as a brand-new user and with the
        // services started at sign-in already drained by signUp.
        me = Users.signUp();
    }

    /** What a caller such as FindProfileActivity hands to createIntent: a row of a profile list. */
    private static Profile row(Users user, String name) {
        // Only the id and name are set; the screen must fetch the description, counts and flags
        // itself, which is what the first test waits for.
        Profile profile = new Profile();
        profile.setObjectId(user.id);
        profile.setName(name);
        return profile;
    }

    private static ProfileActivity open(Profile profile) {
        // setup() takes the activity through create, start and resume, so its loads have already
        // begun when the test starts polling.
        return Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.createIntent(RuntimeEnvironment.getApplication(), profile)).setup().get();
    }

    private static String text(Activity root, int id) {
        // Trimmed so that padding spaces in a label do not break exact string comparisons such as
        // "Follow".
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    private static String tab(ProfileActivity activity, int position) {
        TabLayout.Tab tab = ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position);
        // Yields "" instead of throwing while the tab or its custom view does not exist yet, so
        // await conditions can poll it before the pager fills; for example, one follower makes tab
        // 1 read "1".
        return tab == null || tab.getCustomView() == null ? "" : ((TabView) tab.getCustomView()).titleView.getText().toString();
    }

    private static OfflineNotificationBar offlineBar(Activity activity) {
        // The bar is searched among the view pager's siblings in its parent; null until the screen
        // has added it, which is why callers await a non-null result.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.viewpager).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof OfflineNotificationBar) {
                return (OfflineNotificationBar) root.getChildAt(i);
            }
        }
        return null;
    }

    /** The names of the profiles the tab's list page holds. */
    private static String names(ProfileActivity activity, int position) {
        // Reaches through the screen's component model to the pager adapter's page at that
        // position; the cast requires that page to be a ProfileListPage, as tabs 1 and 2 are in
        // the first test.
        ProfileListPage page = (ProfileListPage) activity.getComponent().getModel().getAdapter().getPage(position);
        List<String> names = new ArrayList<>();
        for (Item item : page.adapter.getItems()) {
            // Adapter items that are not profiles are skipped, so only profile names take part in
            // the comparison.
            if (item instanceof Profile) {
                names.add(((Profile) item).getName());
            }
        }
        // List.toString gives the bracketed form, so one profile named Bob compares as "[Bob]".
        return names.toString();
    }

    @Test
    public void profileScreenShowsAnotherUserAndFollowsFromItsHeader() throws Exception {
        // The extra JSON member sets Alice's description, which the screen must later show
        // verbatim.
        Users alice = Users.make("Alice", "\"description\":\"Reads a lot\"");
        // Action 0 is a plain follow, so Bob follows Alice and Alice follows Carol; with one
        // public clip (flag 4) below, tabs 0, 1 and 2 each read "1".
        Users.make("Bob", "").follow(alice, 0);
        alice.follow(Users.make("Carol", ""), 0);
        alice.clip("https://example.com/a", "A page", 4);
        ProfileActivity activity = open(row(alice, "Alice"));
        RecyclerView clips = activity.findViewById(R.id.list_pages);
        // All five asynchronously loaded values are awaited in one condition, so the assertions
        // below cannot race separate requests.
        Users.await(() -> text(activity, R.id.description).equals("Reads a lot") && tab(activity, 1).equals("1")
                && clips.getAdapter().getItemCount() == 1 && names(activity, 1).equals("[Bob]") && names(activity, 2).equals("[Carol]"));
        assertEquals("Alice", text(activity, R.id.name));
        assertEquals("1", tab(activity, 0));
        assertEquals(1, clips.getAdapter().getItemCount());
        assertEquals("1", tab(activity, 1));
        assertEquals("1", tab(activity, 2));
        assertEquals("[Bob]", names(activity, 1));
        assertEquals("[Carol]", names(activity, 2));
        assertEquals("Follow", text(activity, R.id.button_action));

        // The click only starts a service intent; nothing changes on the server until runService
        // handles it.
        activity.findViewById(R.id.button_action).performClick();
        // For a public profile that me does not follow yet, the header button must choose the
        // Follow action; runService handles it synchronously.
        assertEquals("ProfileFollowIntentServ.Action.Follow", Users.runService(ProfileFollowIntentService.class).getAction());
        // Tab 1 goes from "1" to "2" because me is now a follower alongside Bob.
        Users.await(() -> text(activity, R.id.button_action).equals("Following") && tab(activity, 1).equals("2"));
        assertEquals("Following", text(activity, R.id.button_action));
        assertEquals("2", tab(activity, 1));
        // Checked on the server as me, independent of what the screen shows.
        assertTrue(alice.profile(me).hasFlag(Profile.FLAG_FOLLOWING));

        // Users.row only sees rows attached to the RecyclerView, so Bob's row may be absent until
        // the list is laid out.
        Users.await(() -> Users.row(activity, R.id.recycler_view, R.id.profile_name_view, "Bob") != null);
        Users.row(activity, R.id.recycler_view, R.id.profile_name_view, "Bob").performClick();
        // Opening a listed profile must start a new profile screen whose intent carries the tapped
        // name under this extra key.
        assertEquals("Bob", shadowOf(activity).getNextStartedActivity().getStringExtra("ProfileActivityContract.Navigator.Extra.Profile.Name"));
    }

    @Test
    public void headerButtonRequestsToFollowAPrivateProfileThenCancels() throws Exception {
        // Carol gets a flag member; the last assertion shows her flag then equals FLAG_PRIVATE, so
        // following her takes a request.
        Users carol = Users.make("Carol", "\"flag\":2");
        ProfileActivity activity = open(row(carol, "Carol"));
        // Waits for the click listener as well as the name, because the button only reacts once
        // the profile has loaded.
        Users.await(() -> text(activity, R.id.name).equals("Carol") && activity.findViewById(R.id.button_action).hasOnClickListeners());

        activity.findViewById(R.id.button_action).performClick();
        // The same button issues RequestToFollow rather than Follow for this profile.
        assertEquals("ProfileFollowIntentServ.Action.RequestToFollow", Users.runService(ProfileFollowIntentService.class).getAction());
        Users.await(() -> text(activity, R.id.button_action).equals("Requested"));
        assertEquals("Requested", text(activity, R.id.button_action));
        assertTrue(carol.profile(me).hasFlag(Profile.FLAG_FOLLOW_REQUEST));

        // A second click while the button reads "Requested" must withdraw the request.
        activity.findViewById(R.id.button_action).performClick();
        assertEquals("ProfileFollowIntentServ.Action.CancelRequestToFollow", Users.runService(ProfileFollowIntentService.class).getAction());
        Users.await(() -> text(activity, R.id.button_action).equals("Follow"));
        assertEquals("Follow", text(activity, R.id.button_action));
        // After the cancel the flag is exactly FLAG_PRIVATE, so no request or following bit is
        // left on the profile as me sees it.
        assertEquals(Profile.FLAG_PRIVATE, carol.profile(me).getFlag());
    }

    @Test
    public void ownProfileMenuEditsTheNameAndTheScreenReadsItBack() throws Exception {
        // Opening the app's cached own profile must switch the screen into its owner layout.
        Profile own = WireApplication.getComponent().ownProfile();
        ProfileActivity activity = open(own);
        // The owner view appears only after the screen has loaded, so it is awaited before the
        // follow button is checked as gone.
        Users.await(() -> activity.findViewById(R.id.owner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.button_action).getVisibility());
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_search);
        assertTrue(search.isVisible());
        assertEquals("Search clips", search.getTitle().toString());

        // clickMenuItem returns true only if the menu handled the item; the editor is then started
        // for result, and its request code is kept for receiveResult below.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_profile_edit));
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(261, edit.requestCode);
        // The editor is built from exactly the captured intent, as the system would launch it.
        ProfileEditActivity editor = Robolectric.buildActivity(ProfileEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.profile_edit_name)).setText("Mina");
        assertTrue(shadowOf(editor).clickMenuItem(R.id.menu_profile_save));
        // Saving goes to the server first, and the editor finishes only after that, so finishing
        // marks completion.
        Users.await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Both the server copy and the app's cached own profile must hold the new name before the
        // result reaches the profile screen.
        assertEquals("Mina", me.profile(me).getName());
        assertEquals("Mina", WireApplication.getComponent().ownProfile().getName());

        // Hands the editor's result back under the original request, after which the screen must
        // reload and show the new name.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        Users.await(() -> text(activity, R.id.name).equals("Mina"));
        assertEquals("Mina", text(activity, R.id.name));

        // The navigator's other result-started screen must use its own request code, 264.
        activity.getNavigator().openDataSaveSettings();
        assertEquals(264, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /** The width of the loaded picture the view shows; 0 for a placeholder, an error icon or nothing. */
    private static int pictureWidth(ImageView view) {
        // Placeholders and error icons are not of this class, so they count as 0; the cast relies
        // on the loaded drawable being a BitmapDrawable.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** The picture part of the editor: the new picture goes to the server and shows from its media address. */
    @Test
    // Real decoding: legacy graphics read the whole image even for a bounds-only decode, past the 64 KiB Picasso
    // can rewind, so the profile screen's resized load fails there.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editorSendsAPickedPictureToTheServerAndTheStore() throws Exception {
        // Opened with no extras, as the app opens the editor for its own profile.
        ProfileEditActivity editor = Robolectric.buildActivity(ProfileEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class)).setup().get();
        ((EditText) editor.findViewById(R.id.profile_edit_name)).setText("Mina");
        // Granted before the click, so the picture click can go straight to the picker instead of
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageView pictureView = editor.findViewById(R.id.profile_edit_picture);
        // Kept so the wait below can tell when the picked picture has replaced it.
        Drawable placeholder = pictureView.getDrawable();
        pictureView.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        // The file is 600 pixels wide, yet the checks below expect 512, so what the views later
        // show is not the file as written.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's result lists the chosen paths under "select_result", the extra the editor
        // reads.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picture.getPath()))));
        // Saving before the picked picture has loaded could send no picture, so the test waits for
        // the drawable to change.
        Users.await(() -> pictureView.getDrawable() != placeholder);
        assertTrue(shadowOf(editor).clickMenuItem(R.id.menu_profile_save));
        Users.await(editor::isFinishing);
        // The picture id comes back from the server after the upload and must also reach the
        // cached own profile.
        String picId = me.profile(me).getPicId();
        assertNotNull(picId);
        assertEquals(picId, WireApplication.getComponent().ownProfile().getPicId());

        // Reopened, the editor, the profile screen (resized to its thumbnail) and the app menu header show the
        // picture from the server's media address: the PNG the editor sent.
        try (InputStream in = new URL(WireApplication.getComponent().ownProfile().getPictureUrl()).openStream()) {
            // Bytes 1 to 3 of every PNG file are the ASCII letters "PNG" of its signature, so this
            // proves the stored media is the uploaded PNG.
            assertEquals("PNG", new String(in.readAllBytes(), 1, 3, StandardCharsets.US_ASCII));
        }
        // A freshly opened editor must load the picture from the server, not keep the one picked
        // earlier.
        ImageView shown = Robolectric.buildActivity(ProfileEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class)).setup().get()
                .findViewById(R.id.profile_edit_picture);
        ProfileActivity screen = open(WireApplication.getComponent().ownProfile());
        ImageView thumbnail = screen.findViewById(R.id.thumbnail);
        // The menu header is inflated directly on the profile screen's context to check its own
        // picture load.
        ImageView header = new AppMenuHeader(screen).findViewById(R.id.picture);
        // The profile thumbnail is resized to this dimension, whereas the editor and header show
        // the picture at 512 pixels wide.
        int size = screen.getResources().getDimensionPixelSize(R.dimen.profile_thumbnail);
        // The three loads are independent, so all are awaited together before asserting each
        // width.
        Users.await(() -> pictureWidth(shown) == 512 && pictureWidth(thumbnail) == size && pictureWidth(header) == 512);
        assertEquals(512, pictureWidth(shown));
        assertEquals(size, pictureWidth(thumbnail));
        assertEquals(512, pictureWidth(header));
    }

    @Test
    public void offlineProfileShowsTheOfflineBarUntilTheUserRetriesOnline() throws Exception {
        // Dan is created while the network is still reported as up.
        Users dan = Users.make("Dan", "");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the screen starts offline and must show the offline bar.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.createIntent(RuntimeEnvironment.getApplication(), row(dan, "Dan"))).setup();
        ProfileActivity activity = screen.get();
        // The bar is added asynchronously, so the test waits for it instead of looking it up at
        // once.
        Users.await(() -> offlineBar(activity) != null);
        View bar = offlineBar(activity);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Restored before the retry click, otherwise the retry would still see no network.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The retry button's id comes from the Google Play services resources bundled with the
        // app.
        bar.findViewById(com.google.android.gms.R.id.button).performClick();
        // The bar must hide immediately on the click, before the profile has reloaded.
        assertEquals(View.GONE, bar.getVisibility());
        Users.await(() -> text(activity, R.id.name).equals("Dan"));
        // Takes the screen through the rest of its lifecycle so it ends before the next test.
        screen.pause().stop().destroy();
    }

    @Test
    public void followRequestsAreAcceptedAndDeclined() throws Exception {
        Users bob = Users.make("Bob", "");
        Users carol = Users.make("Carol", "");
        // Action 2 is a follow request, so both Bob and Carol are left pending for me.
        bob.follow(me, 2);
        carol.follow(me, 2);
        FollowRequestListActivity activity = Robolectric.buildActivity(FollowRequestListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowRequestListActivity.class)).setup().get();
        // Carol's row is awaited because it was added second.
        Users.await(() -> Users.row(activity, R.id.recycler_view, R.id.name, "Carol") != null);

        // The menu button on Bob's row accepts him, as the follower flag and follower count of 1
        // below show.
        Users.row(activity, R.id.recycler_view, R.id.name, "Bob").findViewById(R.id.menuButton).performClick();
        Users.await(() -> Users.row(activity, R.id.recycler_view, R.id.name, "Bob") == null);
        // The action button on Carol's row declines her, so she never counts as a follower.
        Users.row(activity, R.id.recycler_view, R.id.name, "Carol").findViewById(R.id.action).performClick();
        Users.await(() -> Users.row(activity, R.id.recycler_view, R.id.name, "Carol") == null);
        // Both requests are handled, leaving no requests and exactly one follower, Bob.
        Profile mine = me.profile(me);
        assertEquals(0, mine.getNumFollowRequest());
        assertEquals(1, mine.getNumFollower());
        assertTrue(bob.profile(me).hasFlag(Profile.FLAG_FOLLOWER));
        // The cached own profile updates asynchronously, after the server does.
        Users.await(() -> WireApplication.getComponent().ownProfile().getNumFollowRequest() == 0);
        assertEquals(0, WireApplication.getComponent().ownProfile().getNumFollowRequest());
    }

    @Test
    public void aFollowRequestWithdrawnMeanwhileCannotBeAcceptedAndStaysListed() throws Exception {
        Users dan = Users.make("Dan", "");
        dan.follow(me, 2);
        FollowRequestListActivity activity = Robolectric.buildActivity(FollowRequestListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowRequestListActivity.class)).setup().get();
        Users.await(() -> Users.row(activity, R.id.recycler_view, R.id.name, "Dan") != null);
        // Action 3 withdraws the request after the list has loaded, so Dan's row is now out of
        // date.
        dan.follow(me, 3);

        // Accepting the withdrawn request must fail on the server instead of making Dan a
        // follower.
        Users.row(activity, R.id.recycler_view, R.id.name, "Dan").findViewById(R.id.menuButton).performClick();
        // A dialog reports the failure, and the row stays in the list.
        Users.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(Users.row(activity, R.id.recycler_view, R.id.name, "Dan"));
        assertFalse(dan.profile(me).hasFlag(Profile.FLAG_FOLLOWER));
    }

    @Test
    public void officialChannelsAreListedFollowedAndOpened() throws Exception {
        // The channel named "Wire Tips" must come from the server's list of official channels.
        OfficialChannelListActivity activity = Robolectric.buildActivity(OfficialChannelListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfficialChannelListActivity.class)).setup().get();
        Users.await(() -> Users.row(activity, R.id.recycler_view, R.id.profile_name_view, "Wire Tips") != null);
        View channel = Users.row(activity, R.id.recycler_view, R.id.profile_name_view, "Wire Tips");
        // Users.button yields "" for a missing row, so the comparison fails instead of throwing.
        assertEquals("Follow", Users.button(channel, R.id.profile_action_view));

        channel.findViewById(R.id.profile_action_view).performClick();
        assertEquals("ProfileFollowIntentServ.Action.Follow", Users.runService(ProfileFollowIntentService.class).getAction());
        Users.await(() -> Users.button(Users.row(activity, R.id.recycler_view, R.id.profile_name_view, "Wire Tips"),
                R.id.profile_action_view).equals("Following"));
        assertEquals("Following", Users.button(Users.row(activity, R.id.recycler_view, R.id.profile_name_view, "Wire Tips"), R.id.profile_action_view));

        Users.row(activity, R.id.recycler_view, R.id.profile_name_view, "Wire Tips").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Wire Tips", opened.getStringExtra("ProfileActivityContract.Navigator.Extra.Profile.Name"));
    }

    @Test
    public void officialChannelsRecreatedWhileTheFirstPageLoadsStillShow() throws Exception {
        OfficialChannelListActivity activity;
        synchronized (TestApp.server()) { // the server answers the first page only after the recreation
            // recreate() rebuilds the activity while the first page is still held back, so the
            // answer must reach the new instance.
            activity = Robolectric.buildActivity(OfficialChannelListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), OfficialChannelListActivity.class)).setup().recreate().get();
        }
        Users.await(() -> Users.row(activity, R.id.recycler_view, R.id.profile_name_view, "Wire Tips") != null);
        assertNotNull(Users.row(activity, R.id.recycler_view, R.id.profile_name_view, "Wire Tips"));
    }

    @Test
    public void findProfilesByNameFollowsAndOpensAResult() throws Exception {
        Users.make("Alice Kim", "");
        FindProfileActivity activity = Robolectric.buildActivity(FindProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindProfileActivity.class)).setup().get();
        EditText search = activity.findViewById(R.id.search_bar);
        search.setText("alice");
        // The search runs on the keyboard's search action, not on each text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Users.await(() -> Users.row(activity, R.id.list, R.id.profile_name_view, "Alice Kim") != null);

        Users.row(activity, R.id.list, R.id.profile_name_view, "Alice Kim").findViewById(R.id.profile_action_view).performClick();
        assertEquals("ProfileFollowIntentServ.Action.Follow", Users.runService(ProfileFollowIntentService.class).getAction());
        // The label changes only after runService has handled the Follow intent.
        Users.await(() -> Users.button(Users.row(activity, R.id.list, R.id.profile_name_view, "Alice Kim"), R.id.profile_action_view).equals("Following"));
        assertEquals("Following", Users.button(Users.row(activity, R.id.list, R.id.profile_name_view, "Alice Kim"), R.id.profile_action_view));

        Users.row(activity, R.id.list, R.id.profile_name_view, "Alice Kim").performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A query that matches no one must switch the list to its empty state.
        search.setText("nobody here");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView state = activity.findViewById(R.id.state_view).findViewById(R.id.title);
        // isShown also requires every ancestor to be visible, so a hidden state view does not
        // satisfy the wait.
        Users.await(() -> state.isShown() && state.getText().toString().equals("No one found"));
        assertEquals("No one found", state.getText().toString());
    }

    @Test
    public void followersAndFollowingListsShowTheirProfilesAndTheFollowRequestRow() throws Exception {
        Users alice = Users.make("Alice", "");
        // Bob follows me, Carol only requests, and me follows Alice, giving one follower, one
        // pending request and one followee.
        Users.make("Bob", "").follow(me, 0);
        Users.make("Carol", "").follow(me, 2);
        me.follow(alice, 0);
        // The list built from this intent shows my followers, as Bob's row confirms.
        ProfileListActivity followers = Robolectric.buildActivity(ProfileListActivity.class,
                ProfileListActivity.createIntent(RuntimeEnvironment.getApplication(), 8, false)).setup().get();
        Users.await(() -> Users.row(followers, R.id.recycler_view, R.id.profile_name_view, "Bob") != null
                && Users.row(followers, R.id.recycler_view, R.id.follow_request_count, "1") != null);
        // Bob follows me but me does not follow him back, so his button offers "Follow".
        assertEquals("Follow", Users.button(Users.row(followers, R.id.recycler_view, R.id.profile_name_view, "Bob"), R.id.profile_action_view));

        // The request row must open the follow request list.
        Users.row(followers, R.id.recycler_view, R.id.follow_request_count, "1").performClick();
        assertEquals(FollowRequestListActivity.class.getName(), shadowOf(followers).getNextStartedActivity().getComponent().getClassName());
        Users.row(followers, R.id.recycler_view, R.id.profile_name_view, "Bob").performClick();
        assertEquals("Bob", shadowOf(followers).getNextStartedActivity().getStringExtra("ProfileActivityContract.Navigator.Extra.Profile.Name"));

        // Built with a different first argument, this list shows the profiles me follows, here
        // Alice.
        ProfileListActivity following = Robolectric.buildActivity(ProfileListActivity.class,
                ProfileListActivity.createIntent(RuntimeEnvironment.getApplication(), 4, false)).setup().get();
        Users.await(() -> Users.row(following, R.id.recycler_view, R.id.profile_name_view, "Alice") != null);
        assertEquals("Following", Users.button(Users.row(following, R.id.recycler_view, R.id.profile_name_view, "Alice"), R.id.profile_action_view));
    }
}
