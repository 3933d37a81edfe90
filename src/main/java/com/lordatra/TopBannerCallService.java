/*
 * Watches the phone's call state and, when preferences allow, shows a caller banner over the
 * dialer and speaks the caller's name aloud, repeating it while the phone rings.
 * MyPhoneStateListener reloads the preferences on every state change and then drives the banner,
 * the text-to-speech engine and the AudioManager stream volumes. The flags isRinging,
 * isCallRinging and isCallWaiting carry state from the ringing callback to the off-hook and idle
 * callbacks, and the ring and music volumes saved at ringing are put back at off-hook or idle.
 * Turning the screen off or shaking the phone ends the repeated announcement by clearing
 * isRinging.
 */
package com.lordatra;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.zensatia.callerid.PhoneUtils;
import com.zensatia.callerid.ShakeEventListener;
import com.zensatia.callerid.TopBannerViewAlert;
import com.utils.WakeLocker;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TopBannerCallService extends Service implements TextToSpeech.OnUtteranceCompletedListener {
	
	/**
	 * isRinging keeps the announcement repeating and is cleared by a shake, screen-off, off-hook
	 * or idle. isCallRinging only records that a ring happened, for use at off-hook and idle.
	 */
	public boolean isRinging=false;
	public boolean isCallRinging=false;
	public boolean isSilentClicked=false;
	AudioManager am;
	int SPEAK=10;
	int SAVEFILE=11;
	TextToSpeech textSpeech1;
	String text="";
	String textMessage="";
	public TopBannerViewAlert bannerView;
	/**
	 * Volume snapshots are taken in onCreate and again at each announced ring, then restored once
	 * the ring ends.
	 */
	int ringVolume=0;
	int musicVolume=0;
	String phonenumber ="";
	/**
	 * Set at off-hook to mark a call in progress. A RINGING event while it is set gets no banner
	 * or speech, and IDLE skips its restore block.
	 */
	boolean isCallWaiting=false;
	String number="";
	/**
	 * Compares a package name with three dialer packages to decide whether the foreground task is
	 * the phone app.
	 */
	public static final boolean isPhoneTask(String taskName) {
		return "com.android.phone".equals(taskName)
				|| "com.google.android.dialer".equals(taskName)
				|| "com.android.dialer".equals(taskName);
	}
	
	/**
	 * API 12 and above use the public ActivityManager call; older releases go through
	 * ActivityManagerNative, and any error there is printed and ignored.
	 */
	public static void moveTaskToFront(Context c, int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.moveTaskToFront(id, ActivityManager.MOVE_TASK_NO_USER_ACTION);
		} else {
			try {
				ActivityManagerNative.getDefault().moveTaskToFront(null, c.getPackageName(), id, 0, null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	private class MyPhoneStateListener extends PhoneStateListener {
		
		@Override
		public void onCallStateChanged(int state, final String incomingNumber) {
			// Preferences are re-read on every state change, so changed settings apply to the next
			// call without restarting the service.
			getAllPerfSetting();
			
			// Any held wake lock is released first; only the RINGING branch takes it again.
			WakeLocker.release();
			// With the topcallerID preference off, every state is ignored and no flag changes.
			if(isTopCallerID){
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					WakeLocker.release();
					if(!isCallWaiting){
						AudioManager myAudioManager = (AudioManager) context
								.getSystemService(Context.AUDIO_SERVICE);
						// isPhoneRingingMode was sampled at ring time, so speech is stopped and
						// music volume restored only if the ring actually changed them.
						if(callAnnouncer && isPhoneRingingMode){
							stop();
							speechVolume(musicVolume);
						}
						
						SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
						boolean isPopup = prefs.getBoolean("callreminder", true);
						// Off-hook clears isCallRinging, so it is still true here only when the
						// call went from ringing straight to idle without being answered.
						if(isCallRinging && isPopup){
							bannerView.showCallerHead();
						}
						isRinging=false;
						isCallRinging=false;
						isCallWaiting=false;
						
						// The ringer mode held in oldmode is put back only when isSilentClicked
						// was set.
						if(isSilentClicked){
							myAudioManager.setRingerMode(oldmode);
							isSilentClicked=false;
						}
						
						if(callAnnouncer && isPhoneRingingMode){
							setActualRintoneVolume(ringVolume);
						}
					}
					
					bannerView.dismissTopCallerBanner();
					// Idle means no call is left, whichever number ended last, so the waiting flag
					// is always cleared.
					isCallWaiting=false;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					if(!isCallWaiting){
						WakeLocker.acquire(context);
						// Push the dialer task to the back, retrying once if it is not on top yet
						new Handler().postDelayed( new Runnable() {
							@Override
							public void run() {
								ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
								List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
								if (isPhoneTask(taskInfo.get(0).topActivity.getPackageName())) {
									try {
										phoneActivityId = taskInfo.get(0).id;
										// moveTaskToBack is called through reflection on
										// IActivityManager, and the task id is kept so
										// moveBackPhoneActivity can bring the dialer back later.
										android.app.IActivityManager.class.getMethod("moveTaskToBack", int.class).invoke(ActivityManagerNative.getDefault(), phoneActivityId);
									} catch (Exception e) {
										e.printStackTrace(); 
									}
								} else {
									new Handler().postDelayed( new Runnable() {
										@Override
										public void run() {
											ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
											List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
											if (isPhoneTask(taskInfo.get(0).topActivity.getPackageName())) {
												try {
													phoneActivityId = taskInfo.get(0).id;
													android.app.IActivityManager.class.getMethod("moveTaskToBack", int.class).invoke(ActivityManagerNative.getDefault(), phoneActivityId);
												} catch (Exception e) {
													e.printStackTrace(); 
												}
											}
										}
									}, 500);
								}
							}
						}, 10);


						String callerName = PhoneUtils.getCallerName(context, incomingNumber);
						number=incomingNumber;
						// Announcing happens only in normal ringer mode, and the later restore
						// steps test this same sampled value.
						isPhoneRingingMode=isPhoneRingMode(context);
						if(callAnnouncer && isPhoneRingingMode){
							ringVolume=getActualRingtoneVolume();
							musicVolume=getMusicVolume();
							// The volume preference is a percentage of the music stream maximum,
							// for example a maximum of 15 and a setting of 70 give 15/100*70 =
							// 10.5, which becomes 10.
							speechVolume((int)((am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/100.0f) * volume));
							// Unless the "ringtone" preference is set, the ring stream is muted so
							// the speech is heard; ringVolume saved above restores it later.
							if(!overringtone && isPhoneRingingMode){
								setActualRintoneVolume(0);
							}
							
							// The caller name is the utterance id, so onUtteranceCompleted gets
							// the name back and can rebuild the sentence.
							params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, callerName);
							if(textMessage.equalsIgnoreCase("")){
								speakOut(callerName+" is calling you");
							} else {
								speakOut(callerName+" "+textMessage);
							}
						}
						isRinging=true;
						isCallRinging=true;
						// The banner receives the number and name looked up above.
						bannerView.showTopCallerBanner(number, callerName);
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					WakeLocker.release();
					// The announcer changed the volumes only for a ring before this off-hook, so an
					// outgoing or waiting call leaves them as they are.
					boolean announced=isCallRinging && callAnnouncer && isPhoneRingingMode;
					AudioManager myAudioManager = (AudioManager) context
							.getSystemService(Context.AUDIO_SERVICE);
					if(isSilentClicked){
						myAudioManager.setRingerMode(oldmode);
						isSilentClicked=false;
					}
					isRinging=false;
					isCallRinging=false;
					// Speech is stopped whenever the announcer is enabled, even if nothing was
					// said for this call.
					if(callAnnouncer){
						stop();
					}
					
					if(announced){
						speechVolume(musicVolume);
						setActualRintoneVolume(ringVolume);
					}
					isCallWaiting=true;
					break;
				}
			}
		}
	}
	
	
	/**
	 * Flags 0 set the music stream level without showing the system volume panel.
	 */
	private void speechVolume(int value) {
		am.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
	}
	
	private int getMusicVolume(){
		return	am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private int getMaxVolume(){
		return	am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Same as speechVolume but for the ring stream, used to mute and later restore the ringtone.
	 */
	private void setActualRintoneVolume(int value) {
		am.setStreamVolume(AudioManager.STREAM_RING, value, 0);
	}
	
	private int getActualRingtoneVolume() {
		return	am.getStreamVolume(AudioManager.STREAM_RING);
	}
	
	public TopBannerCallService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service cannot be bound and runs only as a started service.
		return null;
	}
	Context context;
	int Option;
	ComponentName componentName;
	boolean callAnnouncer;
	boolean isTopCallerID;
	 boolean overringtone;
	 int volume;
	 int pitch;
	 int speed;
	ScreenBroadcast screenBroadcast;
	MediaButtonReceiver mediaButtonReceiver;
	MyPhoneStateListener phoneListener;
	int phoneActivityId;
	boolean isSpeaked=true;
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
	
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then registers the phone listener again.
		return START_STICKY;
	}
	
	
	

	@Override
	public void onCreate() {
		super.onCreate();
		// context is set before anything else because the banner and the phone listener both use
		// it.
		this.context=this;
		isServiceStartedFirst=true;
		bannerView = new TopBannerViewAlert(context,this);
		this.am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		ringVolume = getActualRingtoneVolume();
		musicVolume = getMusicVolume();
		screenBroadcast = new ScreenBroadcast();
		mediaButtonReceiver=new MediaButtonReceiver();
		// Screen-off broadcasts end the announcement through ScreenBroadcast.
		registerReceiver(screenBroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		
		// Engine setup is asynchronous; onInit attaches the completion listener, selects US
		// English and, if that language is available, speaks whatever text holds at that moment.
		textSpeech1 = new TextToSpeech(this,
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {

						if (status == TextToSpeech.SUCCESS) {
							textSpeech1.setOnUtteranceCompletedListener(TopBannerCallService.this);
							int result = textSpeech1.setLanguage(Locale.US);

							if (result == TextToSpeech.LANG_MISSING_DATA|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
								Log.e("TTS","This Language is not supported");
							} else {
								speakOut(text);
							}

						} else {
							Log.e("TTS", "Initilization Failed!");
						}

					}

				});
		
		init();
			// The null check keeps the listener from being registered twice with TelephonyManager.
			if(phoneListener==null){
				phoneListener=new MyPhoneStateListener();
				((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
	
	}
	
	
	
	
	/**
	 * Rate is speed/100 and pitch is pitch/50, so the default 70 gives a rate of 0.7 and a pitch
	 * of 1.4. QUEUE_ADD queues the text behind any speech already playing, and params carries the
	 * utterance id.
	 */
	public void speakOut(String textt) {
		text=textt;
		// set speech rate and pitch
		
		   textSpeech1.setSpeechRate(speed/100.0f);
		   textSpeech1.setPitch(pitch/50.0f);

		textSpeech1.speak(textt, TextToSpeech.QUEUE_ADD, this.params);
	}

	
	@Override
	public void onDestroy() {
		Destroy();
		super.onDestroy();
	}
	
	/**
	 * Releases each resource onCreate and init acquired: the speech engine, the shake sensor
	 * listener, the screen receiver and the call-state listener, which is detached with
	 * LISTEN_NONE.
	 */
	public void Destroy(){
		if (textSpeech1 != null) {
			textSpeech1.stop();
			textSpeech1.shutdown();
		}
		mSensorManager.unregisterListener(mSensorListener);
		unregisterReceiver(screenBroadcast);
		
		if(phoneListener!=null){
			((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	/**
	 * Only stops current speech; the engine stays usable for the next ring.
	 */
	public void stop(){
		if (textSpeech1 != null) {
			textSpeech1.stop();
		}
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		// Repeat the announcement while the phone keeps ringing
		try {
			// Waits delayamount milliseconds on the callback thread between repeats, for example
			// 10 ms with the default "10".
			Thread.sleep(delayamount);
		} catch (InterruptedException e) {e.printStackTrace();}
		// isRinging is checked after the pause, so a shake, screen-off or off-hook during the
		// pause ends the loop.
		if(isRinging){
			if(textMessage.equalsIgnoreCase("")){
				speakOut(utteranceId+" is calling you");
			}else {
				speakOut(utteranceId+" "+textMessage);
			}
		}
		
	}
	private ShakeEventListener mSensorListener;
	private SensorManager mSensorManager;
	boolean shakeSilent;
	boolean tabSilent;
	int delayamount;
	boolean isMessage;
	/**
	 * One map is shared by every speak call, and its utterance id is overwritten at each ring.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	private void getAllPerfSetting() {
		SharedPreferences settings=PreferenceManager.getDefaultSharedPreferences(this);
		callAnnouncer=settings.getBoolean("callAnnouncer", true);
		isTopCallerID=settings.getBoolean("topcallerID", true);
		overringtone=settings.getBoolean("ringtone", false);
		volume=settings.getInt("textSpeechVolume", 70);
		pitch=settings.getInt("pitch", 70);
		speed=settings.getInt("speed", 70);
		
		 shakeSilent=settings.getBoolean("shakeSilent", false);
		 textMessage=settings.getString("textMessage", "");
		 tabSilent=settings.getBoolean("tabSilent", false);
		 // The delay is kept as a string preference and parsed here, so "10" becomes 10.
		 delayamount=Integer.parseInt(settings.getString("delaytime", "10"));
		
	}
	
	/**
	 * Registers a shake listener on the accelerometer at UI rate; Destroy unregisters it.
	 */
	private void init() {
		
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorListener = new ShakeEventListener();
		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			public void onShake() {
				// A shake silences only the spoken announcement, not the ringtone, and only when
				// shakeSilent is on and a ring is being announced.
				if(shakeSilent && isRinging){
					stop();
					isRinging=false;
					System.out.println("shaking phone");
				}
			}
		});  
		mSensorManager.registerListener(mSensorListener,mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_UI);
	
	
	
	
	}
	
	
	
	/**
	 * Turning the screen off during a ring stops the speech and ends the repeat loop.
	 */
	private class ScreenBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isRinging){
				textSpeech1.stop();
				isRinging=false;
			}
		}
	}
	private class MediaButtonReceiver extends BroadcastReceiver {
		boolean isReady = false;

		public void setReady(boolean ready) {
			isReady = ready;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(TopBannerCallService.this.context,"alexdfsfs "	,Toast.LENGTH_SHORT).show();
			
		}
	}

	/**
	 * Only RINGER_MODE_NORMAL counts as ringing; silent, vibrate and any other mode return false.
	 */
	public static boolean isPhoneRingMode(Context context){
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		switch (am.getRingerMode()){
		case AudioManager.RINGER_MODE_NORMAL:
			return true;
		case AudioManager.RINGER_MODE_SILENT:
			return false;
		case AudioManager.RINGER_MODE_VIBRATE:
			return false;
		}
		return false;
	}



	public int oldmode;
	static boolean isMediaRegistar;
	boolean isServiceStartedFirst=false;
	boolean isPhoneRingingMode=true;
	
	/**
	 * Brings the dialer task forward using the id captured in the ringing callback;
	 * phoneActivityId stays 0 until a ring has found the dialer on top.
	 */
	public void moveBackPhoneActivity() {
		moveTaskToFront(context, phoneActivityId);
	}

}
