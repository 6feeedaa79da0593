// Stand-in for Realm Java's io.realm.RealmList (the project names it unnamed.RealmList): a list field
// of a model. Unmanaged it is a plain list; managed (made by a generated proxy) it reads and writes the
// row's list cell.
package unnamed;

import io.realm.internal.OsList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of model objects (links) or of strings. */
public class RealmList<E> extends AbstractList<E> {

    private final Class<E> clazz;
    private final OsList osList;
    final BaseRealm realm;
    private final List<E> unmanagedList;

    /** An unmanaged, empty list. */
    public RealmList() {
        this.clazz = null;
        this.osList = null;
        this.realm = null;
        this.unmanagedList = new ArrayList<>();
    }

    /** A managed list over a row's list cell (made by the generated proxies). */
    public RealmList(Class<E> clazz, OsList osList, BaseRealm realm) {
        this.clazz = clazz;
        this.osList = osList;
        this.realm = realm;
        this.unmanagedList = null;
    }

    public boolean isManaged() {
        return realm != null;
    }

    /** Unmanaged lists are always valid; managed ones while the Realm is open and the row exists. */
    public boolean isValid() {
        return realm == null || (!realm.isClosed() && osList.isValid());
    }

    private boolean isValueList() {
        return !RealmModel.class.isAssignableFrom(clazz);
    }

    OsList getOsList() {
        return osList;
    }

    Class<E> getModelClass() {
        return clazz;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int location) {
        if (!isManaged()) {
            return unmanagedList.get(location);
        }
        realm.checkIfValid();
        checkIndex(location, size());
        if (isValueList()) {
            return (E) osList.getValue(location);
        }
        return (E) realm.get((Class<? extends RealmModel>) clazz, osList.getRowIndex(location), Realm.noExcludedFields());
    }

    @Override
    public int size() {
        if (!isManaged()) {
            return unmanagedList.size();
        }
        realm.checkIfValid();
        return (int) osList.size();
    }

    /**
     * Managed lists store a link to the object: an unmanaged object is first copied into the Realm
     * (updating the stored object with the same primary key, if any).
     */
    @Override
    public void add(int location, E element) {
        if (!isManaged()) {
            unmanagedList.add(location, element);
        } else {
            realm.checkIfValid();
            if (location < 0 || location > size()) {
                throw new IndexOutOfBoundsException("No place " + location + " in a list of " + size());
            }
            if (isValueList()) {
                osList.insertString(location, (String) element);
            } else {
                osList.insertRow(location, rowIndexOf(element));
            }
        }
        modCount++;
    }

    @Override
    public E set(int location, E element) {
        if (!isManaged()) {
            return unmanagedList.set(location, element);
        }
        realm.checkIfValid();
        E old = get(location);
        if (isValueList()) {
            osList.setString(location, (String) element);
        } else {
            osList.setRow(location, rowIndexOf(element));
        }
        return old;
    }

    @Override
    public E remove(int location) {
        E old;
        if (!isManaged()) {
            old = unmanagedList.remove(location);
        } else {
            realm.checkIfValid();
            old = get(location);
            osList.remove(location);
        }
        modCount++;
        return old;
    }

    /** Empties the list; in a managed list the objects themselves stay stored. */
    @Override
    public void clear() {
        if (!isManaged()) {
            unmanagedList.clear();
        } else {
            realm.checkIfValid();
            osList.removeAll();
        }
        modCount++;
    }

    /** A query over the objects of this managed list. */
    public RealmQuery<E> where() {
        if (!isManaged()) {
            throw new UnsupportedOperationException("Only a stored list can do this");
        }
        realm.checkIfValid();
        return RealmQuery.createQueryFromList(this);
    }

    /** Deletes every object of this managed list from the Realm; the list ends up empty. */
    public boolean deleteAll() {
        if (!isManaged()) {
            throw new UnsupportedOperationException("Only a stored list can do this");
        }
        realm.checkIfValid();
        if (osList.isEmpty()) {
            return false;
        }
        osList.deleteAll();
        modCount++;
        return true;
    }

    private long rowIndexOf(E element) {
        if (!(element instanceof RealmModel)) {
            throw new IllegalArgumentException("A list of objects holds model objects only");
        }
        RealmModel model = (RealmModel) element;
        if (RealmObject.isManaged(model)) {
            ProxyState<?> proxyState = ((RealmObjectProxy) model).realmGet$proxyState();
            if (proxyState.realm == realm) {
                if (!proxyState.row.isAttached()) {
                    throw new IllegalArgumentException("The object is no longer stored");
                }
                return proxyState.row.getIndex();
            }
            if (proxyState.realm.threadId != realm.threadId) {
                throw new IllegalStateException("The object belongs to a Realm of another thread");
            }
        }
        Realm owner = (Realm) realm;
        RealmModel managed = owner.hasPrimaryKey(Realm.modelClass(model))
                ? owner.copyToRealmOrUpdate(model) : owner.copyToRealm(model);
        return ((RealmObjectProxy) managed).realmGet$proxyState().row.getIndex();
    }

    private static void checkIndex(int location, int size) {
        if (location < 0 || location >= size) {
            throw new IndexOutOfBoundsException("No item " + location + " in a list of " + size);
        }
    }
}
