package unnamed;

import com.google.gson.JsonPrimitive;

/** A JSON string element (Gson's JsonPrimitive). */
public final class JsonString {
    public final JsonPrimitive element;

    public JsonString(String value) {
        this.element = new JsonPrimitive(value);
    }
}
