// Stand-in for Realm Java's io.realm.BaseRealm (the project names it unnamed.BaseRealm): what the
// generated proxies need of a Realm instance (validity, thread, path, linked objects, object context).
package unnamed;

import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.Closeable;
import java.util.List;

/** The part of a Realm instance shared with the generated code. */
public abstract class BaseRealm implements Closeable {

    /** Hands realm, row and column info to a proxy while it is being constructed on this thread. */
    public static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>() {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    };

    /** The thread that opened this instance; objects may only be used there. */
    public final long threadId;
    public final RealmSchema schema;
    final SharedRealm sharedRealm;
    final RealmProxyMediator mediator;

    BaseRealm(SharedRealm sharedRealm, RealmProxyMediator mediator) {
        this.sharedRealm = sharedRealm;
        this.mediator = mediator;
        this.threadId = Thread.currentThread().getId();
        this.schema = new RealmSchema(this);
    }

    /** The file that holds the data. */
    public String getPath() {
        return sharedRealm.getPath();
    }

    public SharedRealm getSharedRealm() {
        return sharedRealm;
    }

    /** Throws unless this instance is open and used on its own thread. */
    public void checkIfValid() {
        if (sharedRealm.isClosed()) {
            throw new IllegalStateException("The Realm is closed");
        }
        if (threadId != Thread.currentThread().getId()) {
            throw new IllegalStateException("A Realm is used on the thread that opened it");
        }
    }

    void checkIfInTransaction() {
        if (!sharedRealm.isInTransaction()) {
            throw new IllegalStateException("Realm data changes only inside a write transaction");
        }
    }

    public boolean isClosed() {
        return sharedRealm.isClosed();
    }

    public boolean isInTransaction() {
        return !sharedRealm.isClosed() && sharedRealm.isInTransaction();
    }

    /** Starts a write transaction, waiting while another thread writes. */
    public void beginTransaction() {
        checkIfValid();
        sharedRealm.beginTransaction();
    }

    /** Makes the transaction's changes visible to every Realm and writes them to the file. */
    public void commitTransaction() {
        checkIfValid();
        sharedRealm.commitTransaction();
    }

    /** Drops the transaction's changes. */
    public void cancelTransaction() {
        checkIfValid();
        sharedRealm.cancelTransaction();
    }

    /** The managed object of a row. */
    public <E extends RealmModel> E get(Class<E> clazz, long rowIndex, List<String> excludeFields) {
        Table table = schema.getTable(clazz);
        Row row = table.getUncheckedRow(rowIndex);
        return mediator.newInstance(clazz, this, row, schema.getColumnInfo(clazz), false, excludeFields);
    }

    /** Realm, row and column info for the proxy under construction on this thread. */
    public static final class RealmObjectContext {
        public BaseRealm realm;
        public Row row;
        public ColumnInfo columnInfo;
        public boolean acceptDefaultValue;
        public List<String> excludeFields;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue,
                List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        public void clear() {
            realm = null;
            row = null;
            columnInfo = null;
            acceptDefaultValue = false;
            excludeFields = null;
        }
    }
}
