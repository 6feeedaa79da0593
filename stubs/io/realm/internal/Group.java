// Part of the Realm stand-in (replaces Realm Java's native core): one version of all tables.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All tables of a store at one version. Committed groups are never changed again; a write
 * transaction works on a copy (forWrite) that clones a table and then a row on first write, and
 * becomes the committed group when the transaction commits.
 */
public final class Group {

    final Map<String, TableData> tables;
    private final Set<String> ownedTables;
    private long modCount;

    Group(Map<String, TableData> tables, boolean writable) {
        this.tables = tables;
        this.ownedTables = writable ? new HashSet<String>() : null;
    }

    /** A writable working copy of this group. */
    Group forWrite() {
        return new Group(new HashMap<>(tables), true);
    }

    /** The read-only group this working copy becomes on commit. */
    Group frozen() {
        Map<String, TableData> map = new HashMap<>();
        for (Map.Entry<String, TableData> entry : tables.entrySet()) {
            map.put(entry.getKey(), new TableData(entry.getValue().schema, entry.getValue().rows, false));
        }
        return new Group(map, false);
    }

    /** Increases with every write made to this group (used by live results). */
    public long getModCount() {
        return modCount;
    }

    TableData read(String name) {
        TableData table = tables.get(name);
        if (table == null) {
            throw new IllegalArgumentException("No table " + name + " in the schema");
        }
        return table;
    }

    TableData write(String name) {
        if (ownedTables == null) {
            throw new IllegalStateException("Stored objects change only inside a write transaction");
        }
        TableData table = read(name);
        if (ownedTables.add(name)) {
            table = table.forWrite();
            tables.put(name, table);
        }
        modCount++;
        return table;
    }

    /** Deletes a row and removes every link to it (OBJECT links become null, LIST entries go). */
    void deleteRow(String tableName, long rowIndex) {
        write(tableName).deleteRow(rowIndex);
        Long target = rowIndex;
        for (Map.Entry<String, TableData> entry : new ArrayList<>(tables.entrySet())) {
            TableData table = entry.getValue();
            List<Property> properties = table.schema.getProperties();
            for (int column = 0; column < properties.size(); column++) {
                Property property = properties.get(column);
                if (!tableName.equals(property.getLinkedClassName())) {
                    continue;
                }
                for (int row = 0; row < table.rows.size(); row++) {
                    Object[] cells = table.rows.get(row);
                    if (cells == null) {
                        continue;
                    }
                    Object cell = cells[column];
                    if (property.getType() == RealmFieldType.OBJECT && target.equals(cell)) {
                        write(entry.getKey()).writableRow(row)[column] = null;
                    } else if (property.getType() == RealmFieldType.LIST && cell != null
                            && ((List<?>) cell).contains(target)) {
                        List<?> list = (List<?>) write(entry.getKey()).writableRow(row)[column];
                        while (list.remove(target)) {
                            // every occurrence goes
                        }
                    }
                }
                table = tables.get(entry.getKey());
            }
        }
    }

    /** Deletes every row of every table. */
    void clear() {
        for (String name : new ArrayList<>(tables.keySet())) {
            TableData table = write(name);
            for (int row = 0; row < table.rows.size(); row++) {
                table.rows.set(row, null);
            }
        }
    }
}
