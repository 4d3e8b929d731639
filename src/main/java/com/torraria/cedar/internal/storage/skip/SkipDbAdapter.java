/*
 * Converts between Skip objects and SQLite rows. readSkips walks a cursor using the fixed column
 * indexes in SkipColumn, and toContentValues builds the values for an insert.
 */
package com.torraria.cedar.internal.storage.skip;

import android.content.ContentValues;
import android.database.Cursor;

import com.torraria.cedar.station.internal.data.Skip;

import java.util.ArrayList;
import java.util.List;

class SkipDbAdapter {

    public List<Skip> readSkips(Cursor cursor) {
        List<Skip> skips = new ArrayList<>();

        // moveToNext starts before the first row, so an empty cursor yields an empty list; the
        // cursor is closed after the loop.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(SkipColumn.ID.index);
            long timestamp = cursor.getLong(SkipColumn.TIMESTAMP.index);
            String userId = cursor.getString(SkipColumn.USER_ID.index);
            String stationId = cursor.getString(SkipColumn.STATION_ID.index);

            skips.add(new Skip(id, timestamp, userId, stationId));
        }

        cursor.close();

        return skips;
    }

    public ContentValues toContentValues(Skip skip) {
        // The id is left out so that SQLite assigns it through AUTOINCREMENT.
        ContentValues cv = new ContentValues();
        cv.put(SkipColumn.TIMESTAMP.columnName, skip.timestamp);
        cv.put(SkipColumn.USER_ID.columnName, skip.userId);
        cv.put(SkipColumn.STATION_ID.columnName, skip.stationId);

        return cv;
    }

}
