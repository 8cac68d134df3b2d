/* Stand-in for LitePal 2.x (org.litepal), not served by any registry: the members this app calls,
   over Android's own SQLite. */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.Tables;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Database set-up from assets/litepal.xml (the value of its dbname and version elements, and the
 * class of each mapping element in list) and the static queries. Conditions are a where clause
 * with ? marks followed by its values.
 */
public class LitePal {
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context context) {
        LitePalApplication.sContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** The database of the mapped tables, opened on first use. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = openHelper(LitePalApplication.getContext());
        }
        return helper.getWritableDatabase();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        return getDatabase().delete(Tables.name(modelClass), where, Tables.args(conditions));
    }

    private static SQLiteOpenHelper openHelper(Context context) {
        String dbName = "litepal";
        int version = 1;
        final List<Class<?>> mappings = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(parser.getName())) {
                    mappings.add(Class.forName(parser.getAttributeValue(null, "class")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml 读取失败", e);
        }
        // Always appends .db, even to a dbname ending in .db; LitePal adds it only when missing.
        return new SQLiteOpenHelper(context, dbName + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onOpen(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onOpen(db);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                for (Class<?> cls : mappings) {
                    Tables.create(db, cls);
                }
            }
        };
    }
}
