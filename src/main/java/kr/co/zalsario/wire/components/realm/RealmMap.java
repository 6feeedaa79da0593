/*
 * Empty Realm module class that the Realm annotation processor reads to group model classes.
 */
package kr.co.zalsario.wire.components.realm;

import io.realm.annotations.RealmModule;

@RealmModule
public final class RealmMap {
}
