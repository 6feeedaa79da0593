// Stands in for the Zendesk Support SDK's com.zendesk.sdk.network.impl.ZendeskConfig (help-desk
// service): the SDK's one configuration, initialised once, with push registration.
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.service.ZendeskCallback;

/**
 * The Zendesk configuration of the app. Nothing is sent anywhere: push registration keeps the
 * identifier it was given and answers at once with it.
 */
public final class ZendeskConfig {
    public static final ZendeskConfig INSTANCE = new ZendeskConfig();

    private Context context;
    private MobileSettings mobileSettings;
    private String pushIdentifier;

    private ZendeskConfig() {
    }

    /**
     * Initialises the SDK for the application.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.mobileSettings = new MobileSettings("anonymous");
    }

    public boolean isInitialized() {
        return context != null;
    }

    /**
     * @return the settings fetched at initialisation; empty settings before that
     */
    public MobileSettings getMobileSettings() {
        return mobileSettings != null ? mobileSettings : new MobileSettings(null);
    }

    /**
     * Registers this device for Zendesk push notifications under the given identifier.
     */
    public void enablePushWithIdentifier(String identifier, ZendeskCallback<PushRegistrationResponse> callback) {
        this.pushIdentifier = identifier;
        if (callback != null) {
            callback.onSuccess(new PushRegistrationResponse());
        }
    }

    /**
     * @return the identifier push notifications were last enabled for; null before that
     */
    public String getPushIdentifier() {
        return pushIdentifier;
    }
}
