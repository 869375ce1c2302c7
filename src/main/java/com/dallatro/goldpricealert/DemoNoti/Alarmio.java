package com.dallatro.goldpricealert.DemoNoti;

import android.app.AlarmManager;
import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The application. It keeps every reminder (AlarmScheduler) in the "alarms" preference file, so
 * that an alarm that fires after the process is gone still finds its reminder.
 */
public class Alarmio extends Application {

    /**
     * The reminders, each at the index of its id.
     */
    List<AlarmScheduler> alarms;
    SharedPreferences prefs;
    Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("alarms", MODE_PRIVATE);
        alarms = new ArrayList<>(Arrays.asList(gson.fromJson(prefs.getString("alarms", "[]"), AlarmScheduler[].class)));
    }

    /**
     * Adds a new reminder, set for now and firing on every day, and returns it.
     */
    public AlarmScheduler getAlarmScheduler() {
        AlarmScheduler scheduler = new AlarmScheduler(alarms.size());
        alarms.add(scheduler);
        return scheduler;
    }

    /**
     * Cancels every reminder set for hour:minute, before that time is armed again or once it is
     * deleted. The reminders stay in the list, so every id still finds its own.
     */
    public void cancelAlarms(AlarmManager alarmManager, int hour, int minute) {
        for (AlarmScheduler scheduler : alarms) {
            if (scheduler.calendar.get(Calendar.HOUR_OF_DAY) == hour && scheduler.calendar.get(Calendar.MINUTE) == minute) {
                scheduler.setEnabled(this, alarmManager, false);
            }
        }
    }

    /**
     * Saves every reminder as it is now.
     */
    public void updateAlarms() {
        prefs.edit().putString("alarms", gson.toJson(alarms)).commit();
    }
}
