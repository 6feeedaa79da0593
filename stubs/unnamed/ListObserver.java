// Stand-in for Realm Java's RealmChangeListener (the project names it unnamed.ListObserver): told
// when live results may have changed.
package unnamed;

/** Called after a commit, on the results' thread, with the results object. */
public interface ListObserver {
    void onItemsChanged(Object object);
}
