package com.dallatro.goldpricealert.DemoNoti;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * One reminder. calendar holds the day it was set and its time of day. enabledDays[j] says whether
 * it fires on day j counted from that day (0 is that day itself), and lastDays[j] whether the
 * notification of day j has ReminderActivity arm the reminders again.
 */
public class AlarmScheduler {

    public int id;
    public Calendar calendar = Calendar.getInstance();
    public boolean[] enabledDays = {true, true, true, true, true, true, true};
    public boolean[] lastDays = new boolean[7];

    AlarmScheduler(int id) {
        this.id = id;
    }

    /**
     * Sets the reminder's day and time of day, to the minute, from timeMillis.
     */
    public void schedule(Context context, AlarmManager alarmManager, long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public void setDays(Context context, boolean[] enabledDays, boolean[] lastDays) {
        this.enabledDays = enabledDays;
        this.lastDays = lastDays;
    }

    /**
     * Arms the alarm, which AlarmReceiver receives, for the next enabled day whose time is still
     * ahead, or cancels it. A reminder with no such day left stays unarmed.
     */
    public void setEnabled(Context context, AlarmManager alarmManager, boolean enabled) {
        int day = getNextDay();
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra("id", id).putExtra("day", day);
        PendingIntent alarm = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (enabled && day >= 0) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, getTimeOn(day), alarm);
        } else {
            alarmManager.cancel(alarm);
        }
    }

    /**
     * The first enabled day whose time is still ahead, or -1 when none of the seven is.
     */
    int getNextDay() {
        for (int day = 0; day < 7; day++) {
            if (enabledDays[day] && getTimeOn(day) > System.currentTimeMillis()) {
                return day;
            }
        }
        return -1;
    }

    long getTimeOn(int day) {
        Calendar time = (Calendar) calendar.clone();
        time.add(Calendar.DAY_OF_YEAR, day);
        return time.getTimeInMillis();
    }
}
