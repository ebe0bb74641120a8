package com.welmerio.webcam;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;

import com.jacksoftw.webcam.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import unnamed.AppComponent;
import unnamed.BasePreferenceFragment;
import unnamed.CameraInfo;
import unnamed.Errors;
import unnamed.FragmentHostManager;
import unnamed.Logger;
import unnamed.MainActivityHolder;
import unnamed.MicBoostListener;
import unnamed.PreferenceInflater;
import unnamed.PrefsName;
import unnamed.Strings;
import unnamed.TransactionBuilder;

public class SettingsActivity extends MainActivityHolder {
	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// A restored instance already holds its fragment; adding another would duplicate the
		// settings screen.
		if (bundle == null) {
			FragmentHostManager fragmentManager = ((AppComponent) fragments.host).fragmentManager;
        	TransactionBuilder builder = new TransactionBuilder(fragmentManager);
        	builder.add(android.R.id.content, new SettingsFragment(), null, 2);
        	builder.commitInternal(false);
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
		public final void onSharedPreferenceChanged(SharedPreferences sharedPref, String data) {
			// Both summaries are refreshed on any change, whatever key changed.
			CharSequence entry = this.orientationPref.getEntry();
			if (entry != null) {
				this.orientationPref.setSummary(entry.toString());
			}
			CharSequence entry2 = this.cameraPref.getEntry();
			if (entry2 != null) {
				this.cameraPref.setSummary(entry2.toString());
			}
		}

		@Override
		public final void onActivityCreated(Bundle bundle) {
			super.onActivityCreated(bundle);
			this.sharedPrefs = this.preferenceManager.getSharedPreferences();
			Preference findPreference = this.preferenceManager.preferenceScreen.findPreference("prefProStatus");
			// The title reads app name plus " v2.9.7"; notifyChanged runs only when the text
			// differs.
			String str = requireContext().getResources().getString(R.string.app_name) + " v" + "2.9.7";
			if (!TextUtils.equals(str, findPreference.mTitle)) {
				findPreference.mTitle = str;
				findPreference.notifyChanged();
			}
			// The trial summary takes precedence over the pro summary.
			if (MainActivity.isTrialActive) {
				findPreference.setSummary("Trial version in use");
			} else if (MainActivity.isPro) {
				findPreference.setSummary(findPreference.mContext.getString(R.string.prefProVersion));
			} else {
				findPreference.setSummary(findPreference.mContext.getString(R.string.prefFreeVersion));
			}
		}

		@Override
		public final void onCreatePreferences(String str) {
			PrefsName preferenceManager = this.preferenceManager;
			if (preferenceManager != null) {
				Context context = requireContext();
				// noCommit batches the default values written during inflation into the single
				// apply() below.
				preferenceManager.noCommit = true;
				PreferenceInflater inflater = new PreferenceInflater(context, preferenceManager);
				XmlResourceParser xml = context.getResources().getXml(R.xml.preferences);
				PreferenceGroup inflate;
				try {
					inflate = inflater.inflate(xml);
				} finally {
					xml.close();
				}
				PreferenceScreen screen = (PreferenceScreen) inflate;
				Preference preference = screen;
				preference.onAttachedToHierarchy(preferenceManager);
				SharedPreferences.Editor editor = preferenceManager.editor;
				if (editor != null) {
					editor.apply();
				}
				preferenceManager.noCommit = false;
				// A non-null key roots the fragment at a nested screen. A key that is not a
				// PreferenceScreen logs and returns, leaving every preference field below null.
				if (str != null) {
					preference = screen.findPreference(str);
					if (!(preference instanceof PreferenceScreen)) {
						Logger.error(Strings.concat("Preference object with key ", str, " is not a PreferenceScreen"));
						return;
					}
				}
				PreferenceScreen preferenceScreen = (PreferenceScreen) preference;
				PrefsName preferenceManager2 = this.preferenceManager;
				PreferenceGroup preferenceScreen2 = preferenceManager2.preferenceScreen;
				// The screen is swapped only if it differs. The update message is posted only
				// while resumed, and never twice.
				if (preferenceScreen != preferenceScreen2) {
					if (preferenceScreen2 != null) {
						preferenceScreen2.n();
					}
					preferenceManager2.preferenceScreen = preferenceScreen;
					this.hasPendingScreenChange = true;
					if (this.isResumed) {
						Handler handler = this.updateHandler;
						if (!handler.hasMessages(1)) {
							handler.obtainMessage(1).sendToTarget();
						}
					}
				}
				// These casts assume the XML declares these keys with exactly these types.
				this.orientationPref = (ListPreference) this.preferenceManager.preferenceScreen.findPreference("prefOrientation");
				this.cameraPref = (ListPreference) this.preferenceManager.preferenceScreen.findPreference("prefCameraIdx");
				PrefsName preferenceManager3 = this.preferenceManager;
				// Mic boost may be absent, so it alone is null-checked here and in onPause and
				// onResume.
				SeekBarPreference findPreference = null;
				if (!(preferenceManager3 == null || preferenceManager3.preferenceScreen == null)) {
					findPreference = (SeekBarPreference) preferenceManager3.preferenceScreen.findPreference("prefMicBoost");
				}
				this.micBoostPref = findPreference;
				if (findPreference != null) {
					findPreference.e = new MicBoostListener(this, (byte) 11);
				}
				this.passcodePref = (PasscodePreference) this.preferenceManager.preferenceScreen.findPreference("prefPasscodeKey");
				this.gridPref = (SwitchPreference) this.preferenceManager.preferenceScreen.findPreference("prefGrid");
				return;
			}
			Errors.fail("This should be called after super.onCreate.");
		}

		@Override
		public final void onPause() {
			PrefsName preferenceManager = this.preferenceManager;
			// Matches the registration at the end of onResume.
			Objects.requireNonNull(preferenceManager.getSharedPreferences()).unregisterOnSharedPreferenceChangeListener(this);
			SeekBarPreference seekBarPreference2 = this.micBoostPref;
			if (seekBarPreference2 != null) {
				int i = seekBarPreference2.mSeekBarValue;
				// Store the boost in dB as a linear gain factor scaled by 1024, or 0 for automatic
				if (i < 1) {
					this.sharedPrefs.edit().putInt("prefGain", 0).apply();
				} else {
					this.sharedPrefs.edit().putInt("prefGain", (int) (Math.pow(10.0d, i / 20.0d) * 1024.0d)).apply();
				}
			}
			this.mCalled = true;
		}

		@Override
		public final void onResume() {
			View view;
			this.mCalled = true;
			if ((view = this.rootView) != null) {
				view.setFitsSystemWindows(true);
			}
			if (this.orientationPref.getEntry() != null) {
				this.orientationPref.setSummary(this.orientationPref.getEntry().toString());
			}
			Context context = getHostContext();
			ArrayList arrayList = new ArrayList();
			// Cameras are stored as "id,facing,name" entries separated by '/'
			for (String split : context.getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(context), 0).getString("cameraList", "-1,-1,No camera").split("/")) {
				String[] fields = split.split(",");
				arrayList.add(new CameraInfo(fields[0], fields[1], fields[2]));
			}
			CharSequence[] charSequenceArr = new CharSequence[arrayList.size()];
			CharSequence[] charSequenceArr2 = new CharSequence[arrayList.size()];
			Iterator it = arrayList.iterator();
			int i = 0;
			while (it.hasNext()) {
				CameraInfo cameraInfo = (CameraInfo) it.next();
				// Entry values are list positions, not the stored camera ids, so prefCameraIdx
				// holds an index into cameraList.
				charSequenceArr[i] = Integer.toString(i);
				charSequenceArr2[i] = cameraInfo.name;
				i++;
			}
			this.cameraPref.mEntryValues = charSequenceArr;
			this.cameraPref.setEntries(charSequenceArr2);
			if (this.cameraPref.getEntry() != null) {
				this.cameraPref.setSummary(this.cameraPref.getEntry().toString());
			}
			if (this.micBoostPref != null) {
				// Inverse of onPause: 2043/1024 is about 1.995, which gives log10 of 0.3 and so 6
				// dB. The result is capped at 20 dB. Any gain below 1.0, including 0, shows as
				// Automatic.
				double d = this.sharedPrefs.getInt("prefGain", 0) / 1024.0d;
				SeekBarPreference seekBarPreference = this.micBoostPref;
				if (d < 1.0d) {
					seekBarPreference.setValueInternal(0, true);
					this.micBoostPref.setSummary("Automatic");
				} else {
					int min = Math.min(Math.round(((float) Math.log10(d)) * 20.0f), 20);
					seekBarPreference.setValueInternal(min, true);
					this.micBoostPref.setSummary("+" + min + "dB");
				}
			}
			PasscodePreference passcodePreference = this.passcodePref;
			boolean z = MainActivity.isPro;
			// Dependents and the view are notified only when the enabled state actually changes.
			if (passcodePreference.mEnabled != z) {
				passcodePreference.mEnabled = z;
				passcodePreference.notifyDependencyChange(passcodePreference.shouldDisableDependents());
				passcodePreference.notifyChanged();
			}
			SwitchPreference switchPreference = this.gridPref;
			boolean z2 = MainActivity.isPro;
			if (switchPreference.mEnabled != z2) {
				switchPreference.mEnabled = z2;
				switchPreference.notifyDependencyChange(switchPreference.shouldDisableDependents());
				switchPreference.notifyChanged();
			}
			this.gridPref.setSummary(MainActivity.isPro ? "" : "Available in Pro version");
			// For free users the grid is forced off, which also writes false to the stored
			// preference.
			if (!MainActivity.isPro) {
				this.gridPref.setChecked(false);
			}
			PrefsName preferenceManager = this.preferenceManager;
			// Registering last keeps the writes made above, such as setChecked, from triggering
			// onSharedPreferenceChanged.
			Objects.requireNonNull(preferenceManager.getSharedPreferences()).registerOnSharedPreferenceChangeListener(this);
		}
	}
}
