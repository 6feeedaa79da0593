// Stand-in for Realm Java's io.realm.RealmResults (the project names the results type
// unnamed.ObservableList, its change listener ListObserver): live query results.
package unnamed;

import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.internal.Group;

/**
 * The objects a query matches, re-evaluated whenever the data the Realm sees has changed since the
 * last look, so reads always reflect committed writes. Observers are told after each commit, on the
 * thread of the Realm.
 */
public class ObservableList<E> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final String sortField;
    private final SortOrder sortOrder;
    private final List<ListObserver> observers = new CopyOnWriteArrayList<>();
    private final Runnable commitListener = new Runnable() {
        @Override
        public void run() {
            notifyObservers();
        }
    };
    private long[] rows;
    private Group seenGroup;
    private long seenModCount;

    ObservableList(RealmQuery<E> query, String sortField, SortOrder sortOrder) {
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    private long[] rows() {
        BaseRealm realm = query.getRealm();
        realm.checkIfValid();
        Group group = realm.getSharedRealm().getGroup();
        if (rows == null || group != seenGroup || group.getModCount() != seenModCount) {
            rows = query.evaluate(sortField, sortOrder);
            seenGroup = group;
            seenModCount = group.getModCount();
        }
        return rows;
    }

    @Override
    public E get(int location) {
        long[] current = rows();
        if (location < 0 || location >= current.length) {
            throw new IndexOutOfBoundsException("No item " + location + " in a list of " + current.length);
        }
        return query.get(current[location]);
    }

    @Override
    public int size() {
        return rows().length;
    }

    /** False once the Realm is closed. */
    public boolean isValid() {
        return query.isValid();
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    /** Adds an observer, called with these results after each commit. */
    public void addObserver(ListObserver observer) {
        query.getRealm().checkIfValid();
        if (observers.isEmpty()) {
            rows();
            query.getRealm().getSharedRealm().addChangeListener(commitListener);
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(ListObserver observer) {
        observers.remove(observer);
        if (observers.isEmpty()) {
            query.getRealm().getSharedRealm().removeChangeListener(commitListener);
        }
    }

    private void notifyObservers() {
        if (!isValid()) {
            return;
        }
        for (ListObserver observer : observers) {
            observer.onItemsChanged(this);
        }
    }
}
