// Stands in for the Zendesk SDK's com.zendesk.service.ZendeskCallback (help-desk service): the
// answer to an asynchronous request.
package com.zendesk.service;

/**
 * Receives the result of a Zendesk request.
 *
 * @param <T> the result type
 */
public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
