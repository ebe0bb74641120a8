/*
 * Declares the object-to-JSON contract on Gson's streaming JsonReader and JsonWriter, and offers
 * two wrappers. nullSafe consumes a JSON null and returns null, writes a null value as JSON null,
 * and delegates everything else. of adapts a Gson TypeAdapter. In both wrappers, IOException from
 * the reader calls made inside the wrapper becomes JsonReadException, while writing still lets
 * IOException through.
 */
package unnamed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/** Converts values to and from JSON streams (Gson's TypeAdapter). */
public abstract class ValueAdapter {
    public abstract Object read(JsonReader reader) throws MalformedURLException, UnknownHostException, JsonReadException;

    public abstract void write(JsonWriter writer, Object value) throws IOException;

    /** This adapter with nulls written and read as JSON null. */
    public ValueAdapter nullSafe() {
        // Captured because inside the anonymous class this would name the wrapper, not the adapter
        // being wrapped.
        ValueAdapter adapter = this;
        return new ValueAdapter() {
            @Override
            public Object read(JsonReader reader) throws MalformedURLException, UnknownHostException, JsonReadException {
                try {
                    if (reader.peek() == com.google.gson.stream.JsonToken.NULL) {
                        // peek only inspects the token; nextNull consumes it, so the wrapped
                        // adapter never sees the null.
                        reader.nextNull();
                        return null;
                    }
                } catch (IOException e) {
                    throw new JsonReadException(e);
                }
                return adapter.read(reader);
            }

            @Override
            public void write(JsonWriter writer, Object value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                } else {
                    adapter.write(writer, value);
                }
            }
        };
    }

    /** A ValueAdapter doing the work of a Gson TypeAdapter. */
    public static ValueAdapter of(com.google.gson.TypeAdapter<?> gsonAdapter) {
        // The cast is unchecked, so write hands any Object to the Gson adapter without a type
        // check here.
        @SuppressWarnings("unchecked")
        com.google.gson.TypeAdapter<Object> typed = (com.google.gson.TypeAdapter<Object>) gsonAdapter;
        return new ValueAdapter() {
            @Override
            public Object read(JsonReader reader) throws JsonReadException {
                try {
                    return typed.read(reader);
                } catch (IOException e) {
                    throw new JsonReadException(e);
                }
            }

            @Override
            public void write(JsonWriter writer, Object value) throws IOException {
                typed.write(writer, value);
            }
        };
    }
}
