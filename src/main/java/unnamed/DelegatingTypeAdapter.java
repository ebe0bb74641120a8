/*
 * A Gson type adapter that writes coded values as a "name (code)" string when a serializer is
 * present, and otherwise hands reads and writes to a delegate adapter. The delegate is built on
 * first need by adapterFactory.createAdapter(skipPast, typeToken) and cached in a volatile field
 * that read, write and nullSafe all share. Reading never uses the serializer, so it always goes
 * through the delegate.
 */
package unnamed;

import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public final class DelegatingTypeAdapter extends TypeAdapterBase {
   public final JsonSerializer<Object> serializer;

   /**
    * Null until the first read, write or nullSafe call needs it; each later call reuses the cached
    * adapter.
    */
   public volatile ValueAdapter delegate;
   public final AdapterFactory adapterFactory;

   public final TypeKey typeToken;
   public final TypeAdapterFactory skipPast;
   public final boolean nullSafe;

   public DelegatingTypeAdapter(JsonSerializer<Object> serializer, AdapterFactory adapterFactory, TypeKey typeToken,
                         TypeAdapterFactory skipPast, boolean nullSafe) {
      this.serializer = serializer;
      this.adapterFactory = adapterFactory;
      this.typeToken = typeToken;
      this.skipPast = skipPast;
      this.nullSafe = nullSafe;
   }

   @Override
   public final Object read(JsonReader reader) throws MalformedURLException, UnknownHostException, JsonReadException {
      // The volatile field is read once into a local, so the null check and the use see the same
      // adapter.
      ValueAdapter current = this.delegate;
      ValueAdapter adapter;
      if(current != null) {
         adapter = current;
      } else {
         adapter = this.adapterFactory.createAdapter(this.skipPast, this.typeToken);
         this.delegate = adapter;
      }

      return adapter.read(reader);
   }

   @Override
   public final void write(JsonWriter writer, Object value) throws IOException {
      // Without a serializer, writes go to the delegate; with one, the value is written as a string
      // "name (code)", e.g. "RED (3)".
      if(this.serializer == null) {
         ValueAdapter current = this.delegate;
         ValueAdapter adapter;
         if(current != null) {
            adapter = current;
         } else {
            adapter = this.adapterFactory.createAdapter(this.skipPast, this.typeToken);
            this.delegate = adapter;
         }

         adapter.write(writer, value);
      } else {
         // When nullSafe is false, a null value gets past this check and coded.name() throws
         // NullPointerException.
         if(this.nullSafe && value == null) {
            writer.nullValue();
         } else {
            Type type = this.typeToken.type;
            // The value must be a CodedValue, or the cast throws ClassCastException.
            CodedValue coded = (CodedValue)value;
            StringBuilder text = new StringBuilder();
            text.append(coded.name());
            text.append(" (");
            text.append(coded.code);
            text.append(")");
            JsonString element = new JsonString(text.toString());
            ElementAdapter elementAdapter = Adapters.element;
            elementAdapter.getClass();
            // The built text is wrapped as a JsonString and written through the shared
            // Adapters.element adapter, so it comes out as a JSON string.
            elementAdapter.writeElement(element, writer);
         }

      }
   }

   /**
    * Without a serializer, the delegate itself is returned, created first if needed, rather than a
    * wrapper around this adapter.
    */
   @Override
   public final ValueAdapter nullSafe() {
      ValueAdapter result;
      // With a serializer, write already handles null, so this adapter is returned itself.
      if(this.serializer != null) {
         result = this;
      } else {
         ValueAdapter current = this.delegate;
         if(current != null) {
            result = current;
         } else {
            result = this.adapterFactory.createAdapter(this.skipPast, this.typeToken);
            this.delegate = result;
         }
      }

      return result;
   }
}
