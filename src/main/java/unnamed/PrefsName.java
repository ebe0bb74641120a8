package unnamed;

import android.content.Context;

/** The name of the app's one preferences file, the one the settings screen writes. */
public final class PrefsName {
    public static String getDefaultSharedPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
