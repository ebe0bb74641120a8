// Stand-in for Play Core's HSDP flag reader (not served here): a flag is a boolean meta-data entry of the app, off when absent.
package unnamed;

import android.content.Context;
import android.os.Bundle;

public final class FlagReader {
    private FlagReader() {
    }

    /** Reads the app's own meta-data (no package manager call). */
    public static boolean isFlagEnabled(Context context, String flag) {
        Bundle metaData = context.getApplicationInfo().metaData;
        return metaData != null && metaData.getBoolean(flag, false);
    }
}
