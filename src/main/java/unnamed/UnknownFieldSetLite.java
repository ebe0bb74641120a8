/*
 * Stores protobuf fields a message did not recognise as parallel arrays of wire tags and values,
 * filled through addField while the set is mutable. writeTo emits the fields again in the order
 * they were added, branching on the wire type in the low three bits of each tag, and
 * getSerializedSize computes and caches the byte length of that same output. Equality and hashing
 * look only at the first count entries, so spare array capacity never affects them.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSetLite {
    /**
     * Shared empty instance; it is not mutable, so addField on it fails.
     */
    public static final UnknownFieldSetLite DEFAULT_INSTANCE = new UnknownFieldSetLite(0, new int[0], new Object[0], false);
    public int count;
    public boolean mutable;
    public int[] tags;
    public Object[] values;
    /**
     * -1 until getSerializedSize first runs; after that the cached total is returned unchanged.
     */
    public int memoizedSerializedSize = -1;

    public UnknownFieldSetLite(int count, int[] tags, Object[] values, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public static UnknownFieldSetLite newMutableInstance() {
        // Mutable instances start with room for eight fields.
        return new UnknownFieldSetLite(0, new int[8], new Object[8], true);
    }

    public final void writeTo(CodedOutputWriter writer) throws IOException {
        if (this.count != 0) {
            for (int i = 0; i < this.count; i++) {
                int tag = this.tags[i];
                Object value = this.values[i];
                // A tag packs the field number above three wire-type bits: tag 26 is field 3 with
                // wire type 2, length-delimited.
                int fieldNumber = tag >>> 3;
                int wireType = tag & 7;
                if (wireType != WireFormat.WIRETYPE_VARINT) {
                    if (wireType == WireFormat.WIRETYPE_FIXED64) {
                        long longValue = ((Long) value).longValue();
                        ((CodedOutputStream) writer.output).writeFixed64(fieldNumber, longValue);
                    } else if (wireType == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                        ByteString bytes = (ByteString) value;
                        ((CodedOutputStream) writer.output).writeBytes(fieldNumber, bytes);
                    } else if (wireType == WireFormat.WIRETYPE_START_GROUP) {
                        ((CodedOutputStream) writer.output).writeTag(fieldNumber, WireFormat.WIRETYPE_START_GROUP);
                        ((UnknownFieldSetLite) value).writeTo(writer);
                        ((CodedOutputStream) writer.output).writeTag(fieldNumber, WireFormat.WIRETYPE_END_GROUP);
                    } else if (wireType == WireFormat.WIRETYPE_FIXED32) {
                        int intValue = ((Integer) value).intValue();
                        ((CodedOutputStream) writer.output).writeFixed32(fieldNumber, intValue);
                    } else {
                        // Any other wire type, including an end-group tag on its own, is rejected.
                        ExceptionUtils.raise(new InvalidWireTypeException());
                        return;
                    }
                } else {
                    // Varints are written as unsigned 64-bit values, so a negative long takes ten
                    // bytes.
                    long longValue = ((Long) value).longValue();
                    ((CodedOutputStream) writer.output).writeUInt64(fieldNumber, longValue);
                }
            }
        }
    }

    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int total = 0;
        for (int i = 0; i < this.count; i++) {
            int tag = this.tags[i];
            int fieldNumber = tag >>> 3;
            int wireType = tag & 7;
            int fieldSize;
            // (352 - leadingZeros * 9) >>> 6 is the varint length of a 32-bit value
            if (wireType == WireFormat.WIRETYPE_VARINT) {
                long longValue = ((Long) this.values[i]).longValue();
                // Example: field 3 shifted is 24, with 27 leading zeros, so (352 - 243) >>> 6
                // gives 1 byte; the value 300 has 55 leading zeros, so (640 - 495) >>> 6 gives 2
                // bytes, 3 in total. A zero value still counts as 1 byte.
                fieldSize = (352 - Integer.numberOfLeadingZeros(fieldNumber << 3) * 9 >>> 6)
                        + (640 - Long.numberOfLeadingZeros(longValue) * 9 >>> 6);
            } else if (wireType == WireFormat.WIRETYPE_FIXED64) {
                ((Long) this.values[i]).getClass();
                // A fixed 64-bit value always takes 8 bytes after its tag; the getClass call above
                // only forces the cast and a null check.
                fieldSize = (352 - Integer.numberOfLeadingZeros(fieldNumber << 3) * 9 >>> 6) + 8;
            } else if (wireType == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                ByteString bytes = (ByteString) this.values[i];
                int tagBits = Integer.numberOfLeadingZeros(fieldNumber << 3) * 9;
                int length = bytes.size();
                // A length-delimited field adds a varint of its length and then the bytes
                // themselves.
                fieldSize = (352 - tagBits >>> 6) + ((SizeMath.varintSizeTerm(length, 9, 352) >>> 6) + length);
            } else if (wireType == WireFormat.WIRETYPE_START_GROUP) {
                // A group counts its tag size twice, for the start and end tags with the same
                // field number, plus the nested set's size.
                fieldSize = (352 - Integer.numberOfLeadingZeros(fieldNumber << 3) * 9 >>> 6 << 1)
                        + ((UnknownFieldSetLite) this.values[i]).getSerializedSize();
            } else if (wireType == WireFormat.WIRETYPE_FIXED32) {
                ((Integer) this.values[i]).getClass();
                fieldSize = (352 - Integer.numberOfLeadingZeros(fieldNumber << 3) * 9 >>> 6) + 4;
            } else {
                throw new IllegalStateException(new InvalidWireTypeException());
            }
            total = fieldSize + total;
        }
        this.memoizedSerializedSize = total;
        return total;
    }

    public final void addField(int tag, Object value) {
        if (this.mutable) {
            // Grows the arrays before writing at index count; on an immutable set the call fails
            // instead.
            ensureCapacity(this.count + 1);
            int[] tags = this.tags;
            int index = this.count;
            tags[index] = tag;
            this.values[index] = value;
            this.count = index + 1;
            return;
        }
        Failures.unsupported();
    }

    public final void ensureCapacity(int minCapacity) {
        int[] tags = this.tags;
        if (minCapacity > tags.length) {
            int count = this.count;
            // Grows to one and a half times the count when that is enough, else to the requested
            // size, never below 8: count 8 needing 9 becomes 12.
            int half = count / 2;
            int grown = half + count;
            if (grown >= minCapacity) {
                minCapacity = grown;
            }
            if (minCapacity < 8) {
                minCapacity = 8;
            }
            // Both arrays are copied to the same length so they stay parallel.
            this.tags = Arrays.copyOf(tags, minCapacity);
            this.values = Arrays.copyOf(this.values, minCapacity);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Tags are compared first, as a cheaper pass, before values are compared with equals.
        if (this != obj) {
            if (obj == null || !(obj instanceof UnknownFieldSetLite)) {
                return false;
            }
            UnknownFieldSetLite other = (UnknownFieldSetLite) obj;
            int count = this.count;
            if (count != other.count) {
                return false;
            }
            int[] tags = this.tags;
            int[] otherTags = other.tags;
            for (int i = 0; i < count; i++) {
                if (tags[i] != otherTags[i]) {
                    return false;
                }
            }
            Object[] values = this.values;
            Object[] otherValues = other.values;
            int valueCount = this.count;
            for (int i = 0; i < valueCount; i++) {
                if (!values[i].equals(otherValues[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes count, tags and values in the same order that equals checks them, over only the
        // first count entries, so equal sets hash alike.
        int hash = this.count + 527;
        int[] tags = this.tags;
        int valuesHash = 17;
        int tagsHash = 17;
        for (int i = 0; i < this.count; i++) {
            tagsHash = (tagsHash * 31) + tags[i];
        }
        int combined = (hash * 31) + tagsHash;
        Object[] values = this.values;
        for (int i = 0; i < this.count; i++) {
            valuesHash = (valuesHash * 31) + values[i].hashCode();
        }
        return (combined * 31) + valuesHash;
    }
}
