/*
 * Robolectric tests for missed-call reminders. They follow a missed call through the caller window
 * and gallery to a stored reminder and its alarm, then the alarm's notification with its call and
 * snooze buttons. They also cover rescheduling after reboot, the Alarm helper, reminder id
 * allocation and the missed-call query. Before each test, clock() records the current time and the
 * alarm and notification managers; call() inserts call log rows for the code under test to read.
 * Stored reminders are checked through DatabaseHandler, pending alarms through the shadow
 * AlarmManager, and clock-based times with assertFromNow, because the clock keeps moving during a
 * test.
 */
package com.zensatia.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.caverns.den.callerid.PhoneTest;
import com.caverns.den.callerid.R;
import com.database.AlarmReminder;
import com.database.DatabaseHandler;
import com.example.calllog.MissCallLog;
import com.example.calllog.MyCallLog;
import com.lordatra.TopBannerCallService;
import com.zensatia.broadcast.AlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends PhoneTest {

    private long now;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void clock() {
        // Captured before each test; call log rows and reminder times are placed relative to it.
        now = System.currentTimeMillis();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void call(String number, long date, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.TYPE, type);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Fails unless exactly one alarm is pending, so tests that use it also show that no extra
        // alarm was set.
        assertEquals(1, scheduled.size());
        return scheduled.get(0);
    }

    /** The clock runs on during a test: t must lie offset after some moment of it. */
    private void assertFromNow(long offset, long t) {
        // Both bounds carry the offset: with offset 60000 and now 1000, any t from 61000 up to the
        // current time plus 60000 passes.
        assertTrue(t + " is not now + " + offset, t >= now + offset && t <= System.currentTimeMillis() + offset);
    }

    private static void waitFor(long millis) {
        // Moves the main looper's clock forward, running anything posted with a delay inside that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void missedCallLeadsToAReminder() {
        // Two missed calls come from 5551234 and one from 5559999; the gallery should hold one
        // entry per number, with the most recent call first.
        call("5551234", now - 3000, CallLog.Calls.MISSED_TYPE);
        call("5559999", now - 2000, CallLog.Calls.MISSED_TYPE);
        call("5551234", now - 1000, CallLog.Calls.MISSED_TYPE);
        startService();
        // A ring followed by a return to idle brings up the caller window.
        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        callState(TelephonyManager.CALL_STATE_IDLE, null);
        idle();

        // Tapping the header opens the missed-call gallery in the same window.
        windows().get(0).findViewById(R.id.headCaller).performClick();
        Gallery gallery = windows().get(0).findViewById(R.id.gallery);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals("5551234", ((MissCallLog) gallery.getAdapter().getItem(0)).getNumber());
        assertEquals("5559999", ((MissCallLog) gallery.getAdapter().getItem(1)).getNumber());

        // Picking the second entry opens a reminder window for 5559999 after a second of looper
        // time.
        gallery.performItemClick(null, 1, 1);
        waitFor(1000);
        View reminderWindow = windows().get(0);
        assertEquals("5559999", ((TextView) reminderWindow.findViewById(R.id.number)).getText().toString());
        reminderWindow.findViewById(R.id.callremind).performClick();
        waitFor(1000);
        int[] remindAt = new int[2];
        int[] optionsAt = new int[2];
        reminderWindow.findViewById(R.id.callremind).getLocationInWindow(remindAt);
        reminderWindow.findViewById(R.id.layout).getLocationInWindow(optionsAt);
        // The options panel must open lined up horizontally with the remind button.
        assertEquals(remindAt[0], optionsAt[0]);

        // One hour stores the reminder under id 0, leaves exactly one alarm an hour ahead, and
        // shows a toast.
        reminderWindow.findViewById(R.id.onehour).performClick();
        List<AlarmReminder> stored = new DatabaseHandler(app).getCallReminder(0);
        assertEquals("5559999", stored.get(0).getIncommingNumber());
        assertFromNow(CallReminderWindow.oneHour, onlyAlarm().triggerAtTime);
        assertEquals("call reminder is set for 1 hour", ShadowToast.getTextOfLatestToast());

        // Closing from the side area removes every window and saves the time of closing as
        // lasttime.
        windows().get(0).findViewById(R.id.sideBottonLayout).performClick();
        assertTrue(windows().isEmpty());
        assertFromNow(0, prefs().getLong("lasttime", 0));
    }

    @Test
    public void reminderFiresThenCallsBackOrSnoozes() throws Exception {
        // The alarm's pending intent is sent by hand so the reminder fires without waiting a
        // minute.
        CallReminder.setReminder(app, 0, "5551234", now + 60000);
        onlyAlarm().operation.send();
        idle();

        Notification notification = shadowOf(notifications).getNotification(0);
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Reminder 5551234", ((TextView) shown.findViewById(R.id.notification_text)).getText().toString());
        // Firing removes the reminder row from the database.
        assertTrue(new DatabaseHandler(app).getAllAlarmReminders().isEmpty());

        // Snooze clears the notification and stores the reminder again, 15 minutes from now.
        shown.findViewById(R.id.snooze).performClick();
        idle();
        assertEquals(0, shadowOf(notifications).size());
        AlarmReminder snoozed = new DatabaseHandler(app).getCallReminder(0).get(0);
        assertFromNow(15 * CallReminderWindow.min1, snoozed.getTime());
        assertEquals("Snooze for 15 mins", ShadowToast.getTextOfLatestToast());

        // A direct broadcast with id 0 fires the snoozed reminder at once, without waiting for its
        // alarm.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("id", 0));
        idle();
        notification = shadowOf(notifications).getNotification(0);
        // The call button dials the stored number with ACTION_CALL and removes notification 0.
        notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.call).performClick();
        idle();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:5551234"), dial.getData());
        assertNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void aReusedIdCallsAndSnoozesItsOwnNumber() {
        DatabaseHandler db = new DatabaseHandler(app);
        // Id 0 is used twice, and each reminder fires before the next is added, so both the
        // notification and the dial must use the newer number, 5550303.
        db.addReminder(0, "5550101", now);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("id", 0));
        idle();
        db.addReminder(0, "5550303", now);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("id", 0));
        idle();

        View shown = shadowOf(notifications).getNotification(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("Reminder 5550303", ((TextView) shown.findViewById(R.id.notification_text)).getText().toString());
        shown.findViewById(R.id.call).performClick();
        idle();
        assertEquals(Uri.parse("tel:5550303"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void aSnoozeAlarmShowsItsOwnRowThenNothingOnceTheRowIsGone() throws Exception {
        // setSnooze after setAlarmId schedules the alarm for id 8; firing it shows the row stored
        // under 8 and removes that row.
        new DatabaseHandler(app).addReminder(8, "5550808", now);
        Alarm alarm = new Alarm(app);
        alarm.setAlarmId(8);
        alarm.setSnooze(1);
        onlyAlarm().operation.send();
        idle();

        View shown = shadowOf(notifications).getNotification(8).contentView.apply(app, new FrameLayout(app));
        assertEquals("Reminder 5550808", ((TextView) shown.findViewById(R.id.notification_text)).getText().toString());
        assertTrue(new DatabaseHandler(app).getCallReminder(8).isEmpty());

        // With the row gone, a second firing posts no notification.
        notifications.cancelAll();
        onlyAlarm().operation.send();
        idle();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void rebootSetsEveryStoredReminderAgain() {
        DatabaseHandler db = new DatabaseHandler(app);
        db.addReminder(0, "5551234", now + 60000);
        db.addReminder(1, "5559999", now + 120000);

        // Boot schedules one alarm for each stored reminder and starts TopBannerCallService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(TopBannerCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void alarmHelperSchedulesAndCancels() {
        Alarm alarm = new Alarm(app);
        Calendar past = Calendar.getInstance();
        past.setTimeInMillis(now - 1000);
        // A time already past is moved one day ahead and repeats daily: now - 1000 becomes now -
        // 1000 + INTERVAL_DAY.
        alarm.setAlarm(past);
        assertEquals(now - 1000 + AlarmManager.INTERVAL_DAY, onlyAlarm().triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, onlyAlarm().interval);
        alarm.cancelAlarm();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // Alarms are told apart by the id set before each call, so cancelling id 4 leaves only id
        // 5's one-shot alarm at now + 9000.
        alarm.setAlarmId(4);
        alarm.setSnooze(5);
        assertFromNow(5 * CallReminderWindow.min1, onlyAlarm().triggerAtTime);
        alarm.setAlarmId(5);
        alarm.setAlarmOnce(now + 9000);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        alarm.cancelAlarm(4);
        assertEquals(now + 9000, onlyAlarm().triggerAtTime);
    }

    @Test
    public void uniqueIdIsTheLowestFree() {
        // With no rows the lowest free id is 0; with ids 3, 0 and 1 stored it is 2, and once 2 is
        // added it is 4.
        assertEquals(0, CallReminder.getUniqueForAlarm(app));
        DatabaseHandler db = new DatabaseHandler(app);
        db.addReminder(3, "3", now);
        db.addReminder(0, "0", now);
        db.addReminder(1, "1", now);
        assertEquals(2, CallReminder.getUniqueForAlarm(app));
        assertEquals("3", db.getCallReminder(3).get(0).getIncommingNumber());
        assertEquals(1, db.getCallReminder(3).size());
        db.addReminder(2, "2", now);
        assertEquals(4, CallReminder.getUniqueForAlarm(app));
    }

    @Test
    public void missedCallsAreOnePerNumberSinceTheLastLook() {
        // The cutoff is now - 6000: the 5558888 call at now - 9000 is too old and the 5559999 call
        // was incoming, which leaves only 5551234.
        call("5551234", now - 5000, CallLog.Calls.MISSED_TYPE);
        call("5551234", now - 1000, CallLog.Calls.MISSED_TYPE);
        call("5551234", now - 3000, CallLog.Calls.MISSED_TYPE);
        call("5559999", now - 500, CallLog.Calls.INCOMING_TYPE);
        call("5558888", now - 9000, CallLog.Calls.MISSED_TYPE);

        HashMap<String, MissCallLog> missed = MyCallLog.missCallNumberNotRepeated(app, now - 6000);

        // The one entry per number keeps the latest of its three calls, dated now - 1000.
        assertEquals(1, missed.size());
        assertEquals(now - 1000, missed.get("5551234").getDate());
    }
}
