/*
 * Finds a font's emoji metadata by walking its OpenType table directory to the meta table, then
 * that table's data maps to the wanted entry, and wraps that entry as a flatbuffer.
 */
package unnamed;

import androidx.emoji2.text.flatbuffer.MetadataList;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Static helpers under one name. */
public final class MetadataParser {
    private MetadataParser() {
    }

    /**
     * The emoji metadata of a font file: the flatbuffer in the "Emji" entry of the font's "meta"
     * table (emoji2's MetadataListReader).
     */
    public static MetadataList parse(ByteBuffer font) throws IOException {
        // A duplicate keeps the caller's buffer position and byte order untouched; font tables are
        // big-endian.
        ByteBuffer buffer = font.duplicate().order(ByteOrder.BIG_ENDIAN);
        buffer.position(4);
        // The table count is an unsigned 16-bit value after the 4-byte version.
        int tableCount = buffer.getShort() & 0xFFFF;
        buffer.position(12);
        long metaOffset = -1;
        // Each table record is 16 bytes (tag, checksum, offset, length); only tag and offset are
        // kept.
        for (int i = 0; i < tableCount; i++) {
            int tag = buffer.getInt();
            buffer.getInt();
            long offset = buffer.getInt() & 0xFFFFFFFFL;
            buffer.getInt();
            if (tag == 0x6D657461) {
                metaOffset = offset;
                break;
            }
        }
        if (metaOffset < 0) {
            throw new IOException("Cannot read metadata.");
        }
        // The data map count sits 12 bytes into the meta table, after three 32-bit header fields.
        buffer.position((int) metaOffset + 12);
        long mapCount = buffer.getInt() & 0xFFFFFFFFL;
        for (long i = 0; i < mapCount; i++) {
            int tag = buffer.getInt();
            long dataOffset = buffer.getInt() & 0xFFFFFFFFL;
            buffer.getInt();
            if (tag == 0x456D6A69) {
                // A data map's offset counts from the start of the meta table, so both offsets are
                // added.
                buffer.position((int) (metaOffset + dataOffset));
                // The flatbuffer inside is little-endian, so the slice's order is switched.
                return MetadataList.getRootAsMetadataList(buffer.slice().order(ByteOrder.LITTLE_ENDIAN));
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
