/*
 * Base for parsed replies. parseErrors turns the "errors" array of a JSON object into a format-0
 * ErrorResponse and never throws JSONException to its caller.
 */
package app.messaging2;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the parsed SMF replies; parseErrors reads an "errors" reply.
 */
public abstract class ResponseBase {
    public static final String[] servicePackages = {"com.valsaro.dm.ms.services", "com.evdaro.ms.smf.services", "com.evdaro.ms.smf.carrierhub", "com.valsaro.ms.smf.carrierhub"};

    public static final ComponentFactory serializer = new ComponentFactory();

    /**
     * The map is created and discarded; nothing keeps it.
     */
    public ResponseBase() {
        new HashMap();
    }

    public static ErrorResponse parseErrors(JSONObject json) {
        ErrorResponse response = new ErrorResponse(0);
        JSONArray jsonArray;
        int length;
        try {
            // A missing "errors" key, or a value that is not an array, yields an empty response.
            if (!json.has("errors")) {
                return response;
            }
            jsonArray = json.getJSONArray("errors");
            length = jsonArray.length();
        } catch (JSONException e) {
            return response;
        }
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ErrorDetail errorDetail = new ErrorDetail();
                // An entry without an integer code throws here and is skipped whole. A failing
                // getString on any later key also drops the entry, because it is added only at the
                // end.
                errorDetail.code = jsonObject.getInt("code");
                if (jsonObject.has("friendlyDescription")) {
                    errorDetail.friendlyDescription = jsonObject.getString("friendlyDescription");
                }
                if (jsonObject.has("message")) {
                    errorDetail.message = jsonObject.getString("message");
                }
                if (jsonObject.has("system")) {
                    errorDetail.system = jsonObject.getString("system");
                }
                if (jsonObject.has("systemCode"))
                    errorDetail.systemCode = jsonObject.getString("systemCode");
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // friendlyDescription is not excluded, so it is stored both in its field and
                    // in extras.
                    if (!"code".equals(key) && !"message".equals(key) && !"system".equals(key) && !"systemCode".equals(key)) {
                        HashMap hashMap = errorDetail.extras;
                        String str = jsonObject.getString(key);
                        hashMap.put(key, str);
                    }
                }
                response.errors.add(errorDetail);
            } catch (JSONException e) {
                // A malformed entry is skipped
            }
        }
        return response;
    }

    /**
     * Used by subclasses that need no setup; the argument is ignored.
     */
    public ResponseBase(int ignored) {}
}
