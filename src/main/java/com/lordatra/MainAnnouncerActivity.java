/*
 * Settings screen for the call announcer that also lets the user hear a spoken sample. onCreate
 * loads the preference XML, enables or disables the announcer's dependent options to match the
 * stored "callAnnouncer" flag, and wires listeners that keep them in step and store the
 * announcement text. A TextToSpeech engine is created in onCreate and released in onDestroy. The
 * test preference calls speakOut, which reloads volume, pitch, speed and message from the default
 * SharedPreferences into fields, then applies them to the music stream and the engine. init asks
 * the platform to check voice data, and onActivityResult opens the installer when that check
 * reports bad or missing data.
 */
package com.lordatra;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.caverns.den.callerid.R;
import com.caverns.utils.Ad;
import com.pelnenex.AppPremium;
import com.utils.SeekBarPreference;

import java.util.Locale;
import java.util.Set;

@SuppressLint("NewApi") public class MainAnnouncerActivity extends PreferenceActivity  {
	AudioManager am;
	TextToSpeech textSpeech1;
	/**
	 * volume, pitch and speed are filled by getAllPerfSetting from stored ints, and each defaults
	 * to 70 when unset.
	 */
	int volume;
	int pitch;
	int speed;
	Set<String> batteryLevels;
	/**
	 * Request code that ties the voice-data check started in init to its result in
	 * onActivityResult.
	 */
	private static final int REQ_TTS_STATUS_CHECK = 1;
	/**
	 * Sentence spoken by speakOut and by the engine's init callback; getAllPerfSetting rebuilds it
	 * from preferences.
	 */
	String text="";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callannouncer_setting);
		addPreferencesFromResource(R.xml.prefs);
		// The ad is set up only when the unlock-all purchase is absent.
		if(!AppPremium.isUnlockAllPurchased(this))
			Ad.initAd(this);
		ImageButton ib = (ImageButton) findViewById(R.id.back);
		ib.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		SeekBarPreference sb = (SeekBarPreference)findPreference("pitch");
		sb.setDefaultValue(70);
		EditTextPreference edit = (EditTextPreference)findPreference("textMessage");
		final ListPreference delaytime =(ListPreference)findPreference("delaytime");
		final CheckBoxPreference ringtonepref = (CheckBoxPreference)findPreference("ringtone");
		final CheckBoxPreference shakesilentpref = (CheckBoxPreference)findPreference("shakeSilent");
		CheckBoxPreference callAnnouncerPref = (CheckBoxPreference)findPreference("callAnnouncer");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean callAnnouncer = prefs.getBoolean("callAnnouncer", false);
		// The initial enabled state comes from the stored flag, read with a default of false, so
		// on first run the four dependent options start disabled.
		if(!callAnnouncer)
		{
			shakesilentpref.setEnabled(false);
			ringtonepref.setEnabled(false);
			delaytime.setEnabled(false);
			edit.setEnabled(false);
		}else
		{
			shakesilentpref.setEnabled(true);
			ringtonepref.setEnabled(true);
			delaytime.setEnabled(true);
			edit.setEnabled(true);
		}

		callAnnouncerPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
	        	// newValue is the checkbox's new state; returning true below lets the framework
	        	// store it.
	        	if((Boolean)newValue)
	        	{
					shakesilentpref.setEnabled(true);
					ringtonepref.setEnabled(true);
					//Make sure that if call announcer is ON we automatically make ringtone ON.
					ringtonepref.setChecked(true);
					delaytime.setEnabled(true);
					edit.setEnabled(true);
	        	}else
	        	{
					shakesilentpref.setEnabled(false);
					ringtonepref.setEnabled(false);
					delaytime.setEnabled(false);
					edit.setEnabled(false);
	        	}
				return true;
			}

			});

		edit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
                // Returning false below stops the framework from saving newValue itself, so the
                // value is written by hand instead. An empty entry is replaced by "is calling", so
                // an edit through this dialog never leaves the stored message empty.
                String values=(String)newValue;
                if(values.equalsIgnoreCase(""))
                {
                	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                	SharedPreferences.Editor editor =prefs.edit();
                	editor.putString("textMessage", "is calling");
                	editor.commit();
                	edit.setText("is calling");
                }else
                {
                	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                	SharedPreferences.Editor editor =prefs.edit();
                	editor.putString("textMessage", values);
                	edit.setText(values);
                	editor.commit();
                }
				return false;
			}

			});


		Preference onClick = findPreference("test1");
		onClick.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				speakOut("hello");
				// Returning false leaves the click unconsumed, so default preference handling
				// still runs.
				return false;
			}
		});
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// The engine initializes asynchronously; onInit sets US English and, if that language is
		// usable, speaks whatever text holds at that moment.
		textSpeech1 = new TextToSpeech(this, new TextToSpeech.OnInitListener()
		{
			@Override
			public void onInit(int status) 
			{
				if (status == TextToSpeech.SUCCESS) {

					int result = textSpeech1.setLanguage(Locale.US);

					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						Log.e("TTS", "This Language is not supported");
					}else
					{
						textSpeech1.speak(text, TextToSpeech.QUEUE_FLUSH, null);
					}

				} else {
					Log.e("TTS", "Initilization Failed!");
				}
			}
		});
		// Called after the engine is created; the check result arrives in onActivityResult.
		init();

	}
	public void speakOut(String t)
	{
		// Reloading first means changes made on this screen take effect on the next test without
		// reopening it.
		getAllPerfSetting();
		// Maps the stored setting onto the music stream's range: with a maximum of 15 and volume
		// 70, 15/100*70 = 10.5, which the int cast below truncates to 10.
		float Volume = (float)am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/100*volume;
		speechVolume((int)Volume);
		// A stored speed of 70 gives a speech rate of 0.7.
		float Speed = (float)speed/100;
		textSpeech1.setSpeechRate(Speed);
		// Pitch is divided by 50 rather than 100, so the default 70 gives 1.4.
		float Pitch = (float)pitch/50;
		textSpeech1.setPitch(Pitch);
		textSpeech1.speak(text, TextToSpeech.QUEUE_FLUSH, null);

	}

	private void getAllPerfSetting()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		volume = prefs.getInt("textSpeechVolume", 70);
		pitch = prefs.getInt("pitch", 70);
		speed = prefs.getInt("speed", 70);
		String message = prefs.getString("textMessage", "");
		// An empty message gives "person is calling you"; otherwise the stored text follows
		// "person ", e.g. "is calling" becomes "person is calling".
		if(message.equalsIgnoreCase(""))
		{
			
			text="person is calling you";
		}else
		{
			text="person "+message;
		}

	}

	private void installVoiceData() {
		Intent intent = new Intent();
		intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
		}	

	}
	private void init() {
		Intent intent = new Intent();
		intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(intent, REQ_TTS_STATUS_CHECK);


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the check started by init is handled. On a pass nothing happens, and each of the
		// three failure codes falls through to one install request.
		if (requestCode == REQ_TTS_STATUS_CHECK)
		{
			switch (resultCode)
			{
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
				break;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
			{
				Intent installIntent = new Intent();
				installIntent.setAction( TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA );
				startActivity( installIntent );
			}
			break;
			}
		}
	}

	private void speechVolume(int volume)
	{
		// Flag 0 changes the device's music volume without showing the system volume UI or playing
		// a sound.
		am.setStreamVolume(AudioManager.STREAM_MUSIC,volume, 0);
	}

	@Override
	protected void onDestroy()
	{
		// stop halts any speech in progress, then shutdown releases the engine created in
		// onCreate.
		if(textSpeech1 !=null)
		{

			textSpeech1.stop();
			textSpeech1.shutdown();
		}
		super.onDestroy();
	}

}
