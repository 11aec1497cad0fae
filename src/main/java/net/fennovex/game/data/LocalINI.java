/*
 * Persists a fixed array of 32 ints in a SQLite table t, with one row per index a holding the
 * value d. The helper, database and d array are static and shared by every instance. The first
 * successful construction opens data.db and loads d through Read; if that fails, it zeroes d and
 * saves it with Write. Callers then change d and call Write, which stores all 32 values in one
 * transaction.
 */
package net.fennovex.game.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalINI {
    private static LocalINIHelper helper = null;
    private static SQLiteDatabase database;
    public static int DATA_LENGTH = 32;
    public static int d[] = new int[DATA_LENGTH];
    
    public LocalINI(Context context) {
        try {
            if (helper == null) {
                helper = new LocalINIHelper(context);
                database = helper.getWritableDatabase();
                if (Read() < 0) {
                    for (int r = 0; r < DATA_LENGTH; r++) {
                        d[r] = 0;
                    }
                    Write();
                }
            }
        } catch (Exception e) {
            // Left unset, so the next construction tries to open the database again.
            helper = null;
        }
    }
    
    public int Read() {
        int k = -1;
        try {
            Cursor cursor = database.query("t", new String[]{"d"}, null, null, null, null, "a ASC");
            // On an empty table the cursor is already after the last row, so the loop reads
            // nothing, r stays 0 and -1 is returned.
            cursor.moveToFirst();
            int r = 0;
            while (r < DATA_LENGTH && !cursor.isAfterLast()) {
                d[r] = cursor.getInt(0);
                cursor.moveToNext();
                r++;
            }
            cursor.close();
            // Fewer than DATA_LENGTH rows counts as failure, even though the rows read have
            // already overwritten the start of d.
            if (r != DATA_LENGTH) return k;
            k = 0;
        } catch (Exception e) {
        }
        return k;
    }
    
    public void Write() {
        ContentValues contentValues = new ContentValues();
        try {
            begin();
            for (int r = 0; r < DATA_LENGTH; r++) {
                contentValues.put("a", r);
                contentValues.put("d", d[r]);
                // replace overwrites the row whose primary key a matches, or inserts it; the
                // single ContentValues can be reused because both keys are set on each pass.
                database.replace("t", null, contentValues);
            }
            commit();
        } catch (Exception e) {
            // Ending without setTransactionSuccessful discards every row of this write, so the
            // previously stored values remain.
            rollback();
        }
    }
    
    public void begin() {
        database.beginTransaction();
    }
    
    public void commit() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }
    
    public void rollback() {
        database.endTransaction();
    }
    
    public class LocalINIHelper extends SQLiteOpenHelper {

        public LocalINIHelper(Context context) {
            super(context, "data.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE t(a integer primary key, d integer not null);");
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and its stored values; the next construction then
            // finds no rows and writes zeros.
            db.execSQL("DROP TABLE t;");
            onCreate(db);
        }

    }
}
