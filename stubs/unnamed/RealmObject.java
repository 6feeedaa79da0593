// Stand-in for Realm Java's io.realm.RealmObject (the project names it unnamed.RealmObject; Page's
// RealmObjectUtils is the same class): base of the stored models.
package unnamed;

/**
 * A model object is unmanaged (a plain Java object) or managed (a generated *RealmProxy bound to a
 * row of an open Realm).
 */
public abstract class RealmObject implements RealmModel {

    /** Deletes this managed object (and every link to it) inside a write transaction. */
    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (!(object instanceof RealmObjectProxy)) {
            throw new IllegalArgumentException("The object is not stored, so it cannot be deleted");
        }
        ProxyState<?> proxyState = ((RealmObjectProxy) object).realmGet$proxyState();
        proxyState.realm.checkIfValid();
        if (!proxyState.row.isAttached()) {
            throw new IllegalStateException("The object is no longer stored");
        }
        proxyState.row.getTable().deleteRow(proxyState.row.getIndex());
    }

    /** Unmanaged objects are always valid; managed ones while their Realm is open and row exists. */
    public final boolean isValid() {
        return isValid(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObjectProxy) {
            ProxyState<?> proxyState = ((RealmObjectProxy) object).realmGet$proxyState();
            return proxyState != null && proxyState.realm != null && !proxyState.realm.isClosed()
                    && proxyState.row.isAttached();
        }
        return true;
    }

    /** Data is read synchronously, so every object is loaded. */
    public final boolean isLoaded() {
        return isLoaded(this);
    }

    public static <E extends RealmModel> boolean isLoaded(E object) {
        return true;
    }

    public boolean isManaged() {
        return isManaged(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState() != null;
    }
}
