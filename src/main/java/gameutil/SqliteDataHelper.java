/*
 * Read-only access to the engine's store: each call opens the database, runs one lookup per key
 * with a bound parameter, and closes it again in finally, so no handle stays open between calls.
 * getValue and getValues share open(), which looks in the app's databases folder first and then in
 * its files folder. Any exception is logged and turned into null, so a caller cannot tell a
 * missing database from a read error.
 */
package gameutil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.common.utils.LogUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * Reads the game engine's local key/value store: the SQLite database DB_NAME in the app's files
 * folder, table "data" (key TEXT PRIMARY KEY, value TEXT), which the engine writes. Nothing is
 * created here: without the database every value is null.
 */
public class SqliteDataHelper {

    public static final String DB_NAME = "jsb.sqlite";
    public static final String TABLE = "data";

    private static SQLiteDatabase open(Context context) {
        File file = context.getDatabasePath(DB_NAME);
        // The databases folder is tried first; the files folder is the fallback location for the
        // same file name.
        if (!file.exists()) {
            file = new File(context.getFilesDir(), DB_NAME);
        }
        if (!file.exists()) {
            return null;
        }
        // Opened read-only, so nothing here can change the engine's data.
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /** The value stored under key, or null. */
    public static String getValue(Context context, String key) {
        SQLiteDatabase db = null;
        try {
            db = open(context);
            if (db == null) {
                return null;
            }
            // try-with-resources closes the cursor before the finally block closes the database.
            try (Cursor cursor = db.rawQuery("SELECT value FROM " + TABLE + " WHERE key = ?", new String[]{key})) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        } catch (Exception e) {
            LogUtil.e("SqliteDataHelper", "getValue error: " + e.getMessage());
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /** A JSON object of the keys that have a value, e.g. {"coins":"20"}; null without the database. */
    public static String getValues(Context context, String[] keys) {
        SQLiteDatabase db = null;
        try {
            db = open(context);
            if (db == null) {
                return null;
            }
            JSONObject values = new JSONObject();
            for (String key : keys) {
                try (Cursor cursor = db.rawQuery("SELECT value FROM " + TABLE + " WHERE key = ?", new String[]{key})) {
                    // Keys with no row are left out: asking for {"coins","gems"} with only coins
                    // stored gives {"coins":"20"}, and an empty key array gives "{}".
                    if (cursor.moveToFirst()) {
                        values.put(key, cursor.getString(0));
                    }
                }
            }
            return values.toString();
        } catch (Exception e) {
            LogUtil.e("SqliteDataHelper", "getValues error: " + e.getMessage());
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
