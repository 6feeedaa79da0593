// Stands in for the Zendesk SDK's com.zendesk.service.ErrorResponse (help-desk service): why a
// request failed.
package com.zendesk.service;

/**
 * Why a Zendesk request failed.
 */
public interface ErrorResponse {
}
