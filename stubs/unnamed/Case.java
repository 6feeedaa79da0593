// Stand-in for Realm Java's io.realm.Case (the project names it unnamed.Case): string matching mode.
package unnamed;

/** Whether string conditions of a query compare case-sensitively. */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
