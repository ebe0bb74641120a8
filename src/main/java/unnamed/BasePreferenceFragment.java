package unnamed;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/** The base of the app's settings screen: the androidx preference fragment, whose subclass builds its screen
 *  from the root key alone (the saved state is not used). */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferences(rootKey);
    }

    public abstract void onCreatePreferences(String rootKey);
}
