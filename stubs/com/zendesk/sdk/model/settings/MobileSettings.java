// Stands in for the Zendesk Support SDK's mobile settings (help-desk service): the settings
// fetched when the SDK is initialised.
package com.zendesk.sdk.model.settings;

/**
 * Settings of the Zendesk account the app talks to.
 */
public final class MobileSettings {
    private final String authenticationType;

    public MobileSettings(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    /**
     * @return how users identify to Zendesk, or null when the settings were not fetched
     */
    public String getAuthenticationType() {
        return authenticationType;
    }
}
