/*
 * Turns a fired reminder alarm into one notification and the next alarm. The "id" extra finds the
 * reminder in the application's list, and the "day" extra picks which lastDays flag goes into the
 * tap intent. Re-arming goes back through AlarmScheduler.setEnabled, which puts those same two
 * extras on the next broadcast.
 */
package com.dallatro.goldpricealert.DemoNoti;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dallatro.goldpricealert.Activity.ReminderActivity;
import com.dallatro.goldpricealert.R;

/**
 * Receives a reminder's alarm: posts the notification whose tap opens ReminderActivity, then arms
 * the reminder's next enabled day.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * One fixed channel id, so every notification lands in the same channel and recreating it on
     * each alarm changes nothing.
     */
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        Alarmio application = (Alarmio) context.getApplicationContext();
        // Ids are list indexes, because getAlarmScheduler gives each new reminder id =
        // alarms.size(); the list is the one Alarmio.onCreate read back from preferences.
        AlarmScheduler scheduler = application.alarms.get(intent.getIntExtra("id", 0));
        // ReminderActivity reads "key" as a Boolean: true arms the reminders again.
        Intent reminder = new Intent(context, ReminderActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("key", Boolean.valueOf(scheduler.lastDays[intent.getIntExtra("day", 0)]))
                .putExtra("key1", scheduler.id);
        // Request code 0 and the same target class give every reminder the same PendingIntent, so
        // FLAG_UPDATE_CURRENT writes the latest extras into it.
        PendingIntent open = PendingIntent.getActivity(context, 0, reminder,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 (API 26) on; older versions post
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is fixed at 1000 + 2 = 1002, so a new reminder replaces a notification still
        // shown instead of adding a second one.
        manager.notify(AlarmUtil.getAlarmId(2), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.text_reminder))
                .setContentIntent(open)
                .build());

        // The alarm fires at or after its time, so the day that just fired no longer counts as
        // ahead. getNextDay then picks a later enabled day, or returns -1 after day 6, which
        // cancels the alarm.
        scheduler.setEnabled(context, (AlarmManager) context.getSystemService(Context.ALARM_SERVICE), true);
    }
}
