/* Stand-in for the app's fork of CityPicker 2.x (com.zaaach.citypicker), not served by any
   registry: the local city table on Android's SQLite. The city sync fills it (columns named as in
   LitePalCity); the picker reads it. */
package com.zaaach.citypicker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaaach.citypicker.model.City;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    /**
     * The city table; a picker of table type 2 names it.
     */
    private static final String TABLE_NAME = "velbevio";
    private static final String DB_NAME = "citypicker.db";
    private static final int DB_VERSION = 1;

    private static final String C_NAME = "c_name";
    private static final String C_PROVINCE = "c_province";
    private static final String C_PINYIN = "c_pinyin";
    private static final String C_CODE = "c_code";
    private static final String HOT_TYPE = "hot_type";
    private static final String IS_AIR_PLANE = "is_air_plane";
    private static final String IS_HOTEL = "is_hotel";
    private static final String IS_TRAIN = "is_train";
    private static final String[] COLUMNS = {C_NAME, C_PROVINCE, C_PINYIN, C_CODE, HOT_TYPE, IS_AIR_PLANE, IS_HOTEL, IS_TRAIN};

    /**
     * Table type of the travel booking pages: the table name names the service.
     */
    private static final int TABLE_TYPE_TRAVEL = 1;
    private static final String FLAG_YES = "1";

    private static OpenHelper sHelper;

    private final SQLiteOpenHelper mHelper;

    public DBManager(Context context) {
        mHelper = helper(context);
    }

    /** One helper per application (a new application, as in a new process, opens its own). */
    private static synchronized OpenHelper helper(Context context) {
        Context app = context.getApplicationContext();
        if (sHelper == null || sHelper.app != app) {
            sHelper = new OpenHelper(app);
        }
        return sHelper;
    }

    public void addCity(City city) {
        mHelper.getWritableDatabase().insert(TABLE_NAME, null, values(city));
    }

    /**
     * The stored city of the same name, or null.
     */
    public City queryIfExist(City city) {
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE_NAME, COLUMNS, C_NAME + " = ?",
                new String[]{city.getName()}, null, null, null)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /**
     * Rewrites the stored city of the same name.
     */
    public void modifyCity(City city) {
        mHelper.getWritableDatabase().update(TABLE_NAME, values(city), C_NAME + " = ?", new String[]{city.getName()});
    }

    public void deleteCity(City city) {
        mHelper.getWritableDatabase().delete(TABLE_NAME, C_NAME + " = ?", new String[]{city.getName()});
    }

    /**
     * The cities a picker lists, in pinyin order. Table type 1 (travel booking) keeps the cities
     * offering the service its table name names: "hotel", "plane" or "train"; "all_city" keeps all.
     * Table type 2 names the city table itself ("velbevio") and lists all of it.
     */
    public List<City> queryCities(int tableType, String tableName) {
        String flagColumn = null;
        if (tableType == TABLE_TYPE_TRAVEL) {
            if ("hotel".equals(tableName)) {
                flagColumn = IS_HOTEL;
            } else if ("plane".equals(tableName)) {
                flagColumn = IS_AIR_PLANE;
            } else if ("train".equals(tableName)) {
                flagColumn = IS_TRAIN;
            }
        }
        String selection = flagColumn == null ? null : flagColumn + " = ?";
        String[] args = flagColumn == null ? null : new String[]{FLAG_YES};
        List<City> cities = new ArrayList<>();
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE_NAME, COLUMNS, selection, args, null, null, C_PINYIN)) {
            while (cursor.moveToNext()) {
                cities.add(read(cursor));
            }
        }
        return cities;
    }

    private static ContentValues values(City city) {
        ContentValues values = new ContentValues();
        values.put(C_NAME, city.getName());
        values.put(C_PROVINCE, city.getProvince());
        values.put(C_PINYIN, city.getPinyin());
        values.put(C_CODE, city.getCode());
        values.put(HOT_TYPE, city.getHotType());
        values.put(IS_AIR_PLANE, city.getIsAirPlane());
        values.put(IS_HOTEL, city.getIsHotel());
        values.put(IS_TRAIN, city.getIsTrain());
        return values;
    }

    private static City read(Cursor cursor) {
        City city = new City(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        city.setHotType(cursor.getString(4));
        city.setIsAirPlane(cursor.getString(5));
        city.setIsHotel(cursor.getString(6));
        city.setIsTrain(cursor.getString(7));
        return city;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        final Context app;

        OpenHelper(Context app) {
            super(app, DB_NAME, null, DB_VERSION);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + C_NAME + " TEXT, " + C_PROVINCE + " TEXT, "
                    + C_PINYIN + " TEXT, " + C_CODE + " TEXT, " + HOT_TYPE + " TEXT, " + IS_AIR_PLANE + " TEXT, "
                    + IS_HOTEL + " TEXT, " + IS_TRAIN + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
