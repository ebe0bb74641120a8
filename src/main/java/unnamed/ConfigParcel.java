/*
 * Holds five immutable settings and writes them into a Parcel as one framed object with field
 * numbers 1 to 5. kind and weight are stored after a code lookup, not as passed in.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConfigParcel extends ParcelableBase {
    public static final Parcelable.Creator<ConfigParcel> CREATOR;

    public final boolean flag;
    public final int kind;
    public final String label;
    public final long timestamp;
    public final int weight;

    static {
        CREATOR = new ParcelCreator((byte)25);
    }

    public ConfigParcel(boolean flag, String label, int kindValue, int weightValue, long timestamp) {
        this.flag = flag;
        this.label = label;
        // Both lookups are reduced by one before storing, so a lookup result of 1 is stored as 0.
        this.kind = ParcelWriter.codeFor(kindValue) - 1;
        this.weight = CodeMapping.fromCode(weightValue) - 1;
        this.timestamp = timestamp;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginObject(parcel, 20293);
        // Each fixed-size field gets a header with its field number and byte width: 4 for the
        // boolean and the two ints, 8 for the long.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.flag ? 1 : 0);
        ParcelWriter.writeString(parcel, 2, this.label);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.kind);
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.weight);
        ParcelWriter.writeHeader(parcel, 5, 8);
        parcel.writeLong(this.timestamp);
        // The value returned by beginObject is handed back here, so these two calls must enclose
        // every field write.
        ParcelWriter.finishObject(parcel, header);
    }
}
