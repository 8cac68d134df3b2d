/* Stand-in for LitePal 2.x (org.litepal), not served by any registry: the members this app calls,
   over Android's own SQLite. */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.Tables;

import java.util.ArrayList;
import java.util.List;

/**
 * A query under construction: LitePal.where(conditions).find(modelClass).
 */
public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The matching rows in insertion order. */
    public <T> List<T> find(Class<T> modelClass) {
        String where = conditions.length > 0 ? conditions[0] : null;
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(Tables.name(modelClass), null, where,
                Tables.args(conditions), null, null, Tables.ID)) {
            while (cursor.moveToNext()) {
                rows.add(Tables.read(cursor, modelClass));
            }
        }
        return rows;
    }
}
