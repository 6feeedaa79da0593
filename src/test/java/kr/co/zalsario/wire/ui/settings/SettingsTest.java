/*
 * Drives the settings screens through Robolectric as a signed-up user. Each test builds an
 * activity, clicks its switches and rows, then checks the result in one of four places: the local
 * Realm profile, the server's copy of the profile, the stored preferences, or the next started
 * intent. Server calls finish off the main thread, so waitFor idles the main looper and polls
 * until a condition holds. storedFlag and serverFlag read the bit with value 2, which the private
 * switch sets and clears. fromBrowserMenu is public, and the other screen tests reuse it to get
 * the intent a browser menu item starts.
 */
package kr.co.zalsario.wire.ui.settings;

import android.app.Activity;
import com.afollestad.materialdialogs.DialogAction;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.document.ChromeLauncherActivity;
import org.chromium.chrome.browser.preferences.Preferences;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.clip.ClipActivity;
import unnamed.AppComponent;
import unnamed.Realm;
import com.afollestad.materialdialogs.MaterialDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings as a signed-up user opens it from the browser's app menu, against the API server
 * stand-in; the rule tests start it directly.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The profile TestApp.signUp returns. Its object id keys both the Realm lookup and the server
     * request, so every test depends on signUp having run first.
     */
    private Profile own;

    @Before
    public void signUp() throws Exception {
        own = TestApp.signUp();
    }

    @Test
    public void privateProfileSwitch() throws Exception {
        // The activity is built from the intent the menu item itself starts, so the menu's wiring
        // is exercised along with the screen.
        Intent intent = fromBrowserMenu(R.id.app_menu_settings);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SwitchCompat privateSwitch = activity.findViewById(R.id.profile_flag_switch);
        // A newly signed-up profile starts with the bit clear, so the first click turns it on.
        assertFalse(privateSwitch.isChecked());

        // On: sent at once; Back is ignored until the answer arrives (on the main looper).
        privateSwitch.performClick();
        // Back is pressed while the request is still pending; this is the window in which the
        // activity must refuse to finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The test takes the Realm update as the sign the answer arrived, then checks the switch,
        // the server copy and the snackbar.
        waitFor(() -> (storedFlag() & 2) != 0);
        assertTrue(privateSwitch.isChecked());
        assertTrue((serverFlag() & 2) != 0);
        assertTrue(shows(activity, activity.getString(R.string.settings_private_on_snackbar)));

        // Off: asks first; nothing is sent until the answer.
        privateSwitch.performClick();
        // Turning off shows a confirmation dialog instead of sending, so the server still has the
        // bit until POSITIVE is clicked.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.settings_private_off_title), confirm.getTitleView().getText().toString());
        assertTrue((serverFlag() & 2) != 0);
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> (storedFlag() & 2) == 0);
        assertFalse(privateSwitch.isChecked());
        assertEquals(0, serverFlag() & 2);

        // With no request pending, Back now finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A change not made (cancelled, offline, refused) puts the switch back; the dialogs retry. */
    @Test
    public void privateSwitchCancelledOfflineOrRefused() throws Exception {
        // Started without the menu intent, since only the switch behaviour is under test here.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat privateSwitch = activity.findViewById(R.id.profile_flag_switch);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Offline: nothing sent, the offline dialog; Close retries (online again now).
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The previous network info is kept in online so it can be restored before the retry; a
        // null active network makes the activity see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        privateSwitch.performClick();
        // The switch is reverted at once, before anything is sent.
        assertFalse(privateSwitch.isChecked());
        MaterialDialog offline = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(offline.getView(), activity.getString(R.string.notification_dialog_offline)));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The dialog's positive button retries the same change, which now succeeds because the
        // network was restored first.
        offline.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> (storedFlag() & 2) != 0);
        assertTrue(privateSwitch.isChecked());

        // Cancelled: the switch goes back on, nothing sent.
        privateSwitch.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Cancelling sends no request, so one idle of the main looper is enough instead of
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(privateSwitch.isChecked());
        assertTrue((serverFlag() & 2) != 0);

        // Refused by the server while online: switch back, the failure dialog, storage unchanged.
        AppComponent component = WireApplication.getComponent();
        // Replacing the client's authorization makes the server refuse the next request;
        // refreshAuthorization below restores it before the retry.
        component.apiServices().client.authorization = "nobody:" + own.getObjectId();
        privateSwitch.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Polls until the latest dialog shows the failure text, since the confirmation dialog was
        // the latest one just before.
        waitFor(() -> shows(((MaterialDialog) ShadowDialog.getLatestDialog()).getView(),
                activity.getString(R.string.notification_dialog_failed)));
        MaterialDialog failed = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(failed.getView(), activity.getString(R.string.notification_dialog_failed)));
        // After the refusal the switch is back on and the local flag still has its bit.
        assertTrue(privateSwitch.isChecked());
        assertTrue((storedFlag() & 2) != 0);
        component.apiServices().client.refreshAuthorization();
        // The retry from the failure dialog, now with valid authorization, completes the turn-off
        // on both copies.
        failed.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> (storedFlag() & 2) == 0);
        assertEquals(0, serverFlag() & 2);
    }

    @Test
    public void localSwitchesAndRows() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsPreferences preferences = WireApplication.getComponent().preferences().get(SettingsPreferences.class);
        // The captured-page note is hidden while its option is on, which is the starting state.
        View capturedNote = activity.findViewById(R.id.captured_page_switch_layout);
        assertEquals(View.GONE, capturedNote.getVisibility());

        // Each click turns its option off, and the preferences change at once, with no separate
        // save step.
        activity.findViewById(R.id.captured_page_switch).performClick();
        activity.findViewById(R.id.new_follower_switch).performClick();
        activity.findViewById(R.id.clip_counter_switch).performClick();
        assertFalse(preferences.isShowCapturedPage());
        assertEquals(View.VISIBLE, capturedNote.getVisibility());
        assertFalse(preferences.canNotifyNewFollower());
        assertFalse(preferences.canNotifyClipCounter());
        // A fresh activity reads the saved state, which shows the value was persisted and not only
        // held in the first activity's views.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.new_follower_switch)).isChecked());

        // getNextStartedActivity takes intents off the shadow's queue in order, so each check sees
        // only the row just clicked.
        activity.findViewById(R.id.setting_startup).performClick();
        assertEquals(StartPageSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setting_data).performClick();
        assertEquals(DataSaveSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setting_search).performClick();
        assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Data saving, as My clips opens it (request 264): the switches, reread when it closes. */
    @Test
    public void dataSaving() {
        // My clips is reached through the browser menu, as a user would reach it.
        Intent clips = fromBrowserMenu(R.id.app_menu_my_clips);
        ClipActivity clipActivity = Robolectric.buildActivity(ClipActivity.class, clips).setup().get();
        assertTrue(clipActivity.isAutoSave());   // auto-save is on at first
        // The navigator starts the data-saving screen for a result; the intent and request code
        // are taken from the shadow.
        clipActivity.getNavigator().openDataSaveSettings();
        ShadowActivity.IntentForResult opened = shadowOf(clipActivity).getNextStartedActivityForResult();
        assertEquals(264, opened.requestCode);
        // The screen is built from the captured intent, since Robolectric records the start but
        // does not create the activity.
        DataSaveSettingActivity activity = Robolectric.buildActivity(DataSaveSettingActivity.class, opened.intent).setup().get();
        SettingsPreferences preferences = WireApplication.getComponent().preferences().get(SettingsPreferences.class);
        SwitchCompat auto = activity.findViewById(R.id.auto_data_save_switch);
        SwitchCompat external = activity.findViewById(R.id.save_mode_with_external_switch);
        SwitchCompat saved = activity.findViewById(R.id.show_saved_page_switch);
        assertTrue(auto.isChecked());
        assertFalse(external.isChecked());
        assertFalse(saved.isChecked());

        // Each click flips one option and writes it straight to SettingsPreferences, which the
        // asserts below read back.
        auto.performClick();
        external.performClick();
        saved.performClick();
        assertFalse(preferences.isAutoSave());
        assertTrue(preferences.isSaveModeExternal());
        assertTrue(preferences.isShowSavedPage());

        activity.onBackPressed();
        // Even a cancelled result with no data makes ClipActivity reread auto-save, which the
        // click above turned off.
        shadowOf(clipActivity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertFalse(clipActivity.isAutoSave());
    }

    /** Opens the browser from the launcher, then its app menu's item: the intent the item starts. */
    public static Intent fromBrowserMenu(int item) {
        // The launch intent comes from the package manager, so the launcher is started as the home
        // screen would start it.
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ChromeLauncherActivity launcher = Robolectric.buildActivity(ChromeLauncherActivity.class, launch).setup().get();
        // The launcher hands off to ChromeTabbedActivity through a started intent; that activity
        // is built here from the recorded intent.
        ChromeTabbedActivity browser = Robolectric.buildActivity(ChromeTabbedActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Runs the tasks the browser posted while starting, before its menu is opened.
        shadowOf(Looper.getMainLooper()).idle();
        browser.findViewById(R.id.app_menu_button).performClick();
        // The item is looked up in the app menu's own content view, so item must be an id of one
        // of that menu's entries.
        browser.mAppMenu.getContentView().findViewById(item).performClick();
        // The returned intent is the one the item started, popped from the browser's shadow queue.
        return shadowOf(browser).getNextStartedActivity();
    }

    private int storedFlag() {
        // try-with-resources closes the Realm instance after the lookup; the value is the flag the
        // app stored locally for this profile.
        try (Realm realm = WireApplication.getComponent().realm()) {
            return Profile.findByObjectId(realm, own.getObjectId()).getFlag();
        }
    }

    private int serverFlag() throws Exception {
        // execute() runs the request synchronously on the calling thread, and the flag comes from
        // the server's reply body.
        return WireApplication.getComponent().apiServices().v2Api.getProfile(own.getObjectId()).execute().body().profile.flag;
    }

    /**
     * Searches the whole window by starting from its decor view.
     */
    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for a TextView whose text equals the string; a match counts only if
     * isShown holds, which also requires every ancestor to be visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to ten seconds, idling the main looper before each check so posted
        // callbacks can deliver results. On timeout it returns quietly, and the caller's next
        // assertion reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            // A short sleep gives the background request thread time between idles.
            Thread.sleep(10);
        }
    }
}
