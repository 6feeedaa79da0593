// Stand-in for Realm Java's io.realm.RealmSchema (the generated proxies reach it as realm.schema):
// the tables and column infos of one Realm instance.
package unnamed;

import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

/** Tables and ColumnInfo of each model class, made on first use. */
public class RealmSchema {

    private final BaseRealm realm;
    private final Map<Class<? extends RealmModel>, ColumnInfo> columnInfos = new HashMap<>();
    private final Map<Class<? extends RealmModel>, Table> tables = new HashMap<>();

    RealmSchema(BaseRealm realm) {
        this.realm = realm;
    }

    public ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        ColumnInfo columnInfo = columnInfos.get(clazz);
        if (columnInfo == null) {
            columnInfo = realm.mediator.createColumnInfo(clazz, realm.sharedRealm.getSchemaInfo());
            columnInfos.put(clazz, columnInfo);
        }
        return columnInfo;
    }

    public Table getTable(Class<? extends RealmModel> clazz) {
        Table table = tables.get(clazz);
        if (table == null) {
            table = realm.sharedRealm.getTable(realm.mediator.getTableName(clazz));
            tables.put(clazz, table);
        }
        return table;
    }

    public boolean hasPrimaryKey(Class<? extends RealmModel> clazz) {
        return getTable(clazz).hasPrimaryKey();
    }
}
