// Part of the Realm stand-in (replaces Realm Java's io.realm.internal.SharedRealm): one Realm
// instance's connection to the shared Storage.
package io.realm.internal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the latest committed data outside a write transaction (so a Realm always sees what other
 * threads committed), and its own working copy inside one. Change listeners run after every commit
 * to the file: posted to the opening thread's Looper when it has one; on a thread without a Looper,
 * only after its own commits (run at once).
 */
public final class SharedRealm {

    private final Storage storage;
    private final Map<String, Table> tables = new HashMap<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private final Handler handler;
    private final Thread thread = Thread.currentThread();
    private Group writeGroup;
    private boolean closed;

    private SharedRealm(Storage storage) {
        this.storage = storage;
        Looper looper = Looper.myLooper();
        this.handler = looper == null ? null : new Handler(looper);
        storage.register(this);
    }

    public static SharedRealm open(File file, OsSchemaInfo schema) {
        synchronized (Storage.class) {
            return new SharedRealm(Storage.open(file, schema));
        }
    }

    public String getPath() {
        return storage.getPath();
    }

    public OsSchemaInfo getSchemaInfo() {
        return storage.getSchema();
    }

    /** The data this instance reads now: its working copy in a transaction, else the latest commit. */
    public Group getGroup() {
        return writeGroup != null ? writeGroup : storage.committed();
    }

    Group getWriteGroup() {
        if (writeGroup == null) {
            throw new IllegalStateException("Stored objects change only inside a write transaction");
        }
        return writeGroup;
    }

    /** The accessor of a table (one per name and instance). */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            getSchemaInfo().getObjectSchemaInfo(name);
            table = new Table(this, name);
            tables.put(name, table);
        }
        return table;
    }

    public boolean isInTransaction() {
        return writeGroup != null;
    }

    public void beginTransaction() {
        if (writeGroup != null) {
            throw new IllegalStateException("A write transaction is open already");
        }
        writeGroup = storage.beginWrite();
    }

    public void commitTransaction() {
        if (writeGroup == null) {
            throw new IllegalStateException("No write transaction to commit");
        }
        Group group = writeGroup;
        writeGroup = null;
        storage.commit(group);
    }

    public void cancelTransaction() {
        if (writeGroup == null) {
            throw new IllegalStateException("No write transaction to cancel");
        }
        writeGroup = null;
        storage.cancel();
    }

    /** Deletes every row of every table (inside a write transaction). */
    public void deleteAll() {
        getWriteGroup().clear();
    }

    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    void onCommitted() {
        for (final Runnable listener : changeListeners) {
            if (handler == null) {
                if (Thread.currentThread() == thread) {
                    listener.run();
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!closed) {
                            listener.run();
                        }
                    }
                });
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes the connection; an open write transaction is cancelled. */
    public void close() {
        if (closed) {
            return;
        }
        if (writeGroup != null) {
            cancelTransaction();
        }
        closed = true;
        changeListeners.clear();
        storage.unregister(this);
    }
}
