package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;

/** JSON token writer (Gson's JsonWriter). */
public class JsonOutput extends JsonWriter {
    public JsonOutput(Writer out) {
        super(out);
    }

    public void writeNull() throws IOException {
        nullValue();
    }
}
