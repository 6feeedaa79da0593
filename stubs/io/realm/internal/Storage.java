// Part of the Realm stand-in (replaces Realm Java's native core and its file format): the shared
// committed data of one Realm file, its write lock, and its persistence.
package io.realm.internal;

import android.util.Log;

import io.realm.RealmFieldType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One per file path and process while some Realm instance has it open. Holds the latest committed
 * Group, which every Realm instance on every thread reads; writes are serialised by a lock, and
 * each commit publishes a new Group and writes all tables to the file (Java serialization, written
 * to a temporary file and renamed). When the last instance closes, the storage is released, so the
 * next open (or a restart) reads the committed data back from the file.
 */
public final class Storage {

    private static final String TAG = "RealmStorage";
    private static final int FORMAT_VERSION = 1;
    private static final Map<String, Storage> INSTANCES = new HashMap<>();

    private final File file;
    private final OsSchemaInfo schema;
    private final ReentrantLock writeLock = new ReentrantLock();
    private final List<WeakReference<SharedRealm>> realms = new CopyOnWriteArrayList<>();
    private volatile Group committed;

    private Storage(File file, OsSchemaInfo schema) {
        this.file = file;
        this.schema = schema;
        this.committed = load();
    }

    /** The storage of a file, opened (and read from disk) when no instance has it open. */
    public static synchronized Storage open(File file, OsSchemaInfo schema) {
        String path = file.getAbsolutePath();
        Storage storage = INSTANCES.get(path);
        if (storage == null) {
            storage = new Storage(file, schema);
            INSTANCES.put(path, storage);
        }
        return storage;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public OsSchemaInfo getSchema() {
        return schema;
    }

    Group committed() {
        return committed;
    }

    void register(SharedRealm realm) {
        realms.add(new WeakReference<>(realm));
    }

    /** Forgets a closed instance; after the last one the file is read again on the next open. */
    void unregister(SharedRealm realm) {
        synchronized (Storage.class) {
            for (WeakReference<SharedRealm> ref : realms) {
                SharedRealm other = ref.get();
                if (other == null || other == realm) {
                    realms.remove(ref);
                }
            }
            if (realms.isEmpty() && INSTANCES.get(getPath()) == this) {
                INSTANCES.remove(getPath());
            }
        }
    }

    /** Takes the write lock (waiting for other writers) and returns a working copy. */
    Group beginWrite() {
        writeLock.lock();
        try {
            return committed.forWrite();
        } catch (RuntimeException e) {
            writeLock.unlock();
            throw e;
        }
    }

    /** Publishes the working copy, writes the file, releases the lock and tells every open Realm. */
    void commit(Group group) {
        try {
            committed = group.frozen();
            save(committed);
        } finally {
            writeLock.unlock();
        }
        for (WeakReference<SharedRealm> ref : realms) {
            SharedRealm realm = ref.get();
            if (realm != null) {
                realm.onCommitted();
            }
        }
    }

    /** Drops the working copy and releases the lock. */
    void cancel() {
        if (writeLock.isHeldByCurrentThread()) {
            writeLock.unlock();
        }
    }

    private Group load() {
        Map<String, ArrayList<Object[]>> stored = new HashMap<>();
        Map<String, String[]> storedColumns = new HashMap<>();
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                if (in.readInt() == FORMAT_VERSION) {
                    int count = in.readInt();
                    for (int i = 0; i < count; i++) {
                        String name = in.readUTF();
                        storedColumns.put(name, (String[]) in.readObject());
                        @SuppressWarnings("unchecked")
                        ArrayList<Object[]> rows = (ArrayList<Object[]>) in.readObject();
                        stored.put(name, rows);
                    }
                }
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                Log.e(TAG, "Could not read " + file + ", starting empty", e);
                stored.clear();
            }
        }

        // Map stored columns onto the current schema by name, and drop deleted rows, remembering
        // where each kept row went so links can follow.
        Map<String, TableData> tables = new HashMap<>();
        Map<String, Map<Long, Long>> moved = new HashMap<>();
        for (OsObjectSchemaInfo info : schema.getObjectSchemaInfos()) {
            String name = info.getClassName();
            List<Property> properties = info.getProperties();
            ArrayList<Object[]> rows = new ArrayList<>();
            Map<Long, Long> map = new HashMap<>();
            ArrayList<Object[]> oldRows = stored.get(name);
            String[] oldColumns = storedColumns.get(name);
            if (oldRows != null && oldColumns != null) {
                int[] from = new int[properties.size()];
                for (int c = 0; c < from.length; c++) {
                    from[c] = -1;
                    for (int o = 0; o < oldColumns.length; o++) {
                        if (oldColumns[o].equals(properties.get(c).getName())) {
                            from[c] = o;
                        }
                    }
                }
                for (int r = 0; r < oldRows.size(); r++) {
                    Object[] old = oldRows.get(r);
                    if (old == null) {
                        continue;
                    }
                    Object[] row = new Object[from.length];
                    for (int c = 0; c < from.length; c++) {
                        row[c] = from[c] >= 0 ? old[from[c]] : TableData.defaultValue(properties.get(c));
                    }
                    map.put((long) r, (long) rows.size());
                    rows.add(row);
                }
            }
            moved.put(name, map);
            tables.put(name, new TableData(info, rows, false));
        }
        for (TableData table : tables.values()) {
            List<Property> properties = table.schema.getProperties();
            for (int c = 0; c < properties.size(); c++) {
                Property property = properties.get(c);
                Map<Long, Long> map = moved.get(property.getLinkedClassName());
                if (map == null) {
                    continue;
                }
                for (Object[] row : table.rows) {
                    if (property.getType() == RealmFieldType.OBJECT) {
                        row[c] = row[c] == null ? null : map.get(row[c]);
                    } else if (property.getType() == RealmFieldType.LIST) {
                        ArrayList<Object> links = new ArrayList<>();
                        if (row[c] != null) {
                            for (Object link : (List<?>) row[c]) {
                                Long target = map.get(link);
                                if (target != null) {
                                    links.add(target);
                                }
                            }
                        }
                        row[c] = links;
                    }
                }
            }
        }
        return new Group(tables, false);
    }

    private void save(Group group) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            Log.e(TAG, "Could not create " + parent);
            return;
        }
        File temp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp)))) {
            out.writeInt(FORMAT_VERSION);
            out.writeInt(group.tables.size());
            for (Map.Entry<String, TableData> entry : group.tables.entrySet()) {
                List<Property> properties = entry.getValue().schema.getProperties();
                String[] columns = new String[properties.size()];
                for (int c = 0; c < columns.length; c++) {
                    columns[c] = properties.get(c).getName();
                }
                out.writeUTF(entry.getKey());
                out.writeObject(columns);
                out.writeObject(entry.getValue().rows);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + file, e);
            return;
        }
        if (!temp.renameTo(file)) {
            Log.e(TAG, "Could not replace " + file);
        }
    }
}
