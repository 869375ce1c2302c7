package com.dallatro.goldpricealert.DemoNoti;

/**
 * Ids of the app's notifications.
 */
public class AlarmUtil {

    private static final int NOTIFICATION_ID_BASE = 1000;

    /**
     * The id of notification n. The reminder's notification is n = 2.
     */
    public static int getAlarmId(int n) {
        return NOTIFICATION_ID_BASE + n;
    }
}
