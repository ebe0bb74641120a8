/*
 * Settings screen hosting one preference fragment. The fragment builds its preferences from the
 * XML resource in onCreatePreferences and fills the pro status title in onActivityCreated. On each
 * resume it rebuilds the camera list from stored text, converts the stored gain back to a dB
 * slider value, and gates the passcode and grid options on MainActivity.isPro. On pause it writes
 * the slider back as a scaled gain. The change listener is registered at the end of onResume and
 * removed at the start of onPause, so it refreshes summaries only while the screen is shown.
 */
package com.welmerio.webcam;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceManager;

import com.jacksoftw.webcam.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import unnamed.BasePreferenceFragment;
import unnamed.CameraInfo;
import unnamed.MicBoostListener;
import unnamed.PrefsName;

public class SettingsActivity extends AppCompatActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commit();
		}
	}

	public static class SettingsFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
		public ListPreference cameraPref;
		public SharedPreferences sharedPrefs;
		public SeekBarPreference micBoostPref;
		public PasscodePreference passcodePref;
		public ListPreference orientationPref;
		public SwitchPreference gridPref;

		@Override
		public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Ignores the key and refreshes both list summaries on any change; a null entry,
			// meaning no value matches, leaves the old summary.
			CharSequence orientationEntry = this.orientationPref.getEntry();
			if (orientationEntry != null) {
				this.orientationPref.setSummary(orientationEntry.toString());
			}
			CharSequence cameraEntry = this.cameraPref.getEntry();
			if (cameraEntry != null) {
				this.cameraPref.setSummary(cameraEntry.toString());
			}
		}

		@Override
		public final void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			this.sharedPrefs = getPreferenceManager().getSharedPreferences();
			Preference findPreference = findPreference("prefProStatus");
			String title = requireContext().getResources().getString(R.string.app_name) + " v" + "2.9.7";
			if (!TextUtils.equals(title, findPreference.getTitle())) {
				findPreference.setTitle(title);
			}
			// The trial check comes first, so a trial user sees the trial summary even if isPro is
			// also set.
			if (MainActivity.isTrialActive) {
				findPreference.setSummary("Trial version in use");
			} else if (MainActivity.isPro) {
				findPreference.setSummary(findPreference.getContext().getString(R.string.prefProVersion));
			} else {
				findPreference.setSummary(findPreference.getContext().getString(R.string.prefFreeVersion));
			}
		}

		@Override
		public final void onCreatePreferences(String rootKey) {
			PreferenceManager preferenceManager = getPreferenceManager();
			if (preferenceManager != null) {
				Context context = requireContext();
				setPreferencesFromResource(R.xml.preferences, null);
				PreferenceScreen screen = getPreferenceScreen();
				Preference preference = screen;
				// A non-null rootKey must name a nested PreferenceScreen. Otherwise the error is
				// logged and none of the fields are looked up, leaving them null for onResume.
				if (rootKey != null) {
					preference = screen.findPreference(rootKey);
					if (!(preference instanceof PreferenceScreen)) {
						Log.e("SettingsFragment", "Preference object with key " + rootKey + " is not a PreferenceScreen");
						return;
					}
				}
				PreferenceScreen preferenceScreen = (PreferenceScreen) preference;
				if (preferenceScreen != getPreferenceScreen()) {
					setPreferenceScreen(preferenceScreen);
				}
				this.orientationPref = (ListPreference) findPreference("prefOrientation");
				this.cameraPref = (ListPreference) findPreference("prefCameraIdx");
				SeekBarPreference micBoost = null;
				if (!(preferenceManager == null || preferenceManager.getPreferenceScreen() == null)) {
					micBoost = (SeekBarPreference) preferenceManager.getPreferenceScreen().findPreference("prefMicBoost");
				}
				this.micBoostPref = micBoost;
				if (micBoost != null) {
					micBoost.setOnPreferenceChangeListener(new MicBoostListener(this, (byte) 11));
				}
				this.passcodePref = (PasscodePreference) findPreference("prefPasscodeKey");
				this.gridPref = (SwitchPreference) findPreference("prefGrid");
				return;
			}
			throw new IllegalStateException("This should be called after super.onCreate.");
		}

		@Override
		public final void onPause() {
			// Paired with the registration at the end of onResume; requireNonNull fails fast if
			// the manager has no SharedPreferences.
			Objects.requireNonNull(getPreferenceManager().getSharedPreferences()).unregisterOnSharedPreferenceChangeListener(this);
			SeekBarPreference micBoost = this.micBoostPref;
			if (micBoost != null) {
				int boostDb = micBoost.getValue();
				// Store the boost in dB as a linear gain factor scaled by 1024, or 0 for automatic
				if (boostDb < 1) {
					this.sharedPrefs.edit().putInt("prefGain", 0).apply();
				} else {
					// For example, 6 dB stores 10^0.3 * 1024 = 2043 after truncation, and 20 dB
					// stores 10240.
					this.sharedPrefs.edit().putInt("prefGain", (int) (Math.pow(10.0d, boostDb / 20.0d) * 1024.0d)).apply();
				}
			}
			super.onPause();
		}

		@Override
		public final void onResume() {
			View view;
			super.onResume();
			if ((view = getView()) != null) {
				view.setFitsSystemWindows(true);
			}
			if (this.orientationPref.getEntry() != null) {
				this.orientationPref.setSummary(this.orientationPref.getEntry().toString());
			}
			Context context = requireContext();
			ArrayList cameras = new ArrayList();
			// Cameras are stored as "id,facing,name" entries separated by '/'
			for (String camera : context.getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE).getString("cameraList", "-1,-1,No camera").split("/")) {
				String[] fields = camera.split(",");
				cameras.add(new CameraInfo(fields[0], fields[1], fields[2]));
			}
			CharSequence[] entryValues = new CharSequence[cameras.size()];
			CharSequence[] entries = new CharSequence[cameras.size()];
			Iterator it = cameras.iterator();
			int index = 0;
			while (it.hasNext()) {
				CameraInfo cameraInfo = (CameraInfo) it.next();
				// Entry values are list positions, not the stored camera ids, so prefCameraIdx
				// holds an index into this rebuilt list.
				entryValues[index] = Integer.toString(index);
				entries[index] = cameraInfo.label;
				index++;
			}
			this.cameraPref.setEntryValues(entryValues);
			this.cameraPref.setEntries(entries);
			if (this.cameraPref.getEntry() != null) {
				this.cameraPref.setSummary(this.cameraPref.getEntry().toString());
			}
			if (this.micBoostPref != null) {
				// Reverses the encoding from onPause: 2043 / 1024 = 1.995, and log10 * 20 = 5.998,
				// which rounds to 6 dB. Anything below unity gain, including the default 0, shows
				// as automatic, and the result is capped at 20.
				double gain = this.sharedPrefs.getInt("prefGain", 0) / 1024.0d;
				SeekBarPreference micBoost = this.micBoostPref;
				if (gain < 1.0d) {
					micBoost.setValue(0);
					this.micBoostPref.setSummary("Automatic");
				} else {
					int boostDb = Math.min(Math.round(((float) Math.log10(gain)) * 20.0f), 20);
					micBoost.setValue(boostDb);
					this.micBoostPref.setSummary("+" + boostDb + "dB");
				}
			}
			// Passcode and grid options follow MainActivity.isPro on every resume; setEnabled is
			// skipped when the state already matches.
			PasscodePreference passcodePreference = this.passcodePref;
			boolean z = MainActivity.isPro;
			if (passcodePreference.isEnabled() != z) {
				passcodePreference.setEnabled(z);
			}
			SwitchPreference switchPreference = this.gridPref;
			boolean z2 = MainActivity.isPro;
			if (switchPreference.isEnabled() != z2) {
				switchPreference.setEnabled(z2);
			}
			this.gridPref.setSummary(MainActivity.isPro ? "" : "Available in Pro version");
			if (!MainActivity.isPro) {
				// Non-pro users get the grid switch forced off, so a stored true value is
				// overwritten.
				this.gridPref.setChecked(false);
			}
			// Registered last, so the values written above by setValue and setChecked don't
			// trigger onSharedPreferenceChanged.
			Objects.requireNonNull(getPreferenceManager().getSharedPreferences()).registerOnSharedPreferenceChangeListener(this);
		}
	}
}
