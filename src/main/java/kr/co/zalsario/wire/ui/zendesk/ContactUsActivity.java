/*
 * Shows a support screen with four tappable entries that open Zendesk SDK screens: help articles,
 * a new ticket form, the user's existing requests, and a rate-the-app dialog. Taps do nothing
 * unless the app component reports the user as authenticated. The activity also acts as the
 * feedback configuration handed to the rating dialog's send-feedback button, supplying its tags,
 * subject and extra text.
 */
package kr.co.zalsario.wire.ui.zendesk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.rating.ui.RateMyAppDialog;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.support.SupportActivity;

import java.util.Arrays;
import java.util.List;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.base.BaseActivity;

import unnamed.AppComponent;

public class ContactUsActivity extends BaseActivity
        implements View.OnClickListener, ZendeskFeedbackConfiguration {

    /**
     * Shared by every instance; getTags wraps it rather than copying it.
     */
    private static final String[] tags = {"feedback"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        // The action bar can be null under a theme without one, so the up arrow is only enabled
        // when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        findViewById(R.id.support_faq).setOnClickListener(this);
        findViewById(R.id.support_tickets).setOnClickListener(this);
        findViewById(R.id.support_my_ticket).setOnClickListener(this);
        findViewById(R.id.support_rate_this_app).setOnClickListener(this);
    }

    @Override protected final void onNativeLoadFailed()                     {}
    @Override protected final void injectComponent(AppComponent component)  { component.zendeskConfig(); }

    @Override
    public void onClick(View v)
    {
        // Unauthenticated taps are dropped silently, with no message or redirect.
        if (!getAppComponent().isAuthenticated())
            return;

        switch (v.getId())
        {
            case R.id.support_faq:
                new SupportActivity.Builder().show(this);
                break;
            case R.id.support_tickets:
                startActivity(new Intent(this, ContactZendeskActivity.class));
                break;
            case R.id.support_my_ticket:
                startActivity(new Intent(this, RequestActivity.class));
                break;
            case R.id.support_rate_this_app:
                // Passing this activity to withSendFeedbackButton makes getTags, getRequestSubject
                // and getAdditionalInfo the source of that feedback request's fields.
                new RateMyAppDialog.Builder(this)
                        .withAndroidStoreRatingButton()
                        .withSendFeedbackButton(this)
                        .withDontRemindMeAgainButton()
                        .build()
                        .showAlways(this);

                break;
        }
    }

    @Override
    public List<String> getTags()
    {
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove tags.
        return Arrays.asList(tags);
    }

    @Override
    public String getAdditionalInfo()
    {
        return "Additional info.";
    }

    @Override
    public String getRequestSubject()
    {
        return "Wire feedback";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handles the up arrow enabled in onCreate by closing this screen and returning to the
        // previous one.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
