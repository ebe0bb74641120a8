// Stand-in for Play services' SafeParcelable creator (not served here): reads back what ConfigParcel.writeToParcel wrote.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a ConfigParcel; entries with unknown ids are skipped. */
public class ParcelCreator implements Parcelable.Creator<ConfigParcel> {
    public final byte kind;

    public ParcelCreator(byte kind) {
        this.kind = kind;
    }

    @Override
    public ConfigParcel createFromParcel(Parcel parcel) {
        // Unlike Play services' SafeParcelReader, which throws when the outer header's id is not
        // the object-header id or its size runs past the parcel's data, this stub ignores that id
        // and checks no bounds.
        int end = readSize(parcel, parcel.readInt()) + parcel.dataPosition();
        boolean flag = false;
        String label = null;
        int kindValue = 0;
        int weight = 0;
        long timestamp = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int size = readSize(parcel, header);
            int start = parcel.dataPosition();
            switch (header & 0xFFFF) {
                case 1:
                    flag = parcel.readInt() != 0;
                    break;
                case 2:
                    label = parcel.readString();
                    break;
                case 3:
                    kindValue = parcel.readInt();
                    break;
                case 4:
                    weight = parcel.readInt();
                    break;
                case 5:
                    timestamp = parcel.readLong();
                    break;
                default:
                    break;
            }
            parcel.setDataPosition(start + size);
        }
        parcel.setDataPosition(end);
        return new ConfigParcel(flag, label, kindValue, weight, timestamp);
    }

    @Override
    public ConfigParcel[] newArray(int size) {
        return new ConfigParcel[size];
    }

    private static int readSize(Parcel parcel, int header) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
    }
}
