// Stands in for the Zendesk Support SDK's com.zendesk.sdk.model.push.PushRegistrationResponse
// (help-desk service): the answer to a push registration.
package com.zendesk.sdk.model.push;

/**
 * The answer to a push registration (the app reads nothing from it).
 */
public final class PushRegistrationResponse {
}
