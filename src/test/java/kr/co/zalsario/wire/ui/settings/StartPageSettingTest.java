/*
 * Opens the start page screen by following the Settings row, clicks rows in its RecyclerView and
 * checks what AccountPreferences holds afterwards. The choice is only written when the screen
 * closes, so every check of the stored address comes after close. close presses Back and then runs
 * pause, stop and destroy. Because open builds a fresh Settings and start page screen each time, a
 * test can open and close the screen repeatedly.
 */
package kr.co.zalsario.wire.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start page screen as Settings opens it, for a signed-up user whose first run chose Google.
 * Rows follow R.array.search_engines: google, yahoo, bing, naver, daum, wire, custom.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPageSettingTest {
    /**
     * The address the setup stores as the start page, which both tests compare against.
     */
    private static final String GOOGLE = "https://www.google.com/";
    private AccountPreferences account;

    @Before
    public void signUp() throws Exception {
        TestApp.signUp();
        account = WireApplication.getComponent().preferences().get(AccountPreferences.class);
        // Set after signUp so each test starts from the same stored start page.
        account.setHomepageUrl(GOOGLE);   // the first run's start page: its first entry
    }

    @Test
    public void engineOrCustomUrlSavedOnClose() {
        ActivityController<StartPageSettingActivity> screen = open(null);
        click(screen, 3);                                      // naver
        assertEquals(GOOGLE, account.getHomepageUrl());        // not before the screen closes
        close(screen);
        assertEquals("https://m.naver.com/", account.getHomepageUrl());
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        assertEquals("naver", shortcuts.getPinnedShortcuts().get(0).getId());   // an enabled entry also gets a shortcut

        screen = open(null);
        click(screen, 6);                                      // custom: asks for the address
        // Choosing custom shows an AlertDialog with an edit field instead of selecting at once.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText("https://example.org/");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click handling and dismissal finish before the screen closes.
        shadowOf(Looper.getMainLooper()).idle();
        close(screen);
        assertEquals("https://example.org/", account.getHomepageUrl());
        // The custom address is stored separately as well as becoming the start page.
        assertEquals("https://example.org/", account.getHomepageCustomUrl());

        close(open(null));                                     // opened and closed unchanged
        assertEquals("https://example.org/", account.getHomepageUrl());
    }

    /** The address is prefilled with the browser's page; cancelling goes back to the earlier choice. */
    @Test
    public void customUrlCancelled() {
        // Unlike the other test, Settings comes from the browser menu, and the prefilled field is
        // then expected to equal GOOGLE.
        ActivityController<StartPageSettingActivity> screen = open(SettingsTest.fromBrowserMenu(R.id.app_menu_settings));
        click(screen, 6);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(GOOGLE, ((EditText) dialog.findViewById(R.id.text)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        close(screen);
        assertEquals(GOOGLE, account.getHomepageUrl());
        // Cancelling leaves no custom address stored at all.
        assertNull(account.getHomepageCustomUrl());
    }

    /** Opens Settings (started directly when null) and follows its start page row. */
    private static ActivityController<StartPageSettingActivity> open(Intent settings) {
        // A null argument falls back to an explicit intent for SettingsActivity.
        settings = settings != null ? settings : new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        activity.findViewById(R.id.setting_startup).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // visible() attaches the window so the RecyclerView can lay out its rows, which click
        // needs.
        return Robolectric.buildActivity(StartPageSettingActivity.class, intent).setup().visible();
    }

    private static void click(ActivityController<StartPageSettingActivity> screen, int row) {
        RecyclerView recycler = screen.get().findViewById(R.id.recycler);
        // Idling first lets posted layout run; without laid-out rows,
        // findViewHolderForAdapterPosition returns null. row is an adapter position in the order
        // of R.array.search_engines.
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Idles again so work the click posted, such as showing a dialog, is done before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void close(ActivityController<StartPageSettingActivity> screen) {
        // Back first, then the rest of the lifecycle through destroy; the tests expect the choice
        // to be saved once this returns.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
    }
}
