// Stands in for the Zendesk Support SDK's com.zendesk.sdk.model.push.PushRegistrationResponse
// (help-desk service): the answer to a push registration.
package com.zendesk.sdk.model.push;

/**
 * The answer to a push registration: the identifier that was registered.
 */
public final class PushRegistrationResponse {
    private final String identifier;

    public PushRegistrationResponse(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
