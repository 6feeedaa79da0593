// Stand-in for Realm Java's io.realm.ProxyState (the project names it unnamed.ProxyState): the
// realm, row and construction flags of one managed object.
package unnamed;

import java.util.List;

/** State of a managed object, set by realm$injectObjectContext. */
public final class ProxyState<E extends RealmModel> {

    public BaseRealm realm;
    public Row row;
    public boolean acceptDefaultValue;
    public List<String> excludeFields;
    /** True while the model constructor runs: its default-value writes follow acceptDefaultValue. */
    public boolean underConstruction = true;

    /** The generated proxies make it with the object it belongs to. */
    public ProxyState(E model) {
    }

    public void setConstructionFinished() {
        underConstruction = false;
    }

    /** Checks that value is a valid managed object of this object's Realm (it can be linked). */
    public void checkValidObject(RealmModel value) {
        if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
            throw new IllegalArgumentException("Only a stored object can be linked");
        }
        if (((RealmObjectProxy) value).realmGet$proxyState().realm != realm) {
            throw new IllegalArgumentException("The object is stored in another Realm");
        }
    }
}
