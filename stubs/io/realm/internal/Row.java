// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): one row of a Table, its cells kept by column index (a cell never set reads as
// null).
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public class Row {

    private final Table table;
    private final long index;
    private final Map<Long, Object> cells = new HashMap<Long, Object>();

    Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public boolean isNull(long columnIndex) {
        return cells.get(columnIndex) == null;
    }

    public void setNull(long columnIndex) {
        cells.put(columnIndex, null);
    }

    public String getString(long columnIndex) {
        return (String) cells.get(columnIndex);
    }

    public void setString(long columnIndex, String value) {
        cells.put(columnIndex, value);
    }

    public long getLong(long columnIndex) {
        Long value = (Long) cells.get(columnIndex);
        return value == null ? 0 : value;
    }

    public void setLong(long columnIndex, long value) {
        cells.put(columnIndex, value);
    }

    public boolean getBoolean(long columnIndex) {
        return Boolean.TRUE.equals(cells.get(columnIndex));
    }

    public void setBoolean(long columnIndex, boolean value) {
        cells.put(columnIndex, value);
    }
}
