// Stand-in for Play services' SafeParcelWriter (not served here): numbered, size-prefixed entries in a Parcel.
package unnamed;

import android.os.Parcel;

/**
 * An entry header is one int: size in the high 16 bits and id in the low 16; a size that does not
 * fit is marked 0xFFFF and follows as an int. Objects and strings are such entries whose size is
 * filled in when they end.
 */
public final class ParcelWriter {
    private ParcelWriter() {
    }

    /** Starts a variable-size entry; returns the position its size is counted from. */
    public static int beginObject(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    /** A null string is left out. */
    public static void writeString(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginObject(parcel, id);
        parcel.writeString(value);
        finishObject(parcel, start);
    }

    /** Writes the entry's size in front of it. */
    public static void finishObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** The 1-based code of a value numbered from 0; an unknown (negative) value gets code 1. */
    public static int codeFor(int value) {
        return value < 0 ? 1 : value + 1;
    }
}
