package com.torraria.cedar.internal.storage.skip;

/**
 * Columns of the SKIP table; index is the column's position in the CREATE TABLE statement.
 */
enum SkipColumn {
    ID("id", 0),
    TIMESTAMP("timestamp", 1),
    USER_ID("user_id", 2),
    STATION_ID("station_id", 3);

    public final String columnName;
    public final int index;

    SkipColumn(String columnName, int index) {
        this.columnName = columnName;
        this.index = index;
    }
}
