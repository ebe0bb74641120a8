package unnamed;

import androidx.preference.Preference;

import com.welmerio.webcam.SettingsActivity;

/** Change listener of the settings screen: the mic boost slider shows its value as summary. */
public final class MicBoostListener implements Preference.OnPreferenceChangeListener {
    public final SettingsActivity.SettingsFragment fragment;
    public final byte selector;

    public MicBoostListener(SettingsActivity.SettingsFragment fragment, byte selector) {
        this.fragment = fragment;
        this.selector = selector;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int db = (Integer) newValue;
        preference.setSummary(db < 1 ? "Automatic" : "+" + db + "dB");
        return true;
    }
}
