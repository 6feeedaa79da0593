/*
 * Drives the app's first-run flow end to end under Robolectric, starting from the manifest's
 * launcher intent and moving through the pager pages by clicking their real buttons. Each test
 * reaches a page through the shared helpers: startFirstRun, then signInAnonymously or
 * signInWithGoogle, then Next clicks paired with waitFor on the current page index. From there it
 * asserts what ends up in the account preferences, the stored profile, Firebase's current user,
 * the services and activities started, and the API server. Background work is driven by hand: idle
 * runs the main looper's pending tasks, and waitFor also moves its clock on until a condition
 * holds.
 */
package kr.co.zalsario.wire.ui.fre;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.document.ChromeLauncherActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.contact.ContactSyncIntentService;
import kr.co.zalsario.wire.components.feed.FeedSyncIntentService;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.profile.ProfileFollowIntentService;
import kr.co.zalsario.wire.components.profile.ProfileSyncIntentService;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.profile.ProfileListActivity;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import unnamed.ItemAdapter;
import unnamed.ProfileApi;
import unnamed.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first run as a new user goes through it: from the manifest's launcher to FreActivity, through its pages
 * with their own buttons, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * Controller of the FreActivity from the latest startFirstRun, kept so tests can drive its
     * lifecycle (pause, stop, destroy) after skipping or finishing the flow.
     */
    private ActivityController<FreActivity> freController;

    /**
     * Calls TestApp.server() before every test so the app's API calls have a server to reach;
     * serverErrorShowsItAndGoesBackToTheFirstPage calls it again after pointing the app elsewhere.
     */
    @Before
    public void setUp() {
        TestApp.server();
    }

    @Test
    public void termsMustBeAcceptedToContinue() throws Exception {
        // The terms page comes first: its text leads the screen texts, and Next stays disabled and
        // leaves page 0 until the terms are accepted.
        FreActivity fre = startFirstRun();
        waitFor(() -> TestApp.screenTexts(fre).stream().anyMatch(t -> t.startsWith("Terms of use")));
        assertTrue(TestApp.screenTexts(fre).toString(), TestApp.screenTexts(fre).get(0).startsWith("Terms of use"));
        assertFalse(fre.findViewById(R.id.fre_next_button).isEnabled());
        click(fre.findViewById(R.id.fre_next_button));
        assertEquals(0, fre.getCurrentPage());

        // Accept works as a toggle: the first click enables Next and a second click disables it
        // again.
        click(page(fre).findViewById(R.id.accept));
        assertTrue(fre.findViewById(R.id.fre_next_button).isEnabled());
        click(page(fre).findViewById(R.id.accept));
        assertFalse(fre.findViewById(R.id.fre_next_button).isEnabled());
    }

    @Test
    public void anonymousSignInStoresTheAccountAndProfile() throws Exception {
        FreActivity fre = startFirstRun();
        signInAnonymously(fre);

        AccountPreferences account = account();
        assertTrue(account.isAnonymousAccount());
        assertFalse(account.getProvidedId().isEmpty());
        // The push token saved with the account must be the current Firebase instance token, and
        // the profile must be stored locally under the new user id.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), account.getPushToken());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertNotNull(storedProfile(account.getUserId()));
        assertTrue(WireApplication.getComponent().isAuthenticated());
        // Back from the profile page doesn't return to the sign-in page, which has nothing left to do.
        fre.onBackPressed();
        idle();
        assertEquals(2, fre.getCurrentPage());
        assertTrue(fre.findViewById(R.id.fre_next_button).isEnabled());
    }

    @Test
    public void googleSignInRegistersThenSignsTheSameAccountInAgain() throws Exception {
        FreActivity fre = startFirstRun();
        click(page(fre).findViewById(R.id.accept));
        click(fre.findViewById(R.id.fre_next_button));
        // On the sign-in page (index 1) the skip button is hidden, so the user can only sign in or
        // go back.
        assertEquals(View.INVISIBLE, fre.findViewById(R.id.fre_skip_button).getVisibility());
        // Play services' screen lists the device's account; Back there leaves the user on the sign-in page.
        signInWithGoogle(fre, false);
        assertEquals(1, fre.getCurrentPage());
        // After Back on Play services' screen, nothing is signed in: there is no Firebase user and
        // no saved user id.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(TextUtils.isEmpty(account().getUserId()));
        signInWithGoogle(fre, true);
        waitFor(() -> fre.getCurrentPage() == 2);

        AccountPreferences account = account();
        String firstId = account.getUserId();
        assertFalse(account.isAnonymousAccount());
        assertFalse(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertEquals("Wire Tester", storedProfile(firstId).getName());
        assertEquals("wire.tester@gmail.com", storedProfile(firstId).getEmail());
        EditText name = page(fre).findViewById(R.id.user_input_field);
        assertEquals("Wire Tester", name.getText().toString());
        // A Google account keeps a name: without one the profile page can't be continued.
        name.setText("");
        idle();
        assertFalse(fre.findViewById(R.id.fre_next_button).isEnabled());

        // Out of the flow (local data wiped, Firebase and Google signed out), then the first run again: the
        // server knows the Google account, so it signs in to the same profile.
        click(fre.findViewById(R.id.fre_skip_button));
        // The first activity is torn down before relaunching, so the second run starts from a
        // clean activity while the server still knows the Google account.
        freController.pause().stop().destroy();
        FreActivity again = startFirstRun();
        click(page(again).findViewById(R.id.accept));
        click(again.findViewById(R.id.fre_next_button));
        signInWithGoogle(again, true);
        waitFor(() -> again.getCurrentPage() == 2);
        assertEquals(firstId, account().getUserId());
    }

    @Test
    public void serverErrorShowsItAndGoesBackToTheFirstPage() throws Exception {
        // Binding port 0 and closing the socket yields a local port that nothing listens on, so
        // every API call fails to connect; wire.api.base sends the app there.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("wire.api.base", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        FreActivity fre = startFirstRun();
        click(page(fre).findViewById(R.id.accept));
        click(fre.findViewById(R.id.fre_next_button));
        click(page(fre).findViewById(R.id.anonymous_button));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Once the toast has appeared, the server is set up again so later steps and tests reach a
        // working API.
        TestApp.server();

        assertEquals(fre.getString(R.string.wire_app_busy_try_again_later), ShadowToast.getTextOfLatestToast());
        // A failed sign-in resets the flow to the terms page with Next still enabled, and leaves
        // no Firebase user or saved id behind.
        assertEquals(0, fre.getCurrentPage());
        assertTrue(fre.findViewById(R.id.fre_next_button).isEnabled());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(TextUtils.isEmpty(account().getUserId()));
    }

    @Test
    public void profileNameAndPictureGoToTheServer() throws Exception {
        FreActivity fre = startFirstRun();
        signInAnonymously(fre);
        EditText name = page(fre).findViewById(R.id.user_input_field);
        name.setText("Alice");

        // The storage permission is granted first, so clicking the picture opens the image picker
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(page(fre).findViewById(R.id.user_image));
        Intent picker = shadowOf(fre).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(imageFile().getPath());
        // Hands the picker's result back to the activity with a single picked path, the PNG
        // written by imageFile.
        shadowOf(fre).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, picked));
        // Next does nothing while the picture loads.
        click(fre.findViewById(R.id.fre_next_button));
        assertEquals(2, fre.getCurrentPage());
        // The presenter's imageLoading flag marks the end of the picture load; only after it
        // clears does Next save the profile and move on to page 3.
        waitFor(() -> !fre.getPresenter().getState().imageLoading);
        click(fre.findViewById(R.id.fre_next_button));
        waitFor(() -> fre.getCurrentPage() == 3);

        String id = account().getUserId();
        assertEquals("Alice", storedProfile(id).getName());
        assertNotNull(storedProfile(id).getPicId());
        // Reads the profile back from the API with a synchronous call, to check that the name and
        // picture id reached the server and not just the local store.
        ProfileApi.ProfileResponse onServer = WireApplication.getComponent().apiServices().v2Api.getProfile(id).execute().body();
        assertEquals("Alice", onServer.profile.name);
        assertEquals(storedProfile(id).getPicId(), onServer.profile.picId);
    }

    @Test
    public void startPageFromTheEnginesOrACustomUrl() throws Exception {
        FreActivity fre = startFirstRun();
        signInAnonymously(fre);
        click(fre.findViewById(R.id.fre_next_button));
        waitFor(() -> fre.getCurrentPage() == 3);
        RecyclerView engines = page(fre).findViewById(R.id.list);
        // Each choice shows its name.
        waitFor(() -> TestApp.screenTexts(fre).containsAll(Arrays.asList("Google", "Yahoo", "Naver", "Custom")));
        assertTrue(TestApp.screenTexts(fre).containsAll(Arrays.asList("Google", "Yahoo", "Naver", "Custom")));

        // The custom entry (last) asks for a URL; cancelling keeps the engine chosen before.
        click(engines.findViewHolderForAdapterPosition(3).itemView);
        click(engines.findViewHolderForAdapterPosition(6).itemView);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the custom-URL dialog must not replace the engine chosen before it.
        dialog.cancel();
        idle();
        click(fre.findViewById(R.id.fre_next_button));
        waitFor(() -> fre.getCurrentPage() == 4);
        assertEquals("https://m.naver.com/", account().getHomepageUrl());

        // Goes back from the page at index 4 to the start-page list to try the custom URL.
        fre.getPresenter().goBack();
        idle();
        click(engines.findViewHolderForAdapterPosition(6).itemView);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.zendesk.sdk.R.id.text)).setText("example.com/start");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(fre.findViewById(R.id.fre_next_button));
        waitFor(() -> fre.getCurrentPage() == 4);
        assertEquals("http://example.com/start", account().getHomepageUrl());
        assertEquals("http://example.com/start", account().getHomepageCustomUrl());
    }

    @Test
    @Config(qualifiers = "ko")
    public void officialChannelsAreListedAndFollowedOnKoreanDevices() throws Exception {
        FreActivity fre = startFirstRun();
        signInAnonymously(fre);
        click(fre.findViewById(R.id.fre_next_button));
        waitFor(() -> fre.getCurrentPage() == 3);
        click(fre.findViewById(R.id.fre_next_button));
        waitFor(() -> fre.getCurrentPage() == 4);
        RecyclerView list = page(fre).findViewById(R.id.list);
        ItemAdapter channels = (ItemAdapter) list.getAdapter();
        waitFor(() -> channels.getItemCount() > 0);
        assertEquals("Wire News", ((Profile) channels.getItems().get(0)).getName());

        // Earlier service starts are drained, so the next started service is the one the follow
        // button starts.
        drainStartedServices();
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_action_view));
        Intent follow = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ProfileFollowIntentService.class.getName(), follow.getComponent().getClassName());
        // Runs the follow service's handleIntent directly on the recorded intent, because
        // Robolectric only records service starts and does not run them.
        Robolectric.buildIntentService(ProfileFollowIntentService.class, follow).create().handleIntent();
        waitFor(() -> ((Profile) channels.getItems().get(0)).hasFlag(Profile.FLAG_FOLLOWING));
        assertTrue(((Profile) channels.getItems().get(0)).hasFlag(Profile.FLAG_FOLLOWING));
        // With the channels page the pager holds 6 pages; in the default locale
        // (contactsPageOpensTheProfileList) it holds 5.
        assertEquals(6, fre.getPresenter().getPagerAdapter().getCount());
    }

    @Test
    public void contactsPageOpensTheProfileList() throws Exception {
        FreActivity fre = toContactsPage();
        click(page(fre).findViewById(R.id.button));
        Intent list = shadowOf(fre).getNextStartedActivity();
        assertEquals(ProfileListActivity.class.getName(), list.getComponent().getClassName());
        // Opening the profile list does not change the pager, which still holds 5 pages.
        assertEquals(5, fre.getPresenter().getPagerAdapter().getCount());
    }

    @Test
    public void finishOpensTheBrowserOnTheHomepageAndStartsTheSync() throws Exception {
        FreActivity fre = startFirstRun();
        signInAnonymously(fre);
        Application app = RuntimeEnvironment.getApplication();
        // Signing in starts the contact, feed and profile sync services; draining them also
        // empties the queue for the check below.
        ArrayList<String> started = drainStartedServices();
        assertTrue(started.toString(), started.contains(ContactSyncIntentService.class.getName()));
        assertTrue(started.toString(), started.contains(FeedSyncIntentService.class.getName()));
        assertTrue(started.toString(), started.contains(ProfileSyncIntentService.class.getName()));
        // A change to the contacts content URI must start the contact sync again, as the first
        // service started after the drain.
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        idle();
        assertEquals(ContactSyncIntentService.class.getName(), drainStartedServices().get(0));

        click(fre.findViewById(R.id.fre_next_button));
        waitFor(() -> fre.getCurrentPage() == 3);
        click(fre.findViewById(R.id.fre_next_button));
        waitFor(() -> fre.getCurrentPage() == 4);
        click(fre.findViewById(R.id.fre_next_button));

        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(ChromeLauncherActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("https://www.google.com/", relaunch.getDataString());
        // Runs the launcher on that intent to check that it forwards to the tabbed browser with
        // the same URL.
        Activity launcher = Robolectric.buildActivity(ChromeLauncherActivity.class, relaunch).setup().get();
        Intent browser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ChromeTabbedActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.google.com/", browser.getDataString());
        freController.pause().stop();
        assertTrue(fre.isFinishing());
        // The next start goes straight to the browser, on the saved homepage.
        Intent next = TestApp.launch(TestApp.launcherIntent()).getIntent();
        assertEquals(ChromeTabbedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.google.com/", next.getDataString());
    }

    @Test
    public void skipOrBackOutLogsOutAndTheFirstRunShowsAgain() throws Exception {
        FreActivity fre = startFirstRun();
        signInAnonymously(fre);
        String id = account().getUserId();
        click(fre.findViewById(R.id.fre_skip_button));
        // Skip ends the flow immediately and clears both the saved user id and the locally stored
        // profile.
        assertTrue(fre.isFinishing());
        assertTrue(TextUtils.isEmpty(account().getUserId()));
        assertNull(storedProfile(id));
        freController.pause().stop().destroy();
        // The Firebase user is checked only after destroy, once the activity has been taken
        // through its lifecycle.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Back on the first page leaves the flow the same way: the launch intent answered as not complete.
        FreActivity again = startFirstRun();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The default of true makes the assertion fail if the extra is missing, so the answer must
        // carry false explicitly.
        assertFalse(answer.getBooleanExtra("Extra.FreComplete", true));
        // The launcher takes that answer as handled: it closes and opens nothing.
        Activity launcher = Robolectric.buildActivity(ChromeLauncherActivity.class, answer).setup().get();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // The flow must start again: startFirstRun asserts that the launcher lands on FreActivity
        // once more.
        startFirstRun();
    }

    @Test
    public void signOutClearsFirebaseAndLocalData() throws Exception {
        FreActivity fre = toContactsPage();
        click(fre.findViewById(R.id.fre_next_button));
        String id = account().getUserId();

        // Signs out through the auth manager directly, outside the flow, with the app context.
        WireApplication.getComponent().authManager().signOut(RuntimeEnvironment.getApplication());

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(TextUtils.isEmpty(account().getUserId()));
        // Sign-out also clears the saved homepage and the stored profile, and the component stops
        // reporting itself as authenticated.
        assertNull(account().getHomepageUrl());
        assertNull(storedProfile(id));
        assertFalse(WireApplication.getComponent().isAuthenticated());
    }

    // ---------------------------------------------------------------------------------------------

    /** Starts the app from the manifest's launcher, following the activities it starts, to the first run. */
    @SuppressWarnings("unchecked")
    private FreActivity startFirstRun() throws Exception {
        // The empty loop drains every activity start recorded so far, so later
        // getNextStartedActivity calls see only starts made after this launch.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Starts recorded before (a PendingIntent the flow answered) are not this start's.
        }
        Activity activity = TestApp.launch(TestApp.launcherIntent());
        assertTrue(String.valueOf(activity), activity instanceof FreActivity);
        // The controller is looked up for the launched activity and kept in freController for
        // later lifecycle calls; the cast is unchecked because the lookup isn't typed as
        // FreActivity.
        freController = (ActivityController<FreActivity>) TestApp.controller(activity);
        idle();
        return (FreActivity) activity;
    }

    /** Accepts the terms and signs in anonymously; the flow moves on to the profile page by itself. */
    private static void signInAnonymously(FreActivity fre) throws Exception {
        click(page(fre).findViewById(R.id.accept));
        click(fre.findViewById(R.id.fre_next_button));
        // Checking page 1 here confirms that the terms were accepted before the anonymous button
        // is looked up on the current page.
        assertEquals(1, fre.getCurrentPage());
        click(page(fre).findViewById(R.id.anonymous_button));
        waitFor(() -> fre.getCurrentPage() == 2);
        assertEquals(2, fre.getCurrentPage());
    }

    /** Taps Sign in with Google, then on Play services' account screen it opens the account (or Back). */
    private static void signInWithGoogle(FreActivity fre, boolean chooseAccount) {
        click(page(fre).findViewById(R.id.google_button));
        // The Google button starts Play services' SignInHubActivity; its intent is taken from the
        // recorded starts and run as a real activity.
        Intent request = shadowOf(fre).getNextStartedActivity();
        assertEquals(SignInHubActivity.class.getName(), request.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SignInHubActivity.class, request).setup().get();
        if (chooseAccount) {
            // android.R.id.text1 on that screen is taken as the device account's row; clicking it
            // completes the sign-in.
            click(screen.findViewById(android.R.id.text1));
        } else {
            screen.onBackPressed();
        }
        // Whatever result the screen set (OK with the account, or cancelled after Back) is
        // delivered back to the activity that made the request.
        shadowOf(fre).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private FreActivity toContactsPage() throws Exception {
        FreActivity fre = startFirstRun();
        signInAnonymously(fre);
        // Moves from the profile page through pages 3 and 4; expected copies the loop variable
        // because the lambda can only capture an effectively final value.
        for (int next = 3; next <= 4; next++) {
            int expected = next;
            click(fre.findViewById(R.id.fre_next_button));
            waitFor(() -> fre.getCurrentPage() == expected);
        }
        // Returns with page 4 current.
        return fre;
    }

    /** The current page's view (the pager keeps its neighbours too, with the same view ids). */
    private static View page(FreActivity fre) {
        return fre.getPresenter().getPagerAdapter().getPage(fre.getCurrentPage()).getView();
    }

    private static void click(View view) {
        // Idling after the click runs the work the click posted to the main thread before the
        // caller asserts.
        view.performClick();
        idle();
    }

    private static void idle() {
        // Runs the main looper's pending tasks without moving its clock, so delayed tasks stay
        // queued; waitFor moves the clock when needed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting the clock on (Picasso batches its results), until done or 10 s pass. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time; each pass moves the looper clock 100 ms and sleeps 10
        // ms so other threads can post results. That is at most about 1000 passes, or about 100 s
        // of looper time. A timeout does not throw: the caller's next assertion reports it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static ArrayList<String> drainStartedServices() {
        ArrayList<String> names = new ArrayList<>();
        // Takes recorded service starts until none is left and returns their class names in start
        // order; this also empties the queue for later checks.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /**
     * The account preferences are fetched again on each call, so each assertion reads the current
     * values.
     */
    private static AccountPreferences account() {
        return WireApplication.getComponent().preferences().get(AccountPreferences.class);
    }

    private static Profile storedProfile(String id) {
        try (Realm realm = WireApplication.getComponent().realm()) {
            Profile profile = Profile.findByObjectId(realm, id);
            // The copy is made inside the try, before the realm closes, so the returned profile
            // can be read afterwards; an unknown id gives null.
            return profile == null ? null : realm.copyFromRealm(profile);
        }
    }

    private static File imageFile() throws Exception {
        // Writes a 64x64 PNG to the app's cache as me.png for the picker result; PNG is lossless,
        // so the quality argument of 100 has no effect.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
