/*
 * Creates and migrates the SQLite database that holds the wfc_profiles, wfc_events and volte_pref
 * tables. It does this through the SQLiteOpenHelper callbacks that the framework calls on first
 * creation, on a version change and on every open.
 */
package app.wfc.prefs;

import android.util.Log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class WfcDatabaseHelper extends SQLiteOpenHelper {
    public WfcDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        Log.d("[UNWFC]-- SPR-Prov", "Creating database with version 3");
        // onCreate builds the full current schema directly, so a fresh install never runs
        // onUpgrade; only volte_pref uses IF NOT EXISTS.
        db.execSQL("CREATE TABLE wfc_profiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, ap_ssid VARCHAR, ap_enabled INTEGER DEFAULT 0, last_modified LONG);");
        db.execSQL("CREATE TABLE wfc_events (_id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, wfc_event VARCHAR, last_modified LONG);");
        db.execSQL("CREATE TABLE IF NOT EXISTS volte_pref (pref_changed VARCHAR PRIMARY KEY);");
    }

    /**
     * This override replaces SQLiteOpenHelper's default, which throws on a downgrade; here the
     * downgrade only logs and leaves the tables as they are.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("[UNWFC]-- SPR-Prov", "Downgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onOpen(SQLiteDatabase db) {
        Log.d("[UNWFC]-- SPR-Prov", "Database has been opened for operations.");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("[UNWFC]-- SPR-Prov", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Applies each step from oldVersion+1 through newVersion, and only step 3 adds volte_pref.
        // An upgrade from 1 or 2 to 3 creates the table, while one starting at 3 or later changes
        // nothing; IF NOT EXISTS covers a table that is already present.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            if (version == 3) {
                db.execSQL("CREATE TABLE IF NOT EXISTS volte_pref (pref_changed VARCHAR PRIMARY KEY);");
            }
        }
    }
}
