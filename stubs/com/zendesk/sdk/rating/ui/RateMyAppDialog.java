// Stands in for the Zendesk Support SDK's com.zendesk.sdk.rating.ui.RateMyAppDialog (help-desk
// service): a dialog asking the user to rate the app, built from the buttons it is given.
package com.zendesk.sdk.rating.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

/**
 * Asks the user to rate the app in the store, to send feedback instead, or not to be asked again.
 */
public final class RateMyAppDialog {
    private final boolean storeRating;
    private final ZendeskFeedbackConfiguration feedbackConfiguration;
    private final boolean dontRemindMeAgain;

    RateMyAppDialog(Builder builder) {
        this.storeRating = builder.storeRating;
        this.feedbackConfiguration = builder.feedbackConfiguration;
        this.dontRemindMeAgain = builder.dontRemindMeAgain;
    }

    /**
     * Shows the dialog whether or not the user was asked before.
     */
    public void showAlways(final FragmentActivity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle("Rate this app");
        if (storeRating) {
            dialog.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            });
        }
        if (feedbackConfiguration != null) {
            dialog.setNeutralButton("Send feedback", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The configuration's tags, subject and additional info are never read in this
                    // stub; the button only opens the plain contact screen, while Zendesk sends
                    // them with the feedback.
                    activity.startActivity(new Intent(activity, ContactZendeskActivity.class));
                }
            });
        }
        // A tap here only closes the dialog and records nothing, unlike Zendesk, which stores the
        // choice so later prompts are skipped.
        if (dontRemindMeAgain) {
            dialog.setNegativeButton("Don't remind me again", null);
        }
        dialog.show();
    }

    public static final class Builder {
        private final FragmentActivity activity;
        boolean storeRating;
        ZendeskFeedbackConfiguration feedbackConfiguration;
        boolean dontRemindMeAgain;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder withAndroidStoreRatingButton() {
            storeRating = true;
            return this;
        }

        public Builder withSendFeedbackButton(ZendeskFeedbackConfiguration configuration) {
            feedbackConfiguration = configuration;
            return this;
        }

        public Builder withDontRemindMeAgainButton() {
            dontRemindMeAgain = true;
            return this;
        }

        public RateMyAppDialog build() {
            return new RateMyAppDialog(this);
        }
    }
}
