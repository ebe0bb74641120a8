/*
 * Preference row with a passcode text field that is filled from, and watched for, the stored
 * prefPasscode value. Each bind rereads the stored passcode and chooses the hint and enabled state
 * from MainActivity.isPro. It then swaps in a fresh PasscodeWatcher and an editor action listener
 * on the field.
 */
package com.welmerio.webcam;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jacksoftw.webcam.R;

import unnamed.EditorActionListener;
import unnamed.PasscodeWatcher;
import androidx.preference.PreferenceViewHolder;
import unnamed.PrefsName;

public class PasscodePreference extends Preference {
	public final Context appContext;
	public String passcode;
	public PasscodeWatcher watcher;

	public PasscodePreference(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Kept for the preference lookup on every bind.
		this.appContext = context;
	}

	@Override
	public final void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		TextInputLayout textInputLayout = (TextInputLayout) holder.findViewById(R.id.passcodeLayout);
		TextInputEditText textInputEditText = (TextInputEditText) holder.findViewById(R.id.passcodeEdit);
		Context context = this.appContext;
		SharedPreferences sharedPreferences = context.getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
		// An unset passcode reads as an empty string, which selects the not-set hint below.
		String string = sharedPreferences.getString("prefPasscode", "");
		this.passcode = string;
		if (MainActivity.isPro) {
			textInputLayout.setHint(string.isEmpty() ? R.string.passcode_not_set : R.string.passcode);
			textInputEditText.setText(this.passcode);
		} else {
			// Without pro, the stored passcode is not put into the field and the layout is
			// disabled, but the watcher and editor listener are still attached below.
			textInputLayout.setHint(R.string.passcode_pro_requirement);
			textInputLayout.setEnabled(false);
		}
		// The watcher gets the same SharedPreferences instance that was read above. The one of an
		// earlier bind is removed first, so a bound-again field keeps a single watcher.
		textInputEditText.removeTextChangedListener(this.watcher);
		this.watcher = new PasscodeWatcher(this, sharedPreferences);
		textInputEditText.addTextChangedListener(this.watcher);
		textInputEditText.setOnEditorActionListener(new EditorActionListener(textInputLayout, textInputEditText));
	}
}
