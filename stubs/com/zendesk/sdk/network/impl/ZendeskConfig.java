// Stands in for the Zendesk Support SDK's com.zendesk.sdk.network.impl.ZendeskConfig (help-desk
// service): the SDK's one configuration, initialised once, with push registration.
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.service.ZendeskCallback;

/**
 * The Zendesk configuration of the app. Nothing is sent anywhere: push registration answers at
 * once with the identifier it was given.
 */
public final class ZendeskConfig {
    public static final ZendeskConfig INSTANCE = new ZendeskConfig();

    private Context context;
    private MobileSettings mobileSettings;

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
        if (callback != null) {
            callback.onSuccess(new PushRegistrationResponse(identifier));
        }
    }
}
