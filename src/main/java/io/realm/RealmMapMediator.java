/*
 * Registers eight model classes with the persistence layer and sends each per-class operation to
 * the matching generated proxy class. Every operation picks a branch by comparing a Class with
 * equals against the eight model classes, in one fixed order, and throws the base class's
 * missing-proxy exception when none match. Schema info, column info and table names come from
 * static proxy methods. newInstance builds proxy objects while a shared object context is set.
 * copyOrUpdate, insert and createDetachedCopy hand objects and caller-owned caches to the proxies.
 * The only shared state is MODEL_CLASSES, built once when the class loads.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppLinkAndroidRealmProxy;
import unnamed.AppLinkAppleRealmProxy;
import unnamed.AppLinkRealmProxy;
import unnamed.BaseRealm;
import unnamed.BlockRealmProxy;
import unnamed.FeedRealmProxy;
import unnamed.PageRealmProxy;
import unnamed.ProfileRealmProxy;
import unnamed.Realm;
import unnamed.RealmModel;
import unnamed.TagRealmProxy;
import unnamed.ColumnInfo;
import unnamed.RealmObjectProxy;
import unnamed.RealmProxyMediator;
import unnamed.Row;

@RealmModule
class RealmMapMediator extends RealmProxyMediator {

    /**
     * The fixed set of model classes this module handles; getModelClasses returns this same
     * instance on every call, so it must hold exactly the classes the dispatch chains below cover.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Initial capacity 8 matches the eight classes added below.
        Set<Class<? extends RealmModel>> set = new HashSet<>(8);
        set.add(kr.co.zalsario.wire.model.Block.class);
        set.add(kr.co.zalsario.wire.model.AppLinkAndroid.class);
        set.add(kr.co.zalsario.wire.model.AppLink.class);
        set.add(kr.co.zalsario.wire.model.Profile.class);
        set.add(kr.co.zalsario.wire.model.Feed.class);
        set.add(kr.co.zalsario.wire.model.AppLinkApple.class);
        set.add(kr.co.zalsario.wire.model.Tag.class);
        set.add(kr.co.zalsario.wire.model.Page.class);
        // Wrapping makes the shared set read-only, so a caller of getModelClasses cannot add or
        // remove classes; HashSet iteration order does not follow the order of the add calls.
        MODEL_CLASSES = Collections.unmodifiableSet(set);
    }

    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new map is built on every call, so each caller gets its own copy of the eight schema
        // entries and later calls do not see its changes.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<>(8);
        map.put(kr.co.zalsario.wire.model.Block.class, BlockRealmProxy.getExpectedObjectSchemaInfo());
        map.put(kr.co.zalsario.wire.model.AppLinkAndroid.class, AppLinkAndroidRealmProxy.getExpectedObjectSchemaInfo());
        map.put(kr.co.zalsario.wire.model.AppLink.class, AppLinkRealmProxy.getExpectedObjectSchemaInfo());
        map.put(kr.co.zalsario.wire.model.Profile.class, ProfileRealmProxy.getExpectedObjectSchemaInfo());
        map.put(kr.co.zalsario.wire.model.Feed.class, FeedRealmProxy.getExpectedObjectSchemaInfo());
        map.put(kr.co.zalsario.wire.model.AppLinkApple.class, AppLinkAppleRealmProxy.getExpectedObjectSchemaInfo());
        map.put(kr.co.zalsario.wire.model.Tag.class, TagRealmProxy.getExpectedObjectSchemaInfo());
        map.put(kr.co.zalsario.wire.model.Page.class, PageRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    @Override
    public final ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass from the base mediator runs before any branch is chosen.
        checkClass(clazz);

        // Matching uses equals, so only the exact model class is accepted; a subclass of a model
        // class falls through to the exception.
        if (clazz.equals(kr.co.zalsario.wire.model.Block.class)) {
            return BlockRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLinkAndroid.class)) {
            return AppLinkAndroidRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLink.class)) {
            return AppLinkRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(kr.co.zalsario.wire.model.Profile.class)) {
            return ProfileRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(kr.co.zalsario.wire.model.Feed.class)) {
            return FeedRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLinkApple.class)) {
            return AppLinkAppleRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(kr.co.zalsario.wire.model.Tag.class)) {
            return TagRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(kr.co.zalsario.wire.model.Page.class)) {
            return PageRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached when clazz equals none of the eight model classes.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public final String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // Block and Feed take their name from their proxy's getTableName, while the other six
        // proxies answer with getSimpleClassName.
        if (clazz.equals(kr.co.zalsario.wire.model.Block.class)) {
            return BlockRealmProxy.getTableName();
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLinkAndroid.class)) {
            return AppLinkAndroidRealmProxy.getSimpleClassName();
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLink.class)) {
            return AppLinkRealmProxy.getSimpleClassName();
        } else if (clazz.equals(kr.co.zalsario.wire.model.Profile.class)) {
            return ProfileRealmProxy.getSimpleClassName();
        } else if (clazz.equals(kr.co.zalsario.wire.model.Feed.class)) {
            return FeedRealmProxy.getTableName();
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLinkApple.class)) {
            return AppLinkAppleRealmProxy.getSimpleClassName();
        } else if (clazz.equals(kr.co.zalsario.wire.model.Tag.class)) {
            return TagRealmProxy.getSimpleClassName();
        } else if (clazz.equals(kr.co.zalsario.wire.model.Page.class)) {
            return PageRealmProxy.getSimpleClassName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public final <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The thread-local object context carries the realm, row and column info to the new proxy.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Setting the context inside try means the finally block clears it even when checkClass or
        // the missing-proxy branch throws.
        try {
            // The context must be filled before a proxy constructor runs, because the constructors
            // below take no arguments and get the realm, row and column info only from this
            // context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(kr.co.zalsario.wire.model.Block.class)) {
                return clazz.cast(new BlockRealmProxy());
            } else if (clazz.equals(kr.co.zalsario.wire.model.AppLinkAndroid.class)) {
                return clazz.cast(new AppLinkAndroidRealmProxy());
            } else if (clazz.equals(kr.co.zalsario.wire.model.AppLink.class)) {
                return clazz.cast(new AppLinkRealmProxy());
            } else if (clazz.equals(kr.co.zalsario.wire.model.Profile.class)) {
                return clazz.cast(new ProfileRealmProxy());
            } else if (clazz.equals(kr.co.zalsario.wire.model.Feed.class)) {
                return clazz.cast(new FeedRealmProxy());
            } else if (clazz.equals(kr.co.zalsario.wire.model.AppLinkApple.class)) {
                return clazz.cast(new AppLinkAppleRealmProxy());
            } else if (clazz.equals(kr.co.zalsario.wire.model.Tag.class)) {
                return clazz.cast(new TagRealmProxy());
            } else if (clazz.equals(kr.co.zalsario.wire.model.Page.class)) {
                return clazz.cast(new PageRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing stops this realm, row and column info from reaching a later newInstance
            // call that uses the same context object.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared read-only set; callers cannot modify it.
     */
    @Override
    public final Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    @Override
    public final <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Proxies extend the model class, so use the superclass for them.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Example: a managed Tag is a TagRealmProxy, so getSuperclass gives Tag and this chain
        // reaches the Tag branch; an unmanaged Tag already has class Tag. No checkClass call is
        // made here, so an unknown class reaches the final throw.
        if (clazz.equals(kr.co.zalsario.wire.model.Block.class)) {
            // Only the Block, Profile, Feed and Page proxies receive the update flag; the
            // AppLinkAndroid, AppLink, AppLinkApple and Tag branches call copyOrUpdate without it.
            return clazz.cast(BlockRealmProxy.copyOrUpdate(realm, (kr.co.zalsario.wire.model.Block) obj, update, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLinkAndroid.class)) {
            return clazz.cast(AppLinkAndroidRealmProxy.copyOrUpdate(realm, (kr.co.zalsario.wire.model.AppLinkAndroid) obj, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLink.class)) {
            return clazz.cast(AppLinkRealmProxy.copyOrUpdate(realm, (kr.co.zalsario.wire.model.AppLink) obj, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.Profile.class)) {
            return clazz.cast(ProfileRealmProxy.copyOrUpdate(realm, (kr.co.zalsario.wire.model.Profile) obj, update, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.Feed.class)) {
            return clazz.cast(FeedRealmProxy.copyOrUpdate(realm, (kr.co.zalsario.wire.model.Feed) obj, update, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLinkApple.class)) {
            return clazz.cast(AppLinkAppleRealmProxy.copyOrUpdate(realm, (kr.co.zalsario.wire.model.AppLinkApple) obj, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.Tag.class)) {
            return clazz.cast(TagRealmProxy.copyOrUpdate(realm, (kr.co.zalsario.wire.model.Tag) obj, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.Page.class)) {
            return clazz.cast(PageRealmProxy.copyOrUpdate(realm, (kr.co.zalsario.wire.model.Page) obj, update, cache));
        } else {
            // Reached for any class outside the eight, including a proxy whose superclass is not a
            // model class listed here.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public final void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Proxies extend the model class, so use the superclass for them.
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // The same cache map goes to whichever proxy handles the object; as in copyOrUpdate, the
        // class is resolved through the proxy superclass and checkClass is not called.
        if (clazz.equals(kr.co.zalsario.wire.model.Block.class)) {
            BlockRealmProxy.insert(realm, (kr.co.zalsario.wire.model.Block) object, cache);
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLinkAndroid.class)) {
            AppLinkAndroidRealmProxy.insert(realm, (kr.co.zalsario.wire.model.AppLinkAndroid) object, cache);
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLink.class)) {
            AppLinkRealmProxy.insert(realm, (kr.co.zalsario.wire.model.AppLink) object, cache);
        } else if (clazz.equals(kr.co.zalsario.wire.model.Profile.class)) {
            ProfileRealmProxy.insert(realm, (kr.co.zalsario.wire.model.Profile) object, cache);
        } else if (clazz.equals(kr.co.zalsario.wire.model.Feed.class)) {
            FeedRealmProxy.insert(realm, (kr.co.zalsario.wire.model.Feed) object, cache);
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLinkApple.class)) {
            AppLinkAppleRealmProxy.insert(realm, (kr.co.zalsario.wire.model.AppLinkApple) object, cache);
        } else if (clazz.equals(kr.co.zalsario.wire.model.Tag.class)) {
            TagRealmProxy.insert(realm, (kr.co.zalsario.wire.model.Tag) object, cache);
        } else if (clazz.equals(kr.co.zalsario.wire.model.Page.class)) {
            PageRealmProxy.insert(realm, (kr.co.zalsario.wire.model.Page) object, cache);
        } else {
            // Any object whose resolved class is not one of the eight ends here, and nothing is
            // inserted.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public final <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth,
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The superclass is always used, so realmObject is expected to be a proxy instance; an
        // unmanaged model object would be matched by its parent class instead of its own.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(kr.co.zalsario.wire.model.Block.class)) {
            // Block and Page proxies take only maxDepth and the cache; the other six are called
            // with a starting depth of 0 followed by maxDepth.
            return clazz.cast(BlockRealmProxy.createDetachedCopy((kr.co.zalsario.wire.model.Block) realmObject,
                maxDepth, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLinkAndroid.class)) {
            return clazz.cast(AppLinkAndroidRealmProxy.createDetachedCopy((kr.co.zalsario.wire.model.AppLinkAndroid) realmObject,
                0, maxDepth, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLink.class)) {
            return clazz.cast(AppLinkRealmProxy.createDetachedCopy((kr.co.zalsario.wire.model.AppLink) realmObject,
                0, maxDepth, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.Profile.class)) {
            return clazz.cast(ProfileRealmProxy.createDetachedCopy((kr.co.zalsario.wire.model.Profile) realmObject,
                0, maxDepth, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.Feed.class)) {
            return clazz.cast(FeedRealmProxy.createDetachedCopy((kr.co.zalsario.wire.model.Feed) realmObject,
                0, maxDepth, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.AppLinkApple.class)) {
            return clazz.cast(AppLinkAppleRealmProxy.createDetachedCopy((kr.co.zalsario.wire.model.AppLinkApple) realmObject,
                0, maxDepth, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.Tag.class)) {
            return clazz.cast(TagRealmProxy.createDetachedCopy((kr.co.zalsario.wire.model.Tag) realmObject,
                0, maxDepth, cache));
        } else if (clazz.equals(kr.co.zalsario.wire.model.Page.class)) {
            return clazz.cast(PageRealmProxy.createDetachedCopy((kr.co.zalsario.wire.model.Page) realmObject,
                maxDepth, cache));
        } else {
            // Thrown when the superclass of realmObject is not one of the eight model classes.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public final boolean transformerApplied() {
        // Always returns true, whatever the state of the mediator.
        return true;
    }
}
