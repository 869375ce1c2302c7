/*
 * Launches the app once and checks the city list, today's date saved under "date change" in
 * dd/MM/yyyy form, and a single alarm armed for 9:00. It then launches again to check that the
 * alarm count stays at one.
 */
package com.dallatro.goldpricealert;

import static org.junit.Assert.assertEquals;

import com.dallatro.goldpricealert.helper.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchStoresTheDayArmsNineOnceAndOpensTheCityList() {
        MainActivity main = AppLauncher.start().get();

        assertEquals(Arrays.asList("Surat"), Ui.texts(main.findViewById(R.id.rv_currency_list), R.id.city_text));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                new PrefsHelper(main).getString("date change", ""));
        assertEquals(1, Ui.alarms().size());
        // The trigger time is read in the default time zone, so the check is on the local clock
        // hour and minute.
        Calendar armed = Calendar.getInstance();
        armed.setTimeInMillis(Ui.alarms().get(0).triggerAtTime);
        assertEquals(9, armed.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, armed.get(Calendar.MINUTE));

        // Relaunching must not arm a second alarm.
        AppLauncher.start();
        assertEquals(1, Ui.alarms().size());
    }
}
