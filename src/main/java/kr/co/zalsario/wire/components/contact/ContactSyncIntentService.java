/*
 * Runs on the IntentService worker thread. onHandleIntent calls sync, which returns early without
 * an authenticated component, the contacts permission or any usable contact. Otherwise sync reads
 * the contacts into Contact objects, uploads them with a blocking call and writes each returned
 * profile into Realm after merging it with what is stored. The try/finally sends the done
 * broadcast even when sync returns early or throws.
 */
package kr.co.zalsario.wire.components.contact;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.model.Contact;
import kr.co.zalsario.wire.model.Profile;

import retrofit2.Response;

import unnamed.AppComponent;
import unnamed.ReceiverRegistry;
import unnamed.Realm;

/**
 * Reads the phone's contacts, sends them to the server (POST contacts) and stores the profiles
 * the server matched to them. Every run ends with the local broadcast
 * "ContactSyncIntentServic.Action.Done", whatever its outcome.
 */
public class ContactSyncIntentService extends IntentService {

    public static final String ACTION_DONE = "ContactSyncIntentServic.Action.Done";

    public ContactSyncIntentService() {
        super("ContactSyncIntentServic");
    }

    /**
     * IntentService handles queued intents one at a time on its own thread, so overlapping sync
     * requests run one after another.
     */
    public static void startSync(@NonNull Context context) {
        context.startService(new Intent(context, ContactSyncIntentService.class));
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            sync();
        } finally {
            ReceiverRegistry.getInstance(this).sendBroadcast(new Intent(ACTION_DONE));
        }
    }

    private void sync() {
        final AppComponent appComponent = WireApplication.getComponent(this);
        if (!appComponent.isAuthenticated()) {
            return;
        }

        // Without the permission there is nothing to read.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        final Contact[] contacts = readContacts();
        if (contacts.length == 0) {
            return;
        }

        final Profile[] profiles;
        try {
            // execute() blocks, which is allowed here because onHandleIntent runs off the main
            // thread. A failed status or an empty body ends the run with nothing stored.
            final Response<Profile[]> response = appComponent.apiServices().v1Api.uploadContacts(contacts).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            profiles = response.body();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // As in ProfileMerger: the local state is kept, and each profile has its own transaction.
        try (Realm realm = appComponent.realm()) {
            // merge and checkOwnState run before the write, so the copy written is the prepared
            // profile.
            for (Profile profile : profiles) {
                Profile.merge(realm, profile);
                Profile.checkOwnState(this, profile);

                realm.beginTransaction();
                realm.copyToRealmOrUpdate(profile);
                realm.commitTransaction();
            }
        }
    }

    /**
     * One Contact per phone contact that has at least one e-mail address or phone number.
     */
    @NonNull
    private Contact[] readContacts() {
        final Map<Long, String> names = new LinkedHashMap<>();
        final Map<Long, Set<String>> emails = new LinkedHashMap<>();
        final Map<Long, Set<String>> mobiles = new LinkedHashMap<>();

        // The Data table has one row per e-mail or phone entry, so a contact with two numbers and
        // one address yields three rows, which are grouped below by CONTACT_ID.
        final Cursor cursor = getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{
                        ContactsContract.Data.CONTACT_ID,
                        ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DATA1
                },
                ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                new String[]{
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                },
                null);
        if (cursor == null) {
            return new Contact[0];
        }

        try {
            while (cursor.moveToNext()) {
                final long contactId = cursor.getLong(0);
                final String name = cursor.getString(1);
                final String mimeType = cursor.getString(2);
                final String value = cursor.getString(3);
                // Rows with an empty value are skipped, so a contact whose entries are all empty
                // never enters names and is left out.
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                // Keeps the first non-empty display name seen for the contact; a null or empty
                // name is replaced by a later row's name.
                if (!names.containsKey(contactId) || TextUtils.isEmpty(names.get(contactId))) {
                    names.put(contactId, name);
                }

                final Map<Long, Set<String>> target =
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType) ? emails : mobiles;
                Set<String> values = target.get(contactId);
                if (values == null) {
                    values = new LinkedHashSet<>();
                    target.put(contactId, values);
                }
                // Values are trimmed and kept in a LinkedHashSet, so a number stored twice, or
                // once with spaces around it, is sent once, in first-seen order.
                values.add(value.trim());
            }
        } finally {
            cursor.close();
        }

        final List<Contact> contacts = new ArrayList<>();
        // names drives the output, so each contact has at least one address or number, in cursor
        // order. A contact with only phone numbers gets no e-mail array.
        for (Map.Entry<Long, String> entry : names.entrySet()) {
            final Contact contact = new Contact();
            contact.setName(entry.getValue());
            final Set<String> email = emails.get(entry.getKey());
            if (email != null) {
                contact.setEmail(email.toArray(new String[email.size()]));
            }
            final Set<String> mobile = mobiles.get(entry.getKey());
            if (mobile != null) {
                contact.setMobile(mobile.toArray(new String[mobile.size()]));
            }
            contacts.add(contact);
        }
        return contacts.toArray(new Contact[contacts.size()]);
    }
}
