/*
 * Shows the intro screen and wires its continue button and checkbox to listeners. On resume it
 * skips straight to MainActivity once the do-not-show preference is set.
 */
package com.welmerio.webcam;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.jacksoftw.webcam.R;

import unnamed.CheckBoxClickListener;
import unnamed.ContinueClickListener;
import unnamed.PrefsName;

public class IntroActivity extends AppCompatActivity {
	public static final int defaultFlags = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before any UI is built; a missing library throws UnsatisfiedLinkError here.
		System.loadLibrary("native-lib");
		setContentView(R.layout.activity_intro);
		findViewById(R.id.continueButton).setOnClickListener(new ContinueClickListener(this, (byte) 2));
    	CheckBox checkBox = findViewById(R.id.checkBox);
    	checkBox.setOnClickListener(new CheckBoxClickListener(this, checkBox));
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The flag defaults to false, so the intro shows until the flag is stored as true. It is
		// checked on every resume, not only at creation.
		if (getSharedPreferences(PrefsName.getDefaultSharedPreferencesName(this), MODE_PRIVATE).getBoolean("pref_do_not_show", false)) {
			Intent intent = new Intent(this, MainActivity.class);
			// FLAG_ACTIVITY_NEW_TASK plus FLAG_ACTIVITY_CLEAR_TASK: together
			// they drop this activity from the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}
}
