// Stands in for the Zendesk Support SDK's com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration
// (help-desk service): what goes with a feedback request.
package com.zendesk.sdk.feedback;

import java.util.List;

/**
 * The tags, subject and additional info sent with a feedback request.
 */
public interface ZendeskFeedbackConfiguration {
    List<String> getTags();

    String getAdditionalInfo();

    String getRequestSubject();
}
