package unnamed;

import com.google.gson.stream.JsonReader;

import java.io.Reader;

/** JSON token reader (Gson's JsonReader). */
public class JsonInput extends JsonReader {
    public JsonInput(Reader in) {
        super(in);
    }
}
