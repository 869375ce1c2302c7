package com.dallatro.goldpricealert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallatro.goldpricealert.Model.City;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: reading and touching a screen's rows, and letting the main thread run.
 */
final class Ui {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs what the main thread has due within the next second: layouts, animations, posted work.
     */
    static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * The texts of the views with this id under root, in the order shown.
     */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        if (root.getId() == id) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return texts;
    }

    /**
     * Drags the list's row from its right edge across to the left, as a finger would.
     */
    static void swipeLeft(RecyclerView list, int row) {
        View view = list.getChildAt(row);
        float x = list.getWidth() - 5;
        float y = view.getTop() + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x - step * x / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 0, y, 0));
        settle();
    }

    /**
     * Lets the main thread run until done holds, for at most ten seconds.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Stores the user's cities where HomeFragment keeps them.
     */
    static void storeCities(String... names) {
        List<City> cities = new ArrayList<>();
        for (String name : names) {
            cities.add(new City(name));
        }
        app().getSharedPreferences("data1", Context.MODE_PRIVATE).edit().putString("LISTOFCURRANCY", new Gson().toJson(cities)).commit();
    }

    static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }
}
