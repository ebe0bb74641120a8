package unnamed;

import android.content.res.AssetFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads the text of an asset file descriptor as UTF-8. */
public final class FileReader {
    private FileReader() {
    }

    /**
     * Reads the declared length of the file (all of it when the length is unknown). A shorter file
     * is a ReadException, unless truncated is true, when the bytes there are make the text.
     */
    public static String readString(AssetFileDescriptor descriptor, boolean truncated) throws IOException, ReadException {
        long length = descriptor.getLength();
        if (length > Integer.MAX_VALUE) {
            throw new UnsupportedOperationException("Unsupported file length: " + length);
        }
        try (InputStream in = descriptor.createInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(length < 0 ? 8192 : (int) length);
            byte[] buffer = new byte[8192];
            int left = length < 0 ? Integer.MAX_VALUE : (int) length;
            int read;
            while (left > 0 && (read = in.read(buffer, 0, Math.min(buffer.length, left))) > 0) {
                out.write(buffer, 0, read);
                left -= read;
            }
            if (length >= 0 && left > 0 && !truncated) {
                throw new ReadException("File ended after " + out.size() + " of " + length + " bytes");
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
