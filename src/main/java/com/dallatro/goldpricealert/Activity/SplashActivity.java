/*
 * Shows the splash layout for two seconds, then opens MainActivity with a custom transition and
 * finishes itself. Before that, it starts Crashlytics reporting. On the first launch only, it also
 * records today's date in PrefsHelper, saves a flag so later launches skip this step, and
 * schedules an alarm at 9:00 through the Alarmio scheduler.
 */
package com.dallatro.goldpricealert.Activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.dallatro.goldpricealert.DemoNoti.Alarmio;
import com.dallatro.goldpricealert.DemoNoti.AlarmScheduler;
import com.dallatro.goldpricealert.MainActivity;
import com.dallatro.goldpricealert.R;
import com.dallatro.goldpricealert.helper.PrefsHelper;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SplashActivity extends AppCompatActivity {
    ImageView logoView;
    PrefsHelper preferences;
    SimpleDateFormat dateFormat;
    Date date;
    AlarmManager alarmManager;
    /**
     * Delay in milliseconds before MainActivity opens: 2000 ms is two seconds.
     */
    private final int delayMillis = 2000;
    /**
     * Null until checkFirstLaunch has read the stored flag; the cached value lets a later call
     * skip the preferences read.
     */
    private Boolean firstTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        preferences = new PrefsHelper(this);
        // Day/month/year with two-digit day and month, used to store the first-launch date.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        date = new Date();
        alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        checkFirstLaunch();

        logoView = findViewById(R.id.logo_currency);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.overridePendingTransition(R.anim.enter, R.anim.exit);
                // Finishing the splash removes it from the back stack, so Back from MainActivity
                // does not return here.
                SplashActivity.this.finish();
            }
        }, delayMillis);
    }

    // On the first launch, stores the date and schedules a default daily alarm at 9:00
    private boolean checkFirstLaunch() {
        if (firstTime == null) {
            Log.e("----------", "------1");
            SharedPreferences sharedPreferences = getSharedPreferences("first_time", Context.MODE_PRIVATE);

            // A missing flag reads as true, so a fresh install takes the first-launch path; once
            // false is committed, later launches skip it.
            firstTime = sharedPreferences.getBoolean("firstTime", true);

            if (firstTime == true) {
                Log.e("----------", "------2");

                preferences.setString("date change", dateFormat.format(date));

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("firstTime", false);
                // commit writes the flag synchronously, before the alarm is scheduled.
                editor.commit();

                Alarmio mApplication = (Alarmio) getApplicationContext();
                AlarmScheduler scheduler = mApplication.getAlarmScheduler();
                // Only hour and minute are set to 9:00; the scheduler calendar's other fields keep
                // their current values.
                scheduler.calendar.set(Calendar.HOUR_OF_DAY, 9);
                scheduler.calendar.set(Calendar.MINUTE, 0);
                scheduler.schedule(mApplication, alarmManager, scheduler.calendar.getTimeInMillis());
                scheduler.setEnabled(getApplicationContext(), alarmManager, true);
                mApplication.updateAlarms();
            }
        }
        return firstTime;
    }
}
