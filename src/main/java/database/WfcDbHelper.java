package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Map;

import app.wfc.e911.TmoDefaultE911Helper;

import ts43.provisioning.ProvisioningConfig;

/**
 * The database of WfcContentProvider: table WfcSettings holds one row per entry of the bundled
 * config asset, and table wfc_fw_support one row of framework flags. The asset's version is the
 * database version, so a newer asset rebuilds both tables.
 */
public final class WfcDbHelper extends SQLiteOpenHelper {
    public final TmoDefaultE911Helper configStore;

    public WfcDbHelper(Context context, TmoDefaultE911Helper configStore) {
        // readXmlElement keeps the asset's version in phoneId; it stays 0 when the asset could not
        // be read, and SQLite versions start at 1
        super(context, "wfc.db", null, Math.max(1, configStore.phoneId));
        this.configStore = configStore;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE WfcSettings (_id INTEGER PRIMARY KEY AUTOINCREMENT, operatornumeric TEXT, salescode TEXT, gid1 TEXT, gid2 TEXT, networkcode TEXT, provisioning_type TEXT, ui_type TEXT, configure_elements TEXT)");
        db.execSQL("CREATE TABLE wfc_fw_support (_id INTEGER PRIMARY KEY AUTOINCREMENT, launch_state INTEGER DEFAULT 0, notify_help INTEGER DEFAULT 0, preference_menu INTEGER DEFAULT 0)");
        // WfcSettingsDb updates this row without a selection
        ContentValues flags = new ContentValues();
        flags.put("launch_state", 0);
        db.insert("wfc_fw_support", null, flags);
        Map entries = (Map) configStore.store;
        if (entries == null) {
            return;
        }
        for (Object value : entries.values()) {
            ProvisioningConfig entry = (ProvisioningConfig) value;
            ContentValues row = new ContentValues();
            row.put("operatornumeric", entry.mccMnc);
            row.put("salescode", entry.salesCode);
            row.put("gid1", entry.gid1);
            row.put("gid2", entry.gid2);
            row.put("networkcode", entry.networkCode);
            row.put("provisioning_type", entry.provisioningType);
            row.put("ui_type", entry.uiType);
            row.put("configure_elements", entry.configureElements);
            db.insert("WfcSettings", null, row);
        }
        Log.i("[UNWFC]-- CP", "WfcSettings rows: " + entries.size());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS WfcSettings");
        db.execSQL("DROP TABLE IF EXISTS wfc_fw_support");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
