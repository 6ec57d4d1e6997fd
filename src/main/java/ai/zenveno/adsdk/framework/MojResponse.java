/*
 * Parses the whole reply in the constructor and keeps only its data member, converted by Gson to
 * the given class. The constructor throws if the reply is not a JSON object, or if data is missing
 * or JSON null.
 */
package ai.zenveno.adsdk.framework;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/** The server's reply envelope {"code":..,"data":{..}}; an unparseable reply throws. */
public class MojResponse {

    private final Object data;

    public MojResponse(Class dataClass, String response) {
        JsonElement data = JsonParser.parseString(response).getAsJsonObject().get("data");
        // For example, a reply of {"code":0} throws here instead of producing a null data object.
        if (data == null || data.isJsonNull()) {
            throw new JsonParseException("no data in reply");
        }
        this.data = new Gson().fromJson(data, dataClass);
    }

    public Object getData() {
        return data;
    }
}
