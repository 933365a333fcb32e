package app.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.wfc.util.JsonUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Per-SIM overrides of the SIM based config, read from "imsupdate.json" in the slot's network
 * config path (WfcUtil2.getNwPath). The file has the layout of simbasedconfig.json: a
 * "simbasedconfig" array of objects keyed by "mnoname". The MD5 of the file is kept in the slot's
 * SIM config preferences (Md5Cache), so a new or edited file is reported as changed once.
 */
public final class ImsUpdateConfig {
    public static final String FILE_NAME = "imsupdate.json";
    public static final HashMap instances = new HashMap();

    public Context context;
    public int phoneId;
    public boolean initialized;
    public boolean changed;
    public JsonElement update = JsonNull.INSTANCE;

    /**
     * One instance per phoneId, never null. The file is read on first use (initialize).
     */
    public static ImsUpdateConfig load(Context context, int phoneId) {
        synchronized (instances) {
            if (!instances.containsKey(phoneId)) {
                ImsUpdateConfig config = new ImsUpdateConfig();
                config.context = context;
                config.phoneId = phoneId;
                instances.put(phoneId, config);
            }
            return (ImsUpdateConfig) instances.get(phoneId);
        }
    }

    public File getFile() {
        return new File(WfcUtil2.getNwPath(this.phoneId), FILE_NAME);
    }

    /**
     * Reads and parses the file and compares its MD5 with the stored one. A missing or unreadable
     * file counts as empty (hash ""). The new hash is stored when it differs.
     */
    public synchronized void initialize() {
        byte[] content = new byte[0];
        File file = getFile();
        if (file.isFile()) {
            try {
                content = Files.readAllBytes(file.toPath());
            } catch (IOException | SecurityException e) {
                Log.e("[UNWFC]-- ImsUpdateConfig", "read failed: " + e.getMessage());
            }
        }
        String hash = content.length == 0 ? "" : Md5Cache.toMd5Hex(content);
        SharedPreferences prefs = Md5Cache.getInstance(this.context, this.phoneId).prefs;
        String storedHash = prefs == null ? "" : prefs.getString(Md5Cache.HASH_KEY, "");
        this.changed = !hash.equals(storedHash);
        if (this.changed && prefs != null) {
            prefs.edit().putString(Md5Cache.HASH_KEY, hash).apply();
        }
        JsonElement parsed = JsonNull.INSTANCE;
        if (content.length != 0) {
            try {
                parsed = JsonParser.parseString(new String(content, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                Log.e("[UNWFC]-- ImsUpdateConfig", "parse failed: " + e.getMessage());
            }
        }
        this.update = parsed;
        this.initialized = true;
        Log.i("[UNWFC]-- ImsUpdateConfig", "initialize phoneId: " + this.phoneId + " changed: " + this.changed);
    }

    /**
     * Returns config with the file's entry for the same "mnoname" (ignoring case) merged over it,
     * or config itself when the file has no such entry.
     */
    public JsonElement merge(JsonElement config) {
        synchronized (this) {
            if (!this.initialized) {
                initialize();
            }
        }
        if (config == null || !config.isJsonObject() || !this.update.isJsonObject()) {
            return config;
        }
        JsonElement name = config.getAsJsonObject().get(SimBasedConfig.MNO_NAME_KEY);
        JsonElement entries = this.update.getAsJsonObject().get("simbasedconfig");
        if (name == null || !name.isJsonPrimitive() || entries == null || !entries.isJsonArray()) {
            return config;
        }
        for (JsonElement entry : entries.getAsJsonArray()) {
            if (!entry.isJsonObject()) {
                continue;
            }
            JsonElement entryName = entry.getAsJsonObject().get(SimBasedConfig.MNO_NAME_KEY);
            if (entryName != null && entryName.isJsonPrimitive() && entryName.getAsString().equalsIgnoreCase(name.getAsString())) {
                return JsonUtils.mergeJson(config, entry);
            }
        }
        return config;
    }
}
