/*
 * Robolectric tests for the profile list in its contacts mode, using a stub contacts provider with
 * one phone contact. Granting the permissions starts ContactSyncIntentService, whose run stores
 * the matching server profile and lists it. A dismissed prompt starts no service, and a denial
 * starts none, keeps the permission button and offers the app settings. A change to the phone's
 * contacts starts a sync through an observer, while a second change right after starts none.
 * Before each test a user signs up and the stub provider is registered.
 */
package kr.co.zalsario.wire.components.contact;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.profile.OfficialChannelListActivity;
import kr.co.zalsario.wire.ui.profile.ProfileListActivity;
import kr.co.zalsario.wire.ui.profile.Users;
import unnamed.OfficialChannelHolder;
import unnamed.Realm;
import com.afollestad.materialdialogs.MaterialDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts list: its permission, the contact sync it starts (phone contacts → server → matching profiles stored)
 * and the observer that starts the sync when the phone's contacts change.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
    /**
     * The two permissions are requested together, and the state button's text names both.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
    private Application app;

    /** The phone's contacts: one contact, Erin, with a phone number. */
    public static final class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection but always adds the same four values (id,
            // name, phone MIME type, number), so a projection of another width makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {7L, "Erin", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "010-2222-3333"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The write and type methods are no-ops, because the tests only query this provider.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void signUp() throws Exception {
        Users.signUp();
        app = RuntimeEnvironment.getApplication();
        // Registering under the contacts authority sends contact queries from the app to
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    private static ProfileListActivity openContacts() throws Exception {
        // The list is ready once its state button asks to allow contacts and phone, which shows
        // the permissions are not yet granted.
        ProfileListActivity activity = Robolectric.buildActivity(ProfileListActivity.class,
                ProfileListActivity.createIntent(RuntimeEnvironment.getApplication(), 32, true)).setup().get();
        Users.await(() -> ((TextView) activity.findViewById(R.id.state_layout).findViewById(R.id.button)).getText().toString()
                .equals("Allow contacts and phone"));
        return activity;
    }

    /** Taps the permission button and answers the request it makes (no results: the prompt was dismissed). */
    private static void answerPermissions(ProfileListActivity activity, int... results) {
        activity.findViewById(R.id.state_layout).findViewById(R.id.button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request shows up as a started activity with the request action, and reading it here
        // consumes it so later checks see only newer starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // The results are handed straight back, and an empty array stands for a dismissed prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void grantedContactsAreSyncedAndTheMatchesListed() throws Exception {
        // The server user's mobile number is the stub contact's number without dashes.
        Users erin = Users.make("Erin", "\"mobile\":[\"01022223333\"]");
        ProfileListActivity activity = openContacts();
        // Tapping the official channel row opens OfficialChannelListActivity.
        Users.row(activity, R.id.recycler_view, OfficialChannelHolder.class).performClick();
        assertEquals(OfficialChannelListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Permissions are granted in the application before the answer so that the app's own
        // permission checks pass.
        shadowOf(app).grantPermissions(PERMISSIONS);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // runService returns the started sync and runs it, and the list then shows the matching
        // user's name.
        assertNotNull(Users.runService(ContactSyncIntentService.class));
        Users.await(() -> Users.row(activity, R.id.recycler_view, R.id.profile_name_view, "Erin") != null);
        assertNotNull(Users.row(activity, R.id.recycler_view, R.id.profile_name_view, "Erin"));
        // try-with-resources closes the Realm after the stored profile is checked.
        try (Realm realm = WireApplication.getComponent().realm()) {
            assertEquals("Erin", Profile.findByObjectId(realm, erin.id).getName());
        }
    }

    @Test
    public void deniedContactsKeepThePermissionViewAndOfferTheSettings() throws Exception {
        // A dismissed prompt starts no service, so a fresh list is opened to test an explicit
        // denial.
        answerPermissions(openContacts()); // the prompt dismissed
        assertNull(shadowOf(app).getNextStartedService());
        ProfileListActivity activity = openContacts();
        answerPermissions(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(app).getNextStartedService());

        // Denial opens a dialog whose positive button starts the app details settings, while the
        // permission button keeps its text.
        Users.await(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("Allow contacts and phone",
                ((TextView) activity.findViewById(R.id.state_layout).findViewById(R.id.button)).getText().toString());
    }

    @Test
    public void changedPhoneContactsStartASyncAtMostEveryTenSeconds() throws Exception {
        // The signed-in start (FreMediator.initializeApp, run by signUp) registered the observer.
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        // Idling delivers the change to the observer, which starts one sync service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(ContactSyncIntentService.class.getName(), sync.getComponent().getClassName());

        // A second change right after the first starts no service.
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
