/*
 * Serializes the Gson element held by a JsonString by delegating to Gson's built-in JSON_ELEMENT
 * type adapter.
 */
package unnamed;

import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Writes JSON elements (Gson's element adapter). */
public final class ElementAdapter {
    public void writeElement(JsonString element, JsonWriter writer) throws IOException {
        TypeAdapters.JSON_ELEMENT.write(writer, element.element);
    }
}
