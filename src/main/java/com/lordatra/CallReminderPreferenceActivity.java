package com.lordatra;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageButton;

import com.caverns.den.callerid.R;

/**
 * Settings of the missed-call follow-up: whether it shows (callreminder) and the snooze minutes
 * (snooze).
 */
public class CallReminderPreferenceActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callreminder_setting);
		addPreferencesFromResource(R.xml.reminderprefs);
		ImageButton ib = (ImageButton) findViewById(R.id.back);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
