/*
 * Collects error entries and renders them as indented JSON. Entries arrive through addError
 * (ErrorItem), addDetailedError and addErrorMessage (ErrorDetail), or through
 * ResponseBase.parseErrors, which adds directly to errors. toString chooses the shape from format:
 * format 0 writes ErrorDetail fields plus extras, and any other format writes ErrorItem fields.
 * The list accepts either kind, but toString casts every element to the kind its format expects,
 * so callers must add only that kind.
 */
package app.messaging2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorResponse extends ResponseBase {
    /**
     * Format is fixed at construction; only the value 0 selects the detailed layout in toString.
     */
    public final int format;
    public final ArrayList errors;
    
    public ErrorResponse(int type) {

        // Uses ResponseBase's constructor that does nothing, instead of the one that builds a
        // throwaway map.
        super(0);
        format = type;
        // Format 0 holds ErrorDetail entries, any other format ErrorItem entries
        switch(type) {
            case 1:
                errors = new ArrayList<ErrorItem>();
                break;
            default:
                errors = new ArrayList<ErrorDetail>();
                break;
        }
    }

    public final void addError(int code, String reasonCode, String systemMessage, String userMessage) {
        ErrorItem errorItem = new ErrorItem();
        errorItem.code = code;
        errorItem.reasonCode = reasonCode;
        errorItem.systemMessage = systemMessage;
        errorItem.userMessage = userMessage;
        errors.add(errorItem);
    }

    public final void addDetailedError(int code, String friendlyDescription, String message, String system, String systemCode, HashMap map) {
        ErrorDetail detail = new ErrorDetail();
        detail.code = code;
        detail.friendlyDescription = friendlyDescription;
        detail.message = message;
        detail.system = system;
        detail.systemCode = systemCode;
        if (map != null && !map.isEmpty()) {
            detail.extras.putAll(map);
        }
        errors.add(detail);
    }

    /**
     * Creates an entry with only code and message set. ClientCredentialsAuth uses this with code
     * 13 and the rejected token's JSON.
     */
    public final void addErrorMessage(String message, int code) {
        addDetailedError(code, null, message, null, null, null);
    }

    @Override
    public final String toString() {
        try {
            JSONObject json;
            String str = "";

            switch(this.format) {
                // Handles every format except 0. putOpt leaves out keys whose value is null, while
                // code is always written.
                default:

                      try {
                          json = new JSONObject();
                          JSONArray array = new JSONArray();
                      
                          Iterator iterator = errors.iterator();
                          while (iterator.hasNext()) {
                              ErrorItem errorItem = (ErrorItem)iterator.next();
                              JSONObject item = new JSONObject();
                              
                              item.putOpt("code", Integer.valueOf(errorItem.code));
                              item.putOpt("reasonCode", errorItem.reasonCode);
                              item.putOpt("systemMessage", errorItem.systemMessage);
                              item.putOpt("userMessage", errorItem.userMessage);
                              array.put(item);
                          
                          }
                          // With no entries the "errors" key is left out and the result is "{}".
                          if (array.length() > 0)
                              json.put("errors", array); 
                      } catch (JSONException e) {
                          // A JSONException discards any partly built output and yields an empty
                          // object.
                          json = new JSONObject();
                        
                      } 
                      
                      // toString(4) indents nested levels by four spaces.
                      String itemsText = json.toString(4);
                      return itemsText;

                // Although it is listed after default, format 0 matches here.
                case 0:    

                    try {
                        json = new JSONObject();
                        JSONArray array = new JSONArray();
                        
                        Iterator iterator = errors.iterator();
                        while (iterator.hasNext()) {
                        
                            ErrorDetail errorDetail = (ErrorDetail) iterator.next(); 

                            JSONObject item = new JSONObject();
                            item.put("code", errorDetail.code);
                                        
                            // Each string field is written only when it is non-null and non-empty;
                            // an empty message is omitted just like a null one.
                            if (errorDetail.friendlyDescription != null && errorDetail.friendlyDescription.length() != 0) {
                                item.put("friendlyDescription", errorDetail.friendlyDescription);
                            }
                                        
                            if (errorDetail.message != null && errorDetail.message.length() != 0) {                  
                                item.put("message", errorDetail.message); 
                            } 
                               
                            if (errorDetail.system != null && errorDetail.system.length() != 0) {
                                item.put("system", errorDetail.system);
                            } 
                              
                            if (errorDetail.systemCode != null && errorDetail.systemCode.length() != 0) {
                                item.put("systemCode", errorDetail.systemCode);
                            } 
                                        
                            // Extras are written after the fixed fields, so an extra with the same
                            // name, such as "friendlyDescription" from parseErrors, replaces that
                            // value. Each value is cast to String.
                            if (!errorDetail.extras.isEmpty()) {
                                for (Map.Entry entry : (Set<Map.Entry>) errorDetail.extras.entrySet()) {
                                    item.put((String)entry.getKey(), (String)entry.getValue());
                                }
                                
                            } 
                            array.put(item);
                        }
                        if (array.length() > 0)
                            json.put("errors", array); 
                      } catch (JSONException e) {
                          json = new JSONObject();
                      } 
                      
                      str = json.toString(4);
            }

            return str;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable pass without a throws clause. The
        // RuntimeException return type lets callers write "throw rethrow(...)" so the compiler
        // sees the path end.
        throw (T) thrown;
    }
}
