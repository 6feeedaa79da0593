// Stand-in for Realm Java's io.realm.Sort (the project names it unnamed.SortOrder).
package unnamed;

/** Sort direction of query results. */
public enum SortOrder {
    ASCENDING,
    DESCENDING
}
