// Stand-in for Realm Java's io.realm.exceptions.RealmException.
package io.realm.exceptions;

/** Thrown for errors of the store (schema, primary keys, missing proxies). */
public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
