// Stand-in for Realm Java's io.realm.RealmModel (the project names it unnamed.RealmModel): the marker
// interface of every stored model class.
package unnamed;

/** Marks a class whose objects can be stored in a Realm. */
public interface RealmModel {
}
