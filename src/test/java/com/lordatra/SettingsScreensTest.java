/*
 * Robolectric tests for the announcer, theme and call reminder settings screens. Each test builds
 * its activity with buildActivity().setup() and acts through the base class's click helper,
 * preference listeners or list taps. It then reads the outcome from the shared preferences
 * returned by prefs() or from the views. Where a test rebuilds an activity after a change, it is
 * checking that the state was persisted and not just held by the earlier instance. The theme tests
 * index ThemeActivity's static colour arrays by list position, so list order and array order must
 * stay aligned.
 */
package com.lordatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import com.caverns.den.callerid.PhoneTest;
import com.caverns.den.callerid.R;
import com.pelnenex.AppPremium;
import com.utils.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends PhoneTest {

    /**
     * Preference keys that the callAnnouncer switch enables and disables as a group;
     * assertDependentsEnabled checks only the keys listed here.
     */
    private static final String[] DEPENDENTS = {"ringtone", "shakeSilent", "delaytime", "textMessage"};

    private static void assertDependentsEnabled(MainAnnouncerActivity activity, boolean enabled) {
        for (String key : DEPENDENTS) {
            // The key is the assertion message, so a failure names the preference that was in the
            // wrong state.
            assertEquals(key, enabled, activity.findPreference(key).isEnabled());
        }
    }

    @Test
    public void callAnnouncerSpeaksTheSampleWithTheSavedVoice() {
        // Written before the activity is built, so setup reads these voice values instead of its
        // defaults; textSpeechVolume 50 is what the volume check below expects to become half of
        // the music stream's maximum.
        prefs().edit().putInt("speed", 80).putInt("pitch", 60).putInt("textSpeechVolume", 50).commit();
        MainAnnouncerActivity activity = Robolectric.buildActivity(MainAnnouncerActivity.class).setup().get();
        // The engine is created during setup, so the last shadowed instance is the activity's own.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Calling the init listener with SUCCESS marks the engine ready before the sample is
        // requested; the click below must come after this.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        click(activity, "test1");

        assertEquals("person is calling you", shadowOf(tts).getLastSpokenText());
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Integer division sets the expected level, so a maximum of 15 gives 15 / 2 = 7.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The back view finishes the screen rather than leaving it open.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void announcerSwitchEnablesItsOptionsAndTheRingtone() {
        MainAnnouncerActivity activity = Robolectric.buildActivity(MainAnnouncerActivity.class).setup().get();
        // A fresh screen shows the announcer on, so every dependent starts enabled.
        assertDependentsEnabled(activity, true);

        click(activity, "callAnnouncer");
        // The default passed to getBoolean is the opposite of the expected value, so the assertion
        // only passes if the key was actually written.
        assertFalse(prefs().getBoolean("callAnnouncer", true));
        assertDependentsEnabled(activity, false);

        click(activity, "callAnnouncer");
        assertTrue(prefs().getBoolean("callAnnouncer", false));
        assertDependentsEnabled(activity, true);
        // Switching the announcer back on leaves the ringtone box checked.
        assertTrue(((CheckBoxPreference) activity.findPreference("ringtone")).isChecked());

        // Earlier clicks left the switch on, so this click in a new instance turns it off; the
        // next instance must then read the saved off state and disable every dependent.
        activity = Robolectric.buildActivity(MainAnnouncerActivity.class).setup().get();
        click(activity, "callAnnouncer");
        activity = Robolectric.buildActivity(MainAnnouncerActivity.class).setup().get();
        assertDependentsEnabled(activity, false);
    }

    @Test
    public void emptyMessageBecomesIsCalling() {
        MainAnnouncerActivity activity = Robolectric.buildActivity(MainAnnouncerActivity.class).setup().get();
        EditTextPreference message = (EditTextPreference) activity.findPreference("textMessage");

        // The change listener is called directly, so this checks what the listener stores and not
        // how the dialog saves; a non-empty message is stored as given.
        message.getOnPreferenceChangeListener().onPreferenceChange(message, "wants you");
        assertEquals("wants you", prefs().getString("textMessage", null));
        // An empty message is replaced with the default phrase in both the stored value and the
        // preference's own text.
        message.getOnPreferenceChangeListener().onPreferenceChange(message, "");
        assertEquals("is calling", prefs().getString("textMessage", null));
        assertEquals("is calling", message.getText());
    }

    @Test
    public void sliderKeepsItsValueWithinRangeAndSavesIt() {
        MainAnnouncerActivity activity = Robolectric.buildActivity(MainAnnouncerActivity.class).setup().get();
        SeekBarPreference speed = (SeekBarPreference) activity.findPreference("speed");
        // Setup alone saves the initial speed value of 70.
        assertEquals(70, prefs().getInt("speed", 0));

        // setValue is expected to keep values within 0 to 100 and write them through: 150 is
        // stored as 100, -5 as 0, and 42 stays 42.
        speed.setValue(150);
        assertEquals(100, prefs().getInt("speed", 0));
        speed.setValue(-5);
        assertEquals(0, prefs().getInt("speed", 100));
        speed.setValue(42);
        assertEquals(42, prefs().getInt("speed", 0));
    }

    @Test
    public void freeThemeIsSavedAndLockedThemeShowsBuy() {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Fifteen themes are listed, and each position doubles as the index into the colour
        // arrays.
        assertEquals(15, list.getAdapter().getCount());

        // Position 5 is locked, and its buy button starts hidden.
        View locked = list.getAdapter().getView(5, null, list);
        assertEquals(View.GONE, locked.findViewById(R.id.buy).getVisibility());
        // A first tap on the locked row shows its buy button and a second tap hides it again;
        // neither tap closes the screen.
        list.performItemClick(null, 5, 5);
        assertEquals(View.VISIBLE, list.getAdapter().getView(5, null, list).findViewById(R.id.buy).getVisibility());
        list.performItemClick(null, 5, 5);
        assertEquals(View.GONE, list.getAdapter().getView(5, null, list).findViewById(R.id.buy).getVisibility());
        assertFalse(activity.isFinishing());

        // Position 1 is free: one tap saves all four colours from index 1 of the static arrays and
        // finishes the activity.
        list.performItemClick(null, 1, 1);
        assertEquals(ThemeActivity.backgroundColorList[1], prefs().getString("spbackgroundcolor", null));
        assertEquals(ThemeActivity.buttonColorList[1], prefs().getString("spbuttoncolor", null));
        assertEquals(ThemeActivity.buttonColorListActive[1], prefs().getString("spbuttoncoloractive", null));
        assertEquals(ThemeActivity.numberTextColorList[1], prefs().getString("spnumbercolor", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boughtThemeBecomesChoosable() {
        // Set before the activity is built, so the purchase answered below succeeds.
        store.letPurchasesThrough();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Runs the work queued during setup before the buy button is tapped.
        idle();
        ListView list = activity.findViewById(R.id.listview);
        list.performItemClick(null, 5, 5);
        list.getAdapter().getView(5, null, list).findViewById(R.id.buy).performClick();
        // The purchase screen is started as an intent sender; its result is fed back with the
        // request code the activity chose.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Instrumentation.ActivityResult answer = store.answer();
        shadowOf(activity).callOnActivityResult(request.requestCode, answer.getResultCode(), answer.getResultData());
        // Buying the theme at list position 5 records theme number 2 as purchased and leaves theme
        // 3 unpurchased.
        assertTrue(AppPremium.isThemePurchased(app, 2));
        assertFalse(AppPremium.isThemePurchased(app, 3));

        // In a new screen the bought theme acts like a free one, so a single tap at position 5
        // saves its colours instead of showing buy.
        activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 5, 5);
        assertEquals(ThemeActivity.backgroundColorList[5], prefs().getString("spbackgroundcolor", null));
    }

    @Test
    public void callReminderSettingsHoldTheSwitchAndSnooze() {
        CallReminderPreferenceActivity activity = Robolectric.buildActivity(CallReminderPreferenceActivity.class).setup().get();
        // Setup alone writes these defaults: the reminder switched on and a snooze stored as the
        // string "15".
        assertTrue(prefs().getBoolean("callreminder", false));
        assertEquals("15", prefs().getString("snooze", null));
        // One click on the switch saves it as off.
        click(activity, "callreminder");
        assertFalse(prefs().getBoolean("callreminder", true));
        Preference snooze = activity.findPreference("snooze");
        // The snooze entry takes its title from the snooze_title string resource.
        assertEquals(activity.getString(R.string.snooze_title), snooze.getTitle());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
