/*
 * Robolectric tests of how TopBannerCallService reacts to call states: the banner window, the
 * spoken announcement, the ring and music volumes, the settings that switch parts off, and the
 * shake that silences. Each test starts with one saved contact, fixed volumes and an
 * accelerometer. It drives states either through the telephony shadow or straight into the
 * service's listener, then checks the windows, the spoken text and the volumes.
 */
package com.lordatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.caverns.den.callerid.PhoneTest;
import com.caverns.den.callerid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends PhoneTest {

    private AudioManager am;
    private Sensor accelerometer;

    @Before
    public void phoneWithAlice() {
        // The contact's number is stored with a dash, while the rings below use 5551234 and still
        // expect the name, so these tests rely on the lookup matching across that formatting.
        ContentValues alice = new ContentValues();
        alice.put(ContactsContract.PhoneLookup.DISPLAY_NAME, "Alice");
        alice.put(ContactsContract.PhoneLookup.NUMBER, "555-1234");
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, alice);
        am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ring 5 and music 4 differ, so a restore that swapped the two streams would fail the
        // checks.
        am.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        // Registering an accelerometer gives the service a sensor of that type for the shake test.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    private static ShadowTextToSpeech tts() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /**
     * Each event reads (25, 5, 9): magnitude √731 ≈ 27.0, minus gravity 9.81 ≈ 17.2, above
     * ShakeEventListener's MIN_FORCE of 10, so every event counts as a strong movement and only
     * the timestamps decide whether a shake completes.
     */
    private void shake(long... times) {
        for (long time : times) {
            shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {25f, 5f, 9f})
                            .setTimestamp(time).build());
        }
    }

    @Test
    public void ringingShowsTheBannerAndSpeaksTheCaller() {
        TopBannerCallService service = startService();

        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");

        assertEquals(1, windows().size());
        TextView number = windows().get(0).findViewById(R.id.number);
        assertEquals("Alice", number.getText().toString());
        // Index 0 of the theme colour list is expected, since no theme has been chosen.
        assertEquals(Color.parseColor(com.lordatra.ThemeActivity.numberTextColorList[0]), number.getCurrentTextColor());
        assertEquals("Alice is calling you", tts().getLastSpokenText());
        // The ring stream is muted to 0 while the announcement speaks.
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_RING));
        // idle() would never return here, because each finished utterance queues the next; at most
        // 10 single tasks are run until a second utterance is heard.
        for (int task = 0; task < 10 && tts().getSpokenTextList().size() < 2; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(Arrays.asList("Alice is calling you", "Alice is calling you"), tts().getSpokenTextList());

        // Once the call ends, the remaining window has a headCaller view, both volumes are back at
        // 5 and 4, and nothing more has been spoken.
        callState(TelephonyManager.CALL_STATE_IDLE, null);
        idle();
        assertTrue(windows().get(0).findViewById(R.id.headCaller) != null);
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2, tts().getSpokenTextList().size());
    }

    @Test
    public void unknownCallerShowsTheNumberAndTheMessageAtTheBottom() {
        // A custom message replaces "is calling you", ringtone true leaves the ring volume at 5,
        // and Position "1" is expected to give BOTTOM gravity.
        prefs().edit().putString("textMessage", "wants you").putBoolean("ringtone", true).putString("Position", "1").commit();
        startService();
        callState(TelephonyManager.CALL_STATE_RINGING, "5559999");
        assertEquals("5559999", ((TextView) windows().get(0).findViewById(R.id.number)).getText().toString());
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).gravity);
        assertEquals("Unknown Person wants you", tts().getLastSpokenText());
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void afterAnAnsweredOrOutgoingCallTheNextRingGetsItsBanner() {
        startService();
        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // An answered call ending shows nothing afterwards.
        callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        callState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(windows().isEmpty());

        // A ring during an outgoing call gets no banner, yet the next ring after idle does.
        callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        callState(TelephonyManager.CALL_STATE_RINGING, "5559999");
        assertTrue(windows().isEmpty());
        callState(TelephonyManager.CALL_STATE_IDLE, null);

        callState(TelephonyManager.CALL_STATE_RINGING, "5559999");
        assertEquals("5559999", ((TextView) windows().get(0).findViewById(R.id.number)).getText().toString());
        assertEquals("Unknown Person is calling you", tts().getLastSpokenText());
    }

    /** A phone passes the call's own number with every state, which Robolectric's setCallState drops. */
    @Test
    public void withThePhonesNumbersEveryIdleLetsTheNextRingThrough() {
        // The listener is called directly so every state carries a number, as it does on a phone.
        PhoneStateListener phone = startService().phoneListener;
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "7185550199");
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "7185550199");
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "7185550199");
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "3105550123");
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "3105550123");
        assertTrue(windows().isEmpty());

        phone.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "2125550142");
        assertEquals("2125550142", ((TextView) windows().get(0).findViewById(R.id.number)).getText().toString());
        assertEquals("Unknown Person is calling you", tts().getLastSpokenText());

        // Answered; a second call waits, the first hangs up, then the waiting one is rejected.
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "2125550142");
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "6465550177");
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "6465550177");
        // The waiting call rang while another was active, so no banner appeared, and the next real
        // ring is shown.
        assertTrue(windows().isEmpty());
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "3475550100");
        assertEquals("3475550100", ((TextView) windows().get(0).findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void onlyARingTheAnnouncerSpokeOverHasItsVolumesPutBack() {
        startService();
        am.setStreamVolume(AudioManager.STREAM_RING, 7, 0);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        // A call with no ring leaves volumes set outside the service (7 and 9) untouched.
        callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        callState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(9, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_RING));
        // Answering a ring the announcer muted puts ring 7 and music 9 back at once.
        callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(9, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        callState(TelephonyManager.CALL_STATE_IDLE, null);

        // With the announcer off, the ring is not muted, so the volume set to 3 just before stays
        // 3.
        prefs().edit().putBoolean("callAnnouncer", false).commit();
        am.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        callState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void callerIdOffShowsAndSaysNothing() {
        // With caller ID off, a ring produces neither a window nor speech.
        prefs().edit().putBoolean("topcallerID", false).commit();
        startService();
        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertTrue(windows().isEmpty());
        assertTrue(tts().getSpokenTextList().isEmpty());
    }

    @Test
    public void shakeSilencesTheAnnouncementButOneMovementDoesNot() {
        prefs().edit().putBoolean("shakeSilent", true).commit();
        TopBannerCallService service = startService();
        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");

        // Count 1: the first event is more than 0.5 s after time 0, so the count restarts at 1.
        shake(1000000000L);
        assertTrue(service.isRinging);
        // 5.0 s is 4 s after 1.0 s, beyond MAX_PAUSE of 0.5 s, so the count restarts at 1; 5.2 s
        // makes 2, still short of 3.
        shake(5000000000L, 5200000000L);
        assertTrue(service.isRinging);
        // 5.4 s is 0.2 s after 5.2 s, bringing the count to MIN_MOVEMENTS of 3, so the shake
        // fires, ringing ends and speech stops.
        shake(5400000000L);
        assertFalse(service.isRinging);
        assertTrue(tts().isStopped());
    }
}
