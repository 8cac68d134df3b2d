/* Stand-in for LitePal 2.x (org.litepal), not served by any registry: the members this app calls,
   over Android's own SQLite. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

/**
 * Base of the model classes: each is a table of its fields (see Tables) plus the id column.
 */
public class LitePalSupport {
    /** The row's id; 0 until the object is saved or when it was not read from the table. */
    transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Inserts the object, or updates its row when it was read from or saved to the table. */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = Tables.name(getClass());
        ContentValues values = Tables.values(this);
        if (baseObjId > 0 && db.update(table, values, Tables.ID + " = ?",
                new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    /** Updates every row that matches the conditions with this object's fields; inserts when none does. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        int updated = LitePal.getDatabase().update(Tables.name(getClass()), Tables.values(this),
                conditions[0], Tables.args(conditions));
        // LitePal then sets baseObjId to an updated row's id; this stub leaves it unchanged.
        return updated > 0 || save();
    }
}
