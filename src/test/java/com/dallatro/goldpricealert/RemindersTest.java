/*
 * Exercises the reminder times tab and its alarms. Picking a time arms an AlarmManager alarm and
 * saves the time under "hour list" through PrefsHelper, and deleting a time removes both. A fired
 * alarm posts a notification whose tap intent is checked, and the saved times are armed again once
 * a day, keyed on "date change". Alarms are found by their exact trigger time in Ui.alarms.
 */
package com.dallatro.goldpricealert;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallatro.goldpricealert.Activity.ReminderActivity;
import com.dallatro.goldpricealert.DemoNoti.AlarmScheduler;
import com.dallatro.goldpricealert.DemoNoti.AlarmUtil;
import com.dallatro.goldpricealert.DemoNoti.Alarmio;
import com.dallatro.goldpricealert.Model.Time;
import com.dallatro.goldpricealert.helper.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * One hour in milliseconds, 3,600,000.
     */
    private static final long HOUR = 3600_000;
    private TimeZone zone;
    private MainActivity main;
    private final PrefsHelper prefs = new PrefsHelper(Ui.app());
    private final AlarmManager alarmManager = (AlarmManager) Ui.app().getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) Ui.app().getSystemService(Context.NOTIFICATION_SERVICE);

    /** The tests run at noon: a time zone is picked in which it is 12:00 now. */
    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Epoch milliseconds modulo one day give the UTC time of day. At 09:30 UTC, sinceMidnight
        // is 9.5 hours, so the offset is +2.5 hours and the local time is exactly 12:00:00.000.
        long sinceMidnight = System.currentTimeMillis() % (24 * HOUR);
        // Set before the app starts, so every Calendar the app creates uses this zone. 11:00 is
        // then already past and 13:00, 15:05 and 16:10 are still ahead today.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - sinceMidnight), "noon"));
        main = AppLauncher.start().get();
    }

    @After
    public void tearDown() {
        // Puts back the zone saved in setUp, so later tests run with their own default.
        TimeZone.setDefault(zone);
    }

    /**
     * Each tab click builds a new fragment, so callers must use the RecyclerView returned here,
     * not one read before the switch.
     */
    private RecyclerView openTimes() {
        main.findViewById(R.id.tab_times).performClick();
        Ui.settle();
        return main.findViewById(R.id.rv_set_time);
    }

    /**
     * Tapping a row opens a TimePickerDialog; the time is set and confirmed with its positive
     * button, as a user would.
     */
    private static void pick(RecyclerView times, int row, int hour, int minute) {
        times.getChildAt(row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
    }

    /** The time hour:minute, days days from today. */
    private static long at(int days, int hour, int minute) {
        // For example, at(0, 15, 5) is today at 15:05:00.000 and at(1, 11, 0) is tomorrow at
        // 11:00.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_YEAR, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }

    private static int armedAt(long time) {
        int count = 0;
        for (ScheduledAlarm alarm : Ui.alarms()) {
            // Exact trigger times only: 1 means armed once, 0 means cancelled or never armed.
            count += alarm.triggerAtTime == time ? 1 : 0;
        }
        return count;
    }

    /** Fires the alarm armed at that time and returns what a tap on its notification starts. */
    private Intent fire(long time) {
        for (ScheduledAlarm alarm : Ui.alarms()) {
            if (alarm.triggerAtTime == time) {
                // Fires the first alarm armed at that time, then reads notification 1002 and the
                // intent stored in its PendingIntent.
                shadowOf(alarmManager).fireAlarm(alarm);
                break;
            }
        }
        Ui.settle();
        Notification notification = shadowOf(notifications).getNotification(AlarmUtil.getAlarmId(2));
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pickedTimeShowsIsArmedAndIsSaved() {
        RecyclerView times = openTimes();
        // With nothing saved, the list shows one default time.
        assertEquals(asList("9:00 AM"), Ui.texts(times, R.id.text_set_time));

        pick(times, 0, 15, 5);
        assertEquals(asList("3:05 PM"), Ui.texts(times, R.id.text_set_time));
        // 15:05 is still ahead of noon, so it is armed for today.
        assertEquals(1, armedAt(at(0, 15, 5)));
        // The minute is saved as a two-digit string, "05".
        assertTrue(prefs.getString("hour list", "").contains("\"hour\":\"15\",\"minute\":\"05\""));

        main.findViewById(R.id.tab_cities).performClick();
        // Switching tabs rebuilds the times screen, which reads the saved list back.
        assertEquals(asList("3:05 PM"), Ui.texts(openTimes(), R.id.text_set_time));
    }

    @Test
    public void deleteModeAndSwipeRemoveTimesForGoodWithTheirReminders() {
        // On the first run, a deleted row stays deleted.
        RecyclerView times = openTimes();
        main.findViewById(R.id.text_delete).performClick();
        Ui.settle();
        times.getChildAt(0).findViewById(R.id.checkbox).performClick();
        main.findViewById(R.id.image_delete).performClick();
        main.findViewById(R.id.tab_cities).performClick();
        times = openTimes();
        // The deleted default row does not come back when the screen is rebuilt.
        assertEquals(asList(), Ui.texts(times, R.id.text_set_time));

        main.findViewById(R.id.text_add_more).performClick();
        main.findViewById(R.id.text_add_more).performClick();
        Ui.settle();
        pick(times, 0, 15, 5);
        pick(times, 1, 16, 10);
        assertEquals(asList("3:05 PM", "4:10 PM"), Ui.texts(times, R.id.text_set_time));
        // Both picked times are ahead of noon, so each is armed for today.
        assertEquals(1, armedAt(at(0, 16, 10)));

        TextView delete = main.findViewById(R.id.text_delete);
        delete.performClick();
        Ui.settle();
        assertEquals("Cancel", delete.getText().toString());
        // Row 1 is 4:10 PM; deleting it cancels its alarm and removes it from "hour list".
        times.getChildAt(1).findViewById(R.id.checkbox).performClick();
        main.findViewById(R.id.image_delete).performClick();
        Ui.settle();
        assertEquals(asList("3:05 PM"), Ui.texts(times, R.id.text_set_time));
        assertEquals("Delete", delete.getText().toString());
        assertEquals(0, armedAt(at(0, 16, 10)));
        assertFalse(prefs.getString("hour list", "").contains("\"16\""));

        // Swiping the last row cancels its alarm and saves an empty list, "[]".
        Ui.swipeLeft(times, 0);
        assertEquals(asList(), Ui.texts(times, R.id.text_set_time));
        assertEquals(0, armedAt(at(0, 15, 5)));
        assertEquals("[]", prefs.getString("hour list", ""));
    }

    @Test
    public void firedReminderNotifiesAndItsLastDayOpensPricesThatArmTheSavedTimesAgain() {
        Time saved = new Time();
        saved.setHour("15");
        saved.setMinute("05");
        // The saved time that ReminderActivity arms again later.
        prefs.setTimeList("hour list", asList(saved));
        // A reminder set six days ago, for an hour from now: today is its last day.
        Alarmio application = (Alarmio) Ui.app();
        AlarmScheduler scheduler = application.getAlarmScheduler();
        // 13:00 six days ago, since the clock reads 12:00 and the seconds are zeroed. Days 0 to 5
        // have passed, so getNextDay returns 6, which is today at 13:00.
        scheduler.schedule(application, alarmManager, System.currentTimeMillis() - 6 * 24 * HOUR + HOUR);
        // Marks day 6 as the last day, so its notification carries "key" true.
        scheduler.lastDays[6] = true;
        scheduler.setEnabled(application, alarmManager, true);
        application.updateAlarms();
        application.onCreate(); // as a new process would, it reads the reminders back

        // Fires the day-6 alarm, which is the 13:00 alarm today.
        Intent tap = fire(at(0, 13, 0));
        assertEquals(Boolean.TRUE, tap.getExtras().get("key"));
        ActivityController<ReminderActivity> reminder = AppLauncher.launch(tap);
        // ReminderActivity opened with "key" true arms the saved time, 15:05 today, exactly once.
        assertEquals(1, armedAt(at(0, 15, 5)));

        // Closing finishes the activity and removes notification 1002.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_noti).performClick();
        assertTrue(reminder.get().isFinishing());
        assertNull(shadowOf(notifications).getNotification(AlarmUtil.getAlarmId(2)));
    }

    @Test
    public void dayRules() {
        // A time already passed today is armed from tomorrow on.
        RecyclerView times = openTimes();
        // 11:00 is an hour before noon, so day 0 is skipped and the alarm is armed for tomorrow.
        pick(times, 0, 11, 0);
        assertEquals(0, armedAt(at(0, 11, 0)));
        assertEquals(1, armedAt(at(1, 11, 0)));

        // Only a reminder's last day asks to arm the reminders again.
        assertEquals(Boolean.FALSE, fire(at(1, 11, 0)).getExtras().get("key"));

        // Once a day, opening the reminder times arms the saved times again.
        prefs.setString("date change", "01/01/2000");
        main.findViewById(R.id.tab_cities).performClick();
        openTimes();
        // Still exactly one alarm at that time, so arming again does not add a second one.
        assertEquals(1, armedAt(at(1, 11, 0)));
        // The date is stored as today in the dd/MM/yyyy pattern.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), prefs.getString("date change", ""));
        main.findViewById(R.id.tab_cities).performClick();
        openTimes();
        // A second opening on the same day still leaves a single alarm.
        assertEquals(1, armedAt(at(1, 11, 0)));
    }
}
