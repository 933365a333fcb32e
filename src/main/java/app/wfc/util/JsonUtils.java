package app.wfc.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * JSON helpers for the SIM based config loader.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * Overlays override on base. Objects are merged key by key, recursively; any other value in
     * override replaces the one in base. Neither argument is changed. A missing or JSON null
     * override gives base.
     */
    public static JsonElement mergeJson(JsonElement base, JsonElement override) {
        if (override == null || override.isJsonNull()) {
            return base;
        }
        if (base == null || base.isJsonNull() || !base.isJsonObject() || !override.isJsonObject()) {
            return override.deepCopy();
        }
        JsonObject merged = base.getAsJsonObject().deepCopy();
        for (Map.Entry<String, JsonElement> entry : override.getAsJsonObject().entrySet()) {
            merged.add(entry.getKey(), mergeJson(merged.get(entry.getKey()), entry.getValue()));
        }
        return merged;
    }

    /**
     * True for an object or array with at least one member, and for any primitive. Null, JSON
     * null and empty containers give false.
     */
    public static boolean isNonEmptyJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return false;
        }
        if (element.isJsonObject()) {
            return element.getAsJsonObject().size() > 0;
        }
        if (element.isJsonArray()) {
            return element.getAsJsonArray().size() > 0;
        }
        return true;
    }
}
