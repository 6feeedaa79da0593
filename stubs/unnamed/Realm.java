// Stand-in for Realm Java's io.realm.Realm (the project names the database handle unnamed.Realm; it is
// also what AppComponent.realm() hands out): a small working object store. The project's generated
// io.realm.RealmMapMediator and *RealmProxy classes do the per-class work on it; the data lives in
// memory, shared by every thread, and each commit is written to a file in the app's files dir.
package unnamed;

import android.content.Context;

import io.realm.exceptions.RealmException;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Realm instance belongs to the thread that got it (getDefaultInstance returns the same instance,
 * reference-counted, to repeated calls on one thread; close it once per call). It always reads the
 * latest committed data; writes happen in transactions, one thread at a time.
 */
public class Realm extends BaseRealm {

    /** Name of the file in the app's files dir. */
    public static final String DEFAULT_REALM_NAME = "default.realm";
    /** The schema module used when init is given none: the project's @RealmModule RealmMap. */
    private static final String DEFAULT_MODULE_NAME = "RealmMap";

    private static final ThreadLocal<Map<String, Realm>> INSTANCES = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };
    private static File defaultFile;
    private static RealmProxyMediator defaultMediator;
    private static OsSchemaInfo defaultSchema;

    private int referenceCount;

    /** Work done inside one write transaction by executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(SharedRealm sharedRealm, RealmProxyMediator mediator) {
        super(sharedRealm, mediator);
    }

    /** Sets up the default Realm: the project's schema module, in the app's files dir. */
    public static void init(Context context) {
        init(context, DEFAULT_MODULE_NAME);
    }

    /**
     * Sets up the default Realm with a schema module: a @RealmModule object (or its simple class
     * name), served by the generated mediator io.realm.&lt;Module&gt;Mediator.
     */
    public static synchronized void init(Context context, Object module) {
        String moduleName = module instanceof String ? (String) module : module.getClass().getSimpleName();
        RealmProxyMediator mediator = loadMediator("io.realm." + moduleName + "Mediator");
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultFile = new File(appContext.getFilesDir(), DEFAULT_REALM_NAME);
        defaultMediator = mediator;
        defaultSchema = new OsSchemaInfo(mediator.getExpectedObjectSchemaInfoMap().values());
    }

    private static RealmProxyMediator loadMediator(String className) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmProxyMediator) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("No schema mediator " + className, e);
        }
    }

    /** This thread's instance of the default Realm (opened on first call). */
    public static Realm getDefaultInstance() {
        File file;
        RealmProxyMediator mediator;
        OsSchemaInfo schemaInfo;
        synchronized (Realm.class) {
            if (defaultFile == null) {
                throw new IllegalStateException("Realm.init has not been called");
            }
            file = defaultFile;
            mediator = defaultMediator;
            schemaInfo = defaultSchema;
        }
        Map<String, Realm> instances = INSTANCES.get();
        Realm realm = instances.get(file.getAbsolutePath());
        if (realm == null || realm.isClosed()) {
            realm = new Realm(SharedRealm.open(file, schemaInfo), mediator);
            instances.put(file.getAbsolutePath(), realm);
        }
        realm.referenceCount++;
        return realm;
    }

    /** Releases one reference; the last one closes the instance (cancelling an open transaction). */
    @Override
    public void close() {
        if (sharedRealm.isClosed()) {
            return;
        }
        if (threadId != Thread.currentThread().getId()) {
            throw new IllegalStateException("A Realm is closed on the thread that opened it");
        }
        referenceCount--;
        if (referenceCount <= 0) {
            sharedRealm.close();
            Map<String, Realm> instances = INSTANCES.get();
            if (instances.get(getPath()) == this) {
                instances.remove(getPath());
            }
        }
    }

    /** A query over every stored object of a class. */
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return RealmQuery.createQuery(this, clazz);
    }

    public Table getTable(Class<? extends RealmModel> clazz) {
        return schema.getTable(clazz);
    }

    /** Runs the work in a transaction: committed when it returns, cancelled when it throws. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** Stores a copy of an unmanaged object (and everything it links to); returns the managed copy. */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkIfValid();
        checkIfInTransaction();
        return mediator.copyOrUpdate(this, object, false, new HashMap<RealmModel, RealmObjectProxy>());
    }

    /**
     * Stores a copy of an object with a primary key, updating the stored object with the same key
     * (and, in cascade, the objects it links to); returns the managed object. The argument stays
     * unmanaged.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        checkIfInTransaction();
        checkHasPrimaryKey(modelClass(object));
        return mediator.copyOrUpdate(this, object, true, new HashMap<RealmModel, RealmObjectProxy>());
    }

    /** Like copyToRealmOrUpdate, without returning a managed object. */
    public void insertOrUpdate(RealmModel object) {
        checkIfValid();
        checkIfInTransaction();
        mediator.insert(this, object, new HashMap<RealmModel, Long>());
    }

    /** A deep unmanaged copy of a managed object. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkValidObjectForDetach(realmObject);
        return mediator.createDetachedCopy(realmObject, Integer.MAX_VALUE, new HashMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>());
    }

    /** Deep unmanaged copies of managed objects, in order. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> unmanaged = new ArrayList<>();
        Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache = new HashMap<>();
        for (E object : realmObjects) {
            checkValidObjectForDetach(object);
            unmanaged.add(mediator.createDetachedCopy(object, Integer.MAX_VALUE, cache));
        }
        return unmanaged;
    }

    /** Deletes every stored object. */
    public void deleteAll() {
        checkIfValid();
        checkIfInTransaction();
        sharedRealm.deleteAll();
    }

    /** A new managed object of a class without primary key (used by the generated code). */
    public <E extends RealmModel> E createObjectInternal(Class<E> clazz, List<String> excludeFields) {
        Table table = schema.getTable(clazz);
        if (table.hasPrimaryKey()) {
            throw new RealmException("Class " + table.getClassName() + " has a primary key: give one for a new object");
        }
        return get(clazz, table.addEmptyRow(), excludeFields);
    }

    /** A new managed object with the given primary key, which must not exist yet. */
    public <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, List<String> excludeFields) {
        Table table = schema.getTable(clazz);
        return get(clazz, table.addEmptyRowWithPrimaryKey(primaryKeyValue), excludeFields);
    }

    boolean hasPrimaryKey(Class<? extends RealmModel> clazz) {
        return schema.hasPrimaryKey(clazz);
    }

    @SuppressWarnings("unchecked")
    static Class<? extends RealmModel> modelClass(RealmModel object) {
        return (Class<? extends RealmModel>) (object instanceof RealmObjectProxy
                ? object.getClass().getSuperclass() : object.getClass());
    }

    private void checkHasPrimaryKey(Class<? extends RealmModel> clazz) {
        if (!schema.hasPrimaryKey(clazz)) {
            throw new IllegalArgumentException("Class " + clazz.getSimpleName() + " has no primary key to update by");
        }
    }

    private void checkValidObjectForDetach(RealmModel realmObject) {
        if (!(RealmObject.isManaged(realmObject) && RealmObject.isValid(realmObject))) {
            throw new IllegalArgumentException("Only a stored object can be copied out");
        }
    }

    static List<String> noExcludedFields() {
        return Collections.emptyList();
    }
}
