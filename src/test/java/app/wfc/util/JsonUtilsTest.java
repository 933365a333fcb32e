/*
 * Checks two JSON helpers on Gson trees. mergeJson combines a base with an override so that the
 * override's values win key by key, while nested objects are merged rather than replaced and
 * neither input is changed. isNonEmptyJson must reject null, JSON null, and empty objects and
 * arrays.
 */
package app.wfc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

public class JsonUtilsTest {

    @Test
    public void overrideWinsAndNestedObjectsAreMerged() {
        JsonElement base = JsonParser.parseString("{\"a\":1,\"b\":true,\"n\":{\"x\":1,\"y\":2}}");
        JsonElement override = JsonParser.parseString("{\"b\":false,\"c\":\"s\",\"n\":{\"y\":3}}");

        // Trace: "b" true becomes false from the override, and "c" exists only in the override so
        // it is added. Because "n" is merged, "n.x"=1 is kept from the base and "n.y" goes from 2
        // to 3.
        JsonObject merged = JsonUtils.mergeJson(base, override).getAsJsonObject();

        assertEquals(1, merged.get("a").getAsInt());
        assertFalse(merged.get("b").getAsBoolean());
        assertEquals("s", merged.get("c").getAsString());
        assertEquals(1, merged.getAsJsonObject("n").get("x").getAsInt());
        assertEquals(3, merged.getAsJsonObject("n").get("y").getAsInt());
        // the inputs stay unchanged
        assertTrue(base.getAsJsonObject().get("b").getAsBoolean());
    }

    @Test
    public void emptyAndNullAreNotNonEmpty() {
        assertFalse(JsonUtils.isNonEmptyJson(null));
        assertFalse(JsonUtils.isNonEmptyJson(JsonNull.INSTANCE));
        assertFalse(JsonUtils.isNonEmptyJson(new JsonObject()));
        assertFalse(JsonUtils.isNonEmptyJson(JsonParser.parseString("[]")));
        assertTrue(JsonUtils.isNonEmptyJson(JsonParser.parseString("[1]")));
        // An object whose only value is 0 still counts as non-empty, because only the presence of
        // members matters, not their values.
        assertTrue(JsonUtils.isNonEmptyJson(JsonParser.parseString("{\"k\":0}")));
    }
}
