package unnamed;

import com.google.gson.JsonSerializer;

/** A custom serializer (Gson's JsonSerializer); its presence makes an adapter write by itself. */
public interface TypeContext extends JsonSerializer<Object> {
}
