/*
 * Checks the contact screen's four rows. When signed in, three rows each open a support activity.
 * The rating row opens a dialog whose neutral button starts a new request. When no one is signed
 * in, no row starts anything or shows a dialog. next reads the class name of the next intent the
 * activity started, from its shadow.
 */
package kr.co.zalsario.wire.ui.zendesk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.support.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.ui.settings.SettingsTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact us, from the browser's app menu, on the Zendesk stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @Test
    public void supportScreensWhenSignedIn() throws Exception {
        // Signing up first is what lets the rows act; the signed-out test skips it.
        TestApp.signUp();
        Intent intent = SettingsTest.fromBrowserMenu(R.id.app_menu_contact_us);
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
        // Creating the screen while signed in leaves the SDK's config initialized.
        assertTrue(ZendeskConfig.INSTANCE.isInitialized());

        activity.findViewById(R.id.support_faq).performClick();
        assertEquals(SupportActivity.class.getName(), next(activity));
        activity.findViewById(R.id.support_tickets).performClick();
        assertEquals(ContactZendeskActivity.class.getName(), next(activity));
        activity.findViewById(R.id.support_my_ticket).performClick();
        assertEquals(RequestActivity.class.getName(), next(activity));

        // Rate the app: its send-feedback button opens a new request.
        activity.findViewById(R.id.support_rate_this_app).performClick();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The request activity is started once the dialog's click is handled on the main looper,
        // so the looper is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ContactZendeskActivity.class.getName(), next(activity));
    }

    @Test
    public void nothingOpensWhenSignedOut() {
        // No signUp here, so the screen has no signed-in user.
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        activity.findViewById(R.id.support_faq).performClick();
        activity.findViewById(R.id.support_tickets).performClick();
        activity.findViewById(R.id.support_my_ticket).performClick();
        activity.findViewById(R.id.support_rate_this_app).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Robolectric resets its dialog tracking between tests, so null means no row in this test
        // showed one.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static String next(ContactUsActivity activity) {
        // Each call consumes one intent from the shadow's queue, so successive calls match
        // successive clicks.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
