// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): a table of columns (name, type, nullable, search index, primary key) with the rows
// handed out by getUncheckedRow. Only the generated proxy uses it; the in-memory store keeps
// objects.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Table {

    public static final long NO_MATCH = -1;

    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private final Set<Long> searchIndexes = new HashSet<Long>();
    private long primaryKey = NO_MATCH;
    private final Map<Long, Row> rows = new TreeMap<Long, Row>();

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        return columnNames.size() - 1;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    public void addSearchIndex(long columnIndex) {
        searchIndexes.add(columnIndex);
    }

    public boolean hasSearchIndex(long columnIndex) {
        return searchIndexes.contains(columnIndex);
    }

    public void setPrimaryKey(String columnName) {
        primaryKey = getColumnIndex(columnName);
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public long findFirstNull(long columnIndex) {
        for (Row row : rows.values()) {
            if (row.isNull(columnIndex)) {
                return row.getIndex();
            }
        }
        return NO_MATCH;
    }

    public long findFirstString(long columnIndex, String value) {
        for (Row row : rows.values()) {
            if (value.equals(row.getString(columnIndex))) {
                return row.getIndex();
            }
        }
        return NO_MATCH;
    }

    /**
     * An index with no row gets a new empty row here. Realm's table only wraps a row that already
     * exists and adds rows through calls of its own.
     */
    public Row getUncheckedRow(long index) {
        Row row = rows.get(index);
        if (row == null) {
            row = new Row(this, index);
            rows.put(index, row);
        }
        return row;
    }
}
