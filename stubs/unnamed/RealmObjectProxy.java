// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy (the project names it
// unnamed.RealmObjectProxy): implemented by every generated *RealmProxy, i.e. by managed objects.
package unnamed;

/** A managed object: a model subclass bound to a row. */
public interface RealmObjectProxy {

    /** Binds the proxy to the realm, row and column info of BaseRealm.objectContext (once). */
    void realm$injectObjectContext();

    ProxyState<?> realmGet$proxyState();

    /** An unmanaged copy made by createDetachedCopy, and the smallest depth it was filled at. */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
