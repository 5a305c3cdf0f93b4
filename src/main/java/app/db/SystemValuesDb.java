/*
 * Keeps app settings as key/value text rows in a local SQLite table. insertDefaultValues seeds the
 * rows through insertValue, updateValue rewrites the value for one key, and getSystemValue looks
 * one up. getTextSize and getLargeTextSize turn the stored APPEARANCE_TEXT_SIZE choice into a font
 * size. The schema puts no unique constraint on system_value_key, so each run of the seeding adds
 * a fresh row per key.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SystemValuesDb extends SQLiteOpenHelper {

    public SystemValuesDb(Context context) {
        // SQLiteOpenHelper calls onCreate to build the table only when this database file does not
        // yet exist.
        super(context, "SystemValues.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table systemValues (id integer primary key, system_value_key text, value text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //return the value
    public String getSystemValue(String key) {
        String value = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        try {
            String sql = "select value from systemValues where system_value_key=?";
            c = db.rawQuery(sql, new String[]{String.valueOf(key)});
        } catch (Exception e) {
            // A failed query comes back as the literal string "Error" instead of null; the
            // text-size methods treat it like any unknown size.
            return "Error";
        }
        // No matching row leaves value null; when a key has several rows, only the first one is
        // read.
        if (c.getCount() > 0) {
            c.moveToFirst();

            value = c.getString(c.getColumnIndex("value"));
        }
        c.close();
        db.close();
        return value;
    }

    //return the text size
    public float getTextSize() {
        // Example: "SMALL" gives 13, "MEDIUM" 17, "LARGE" 23, and any other text, including
        // "Error", gives 16.
        String textSizeStr = getSystemValue("APPEARANCE_TEXT_SIZE");
        if (textSizeStr.equals("SMALL")) {
            return 13.0f;
        } else {
            if (textSizeStr.equals("MEDIUM")) {
                return 17.0f;
            } else {
                if (textSizeStr.equals("LARGE")) {
                    return 23.0f;
                } else {
                    return 16.0f;
                }
            }
        }
    }


    //return the large text size
    public float getLargeTextSize() {
        // Each size here is the getTextSize result plus 3: "MEDIUM" gives 20 instead of 17, and an
        // unknown value gives 19 instead of 16.
        String textSizeStr = getSystemValue("APPEARANCE_TEXT_SIZE");
        if (textSizeStr.equals("SMALL")) {
            return 16.0f;
        } else {
            if (textSizeStr.equals("MEDIUM")) {
                return 20.0f;
            } else {
                if (textSizeStr.equals("LARGE")) {
                    return 26.0f;
                } else {
                    return 19.0f;
                }
            }
        }
    }

    public void insertDefaultValues() {
        insertValue("LAST_VISITED_PLACE", "");
        insertValue("DOWNLOADED_MAP_FILE_SIZE", "0");
        insertValue("DOWNLOADED_SUCCESSFULLY", "NO");
        insertValue("MAP_FILE_NAME", "astorga.zip");
        insertValue("ASSETS_COPIED", "NO");
        insertValue("VERSION", "28");
        insertValue("OSMDROID_DIRECTORY", "");
        insertValue("OSMDROID_FILE", "");
        insertValue("LAST_ZOOM_LEVEL", "16");
        insertValue("LAST_UPDATE_DOWNLOAD_DATE", "NEVER");
        insertValue("CAMINO", "AS");
        insertValue("APPEARANCE_TEXT_SIZE", "MEDIUM");
        insertValue("APPEARANCE_LIGHT_DARK", "LIGHT");
        insertValue("APPEARANCE_BUTTON_SIDE", "LEFT");
        insertValue("APPEARANCE_TIME_IN_AM_PM", "AMPM");
        insertValue("SETTINGS_SHOW_BOOKING", "YES");
        insertValue("SETTINGS_SHOW_WIKIPEDIA", "YES");
        insertValue("SETTINGS_SHOW_UPDATES", "YES");

    }

    public final void insertValue(String key, String value) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("system_value_key", key);
        values.put("value", value);
        // A row is added even if the key already exists, since nothing in the table rejects a
        // repeated key.
        db.insert("systemValues", null, values);
    }

    public Boolean updateValue(String key, String value) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("value", value);
        // update, set value = newValue where system_value_key = ?
        Integer result = db.update("systemValues", cv, "system_value_key = ?", new String[]{key});
        db.close();
        // True only when exactly one row changed: a missing key gives 0 and a key seeded twice
        // gives 2, and both of these return false.
        return result == 1;
    }

}
