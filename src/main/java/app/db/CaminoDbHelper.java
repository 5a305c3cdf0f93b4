/*
 * Keeps a single SQLite table, mapElements, of (camino_sequence, type) pairs in MapElements.db,
 * with methods to insert a pair, delete by type and test whether a pair exists. Each method opens
 * the database itself and closes it before returning, so callers hold no connection between calls.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CaminoDbHelper extends SQLiteOpenHelper {

    /**
     * Uses plain CREATE INDEX without IF NOT EXISTS, so a second call on the same database throws
     * SQLiteException.
     */
    public void createIndexes()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("create index camino_sequence_index on mapElements (camino_sequence)");
        db.execSQL("create index type_index on mapElements (type)");
        db.execSQL("create index camino_sequence_type_index on mapElements (camino_sequence, type)");
        db.close();

    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an integer primary key, so SQLite assigns it on insert. camino_sequence and type
        // have no uniqueness constraint, so duplicate pairs are kept.
        db.execSQL("create table mapElements (id integer primary key, camino_sequence integer, type text)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public CaminoDbHelper(Context context) {
        // The schema version is 1, and onUpgrade is empty, so raising this number would leave the
        // table as it is.
        super(context, "MapElements.db", null, 1);
    }

    public void deleteByType(String type)
    {
        SQLiteDatabase db = getWritableDatabase();
        // String.valueOf turns a null type into the text "null", so that call matches only rows
        // stored with that literal text.
        db.delete("mapElements", "type=?", new String[] { String.valueOf(type) });
        db.close();
    }

    public void insertElement(Integer elementSequence, String elementType)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values= new ContentValues();

        values.put("camino_sequence",elementSequence);
        values.put("type",elementType);

        db.insert("mapElements",null,values);
        db.close();

    }

    /**
     * True when at least one row matches both values; several duplicate rows still give a single
     * true.
     */
    public boolean exists(Integer sequence, String type) {

        Boolean result = false;
        SQLiteDatabase db = getReadableDatabase();

        String sql = "select * from mapElements where camino_sequence=? and type=?";

        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(sequence), String.valueOf(type) });
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();
        db.close();
        return result;

    }
}
