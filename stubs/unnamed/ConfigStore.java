// Stand-in for a Google-internal config client (not served here): keeps configs by name in memory and writes them to files on request.
package unnamed;

import com.google.protobuf.ByteString;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentHashMap;

/** Saved configs by name; persist writes one to dir/name, read falls back to that file. */
public final class ConfigStore {
    public final File dir;
    private final ConcurrentHashMap<String, byte[]> saved = new ConcurrentHashMap<>();

    public ConfigStore(File dir) {
        this.dir = dir;
    }

    public void save(ByteString payload, ConfigSerializer serializer, String name) {
        saved.put(name, serializer.toBytes(payload));
    }

    /** The saved config, else the one in its file, else null. */
    public ByteString read(String name) throws IOException {
        byte[] data = saved.get(name);
        if (data == null) {
            File file = new File(dir, name);
            if (!file.exists()) {
                return null;
            }
            data = Files.readAllBytes(file.toPath());
        }
        return ConfigSerializer.INSTANCE.fromBytes(data);
    }

    /** Writes the saved config to its file; false when none is saved. */
    public boolean persist(String name) throws IOException {
        byte[] data = saved.get(name);
        if (data == null) {
            return false;
        }
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), data);
        return true;
    }
}
