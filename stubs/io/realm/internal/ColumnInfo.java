// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the column indices of a generated proxy, looked up by name in a Table.
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Map;

public class ColumnInfo {

    private Map<String, Long> indicesMap;

    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long columnIndex = table.getColumnIndex(columnName);
        if (columnIndex == Table.NO_MATCH) {
            throw new RealmMigrationNeededException(realmPath, "Field '" + columnName + "' not found for type " + className);
        }
        return columnIndex;
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
        this.indicesMap = indicesMap;
    }
}
