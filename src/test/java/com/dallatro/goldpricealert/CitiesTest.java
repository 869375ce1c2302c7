/*
 * Drives the cities screen of MainActivity under Robolectric. It covers the stored list, adding
 * rows, replacing a row from the search activity, the search filter, and removing rows in delete
 * mode or by swipe. Each test starts the app through AppLauncher.start, and calls Ui.settle after
 * each action that changes a list before reading the rows again. What is saved is checked in the
 * "data1" preferences under "LISTOFCURRANCY".
 */
package com.dallatro.goldpricealert;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallatro.goldpricealert.Activity.CitySelectionActivity;
import com.dallatro.goldpricealert.Activity.ReminderActivity2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric gives each test a fresh application and fresh preferences, so cities seeded with
 * Ui.storeCities in one test do not carry into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class CitiesTest {

    /**
     * Reassigned whenever a test restarts the app, so the helpers always read the newest screen.
     */
    private MainActivity main;

    private RecyclerView list() {
        return main.findViewById(R.id.rv_currency_list);
    }

    private List<String> cities() {
        return Ui.texts(list(), R.id.city_text);
    }

    /** Taps a city's name, which opens the search, and starts the search as Android would. */
    private ActivityController<CitySelectionActivity> openSearch(int row) {
        list().getChildAt(row).findViewById(R.id.city_text).performClick();
        // Robolectric only records a started activity, so the search is launched from the recorded
        // intent; the caller can later hand its result back with receiveResult.
        return AppLauncher.launch(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    private static void type(CitySelectionActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_searchbar)).setText(text);
        Ui.settle();
    }

    @Test
    public void storedCitiesShowAndAddedRowsAreSavedOnPause() {
        // Seeded before the app starts, so the screen reads these cities when it is created.
        Ui.storeCities("Delhi", "Mumbai");
        ActivityController<MainActivity> controller = AppLauncher.start();
        main = controller.get();
        assertEquals(asList("Delhi", "Mumbai"), cities());

        // "Add more" appends Surat, so the list grows from two rows to three.
        main.findViewById(R.id.text_add_more).performClick();
        Ui.settle();
        assertEquals(asList("Delhi", "Mumbai", "Surat"), cities());
        // Pausing the activity is what saves the list, and both preference stores must then hold
        // the same text.
        controller.pause();

        String saved = main.getSharedPreferences("data1", Context.MODE_PRIVATE).getString("LISTOFCURRANCY", "");
        assertEquals(saved, main.getSharedPreferences("data", Context.MODE_PRIVATE).getString("MyObject", ""));
        // A second start shows all three cities, so the saved list is what the screen reads back.
        main = AppLauncher.start().get();
        assertEquals(asList("Delhi", "Mumbai", "Surat"), cities());
    }

    @Test
    public void pickedCityReplacesTheRowIsSavedAndPricesOpenTwoSecondsLater() {
        main = AppLauncher.start().get();
        ActivityController<CitySelectionActivity> search = openSearch(0);
        // Kept to hand back with the result, because the search finishes as soon as a row is
        // tapped.
        Intent request = search.get().getIntent();
        type(search.get(), "mum");
        ((RecyclerView) search.get().findViewById(R.id.recyclerview)).getChildAt(0).performClick();

        assertTrue(search.get().isFinishing());
        // Delivers the search's result code and intent to the main screen, as Android would when
        // the search closes.
        shadowOf(main).receiveResult(request, shadowOf(search.get()).getResultCode(), shadowOf(search.get()).getResultIntent());
        Ui.settle();
        // With nothing stored, the first run shows one row, so replacing row 0 leaves only Mumbai.
        assertEquals(asList("Mumbai"), cities());
        assertTrue(main.getSharedPreferences("data1", Context.MODE_PRIVATE).getString("LISTOFCURRANCY", "").contains("Mumbai"));

        // After one more second on the main looper, the prices screen (ReminderActivity2) must be
        // the next activity started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ReminderActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchMatchesTheTrimmedLowerCasedPrefixAndClearsAndGoesBack() {
        main = AppLauncher.start().get();
        CitySelectionActivity search = openSearch(0).get();
        RecyclerView results = search.findViewById(R.id.recyclerview);
        View noMatch = search.findViewById(R.id.tv_error_no_country);
        View clear = search.findViewById(R.id.imgbtn_close);
        // The full count before filtering, used later to check that clearing restores every row.
        int all = results.getAdapter().getItemCount();

        // A row tapped before the filtered list is laid out again picks nothing.
        ((EditText) search.findViewById(R.id.et_searchbar)).setText("kol");
        results.getChildAt(0).performClick();
        assertFalse(search.isFinishing());

        // The query is trimmed and lower-cased, so " KOL " matches the names that begin with
        // "kol", in list order.
        type(search, " KOL ");
        assertEquals(asList("Kolkata", "Kolhapur"), Ui.texts(results, R.id.city_text));
        assertEquals(View.GONE, noMatch.getVisibility());
        assertEquals(View.VISIBLE, clear.getVisibility());

        // "olk" occurs inside Kolkata but not at its start, so no row matches and the no-match
        // message shows.
        type(search, "olk");
        assertEquals(Collections.emptyList(), Ui.texts(results, R.id.city_text));
        assertEquals(View.VISIBLE, noMatch.getVisibility());

        // Clearing empties the search bar, restores every row and hides both the message and the
        // clear button.
        clear.performClick();
        Ui.settle();
        assertEquals("", ((TextView) search.findViewById(R.id.et_searchbar)).getText().toString());
        assertEquals(all, results.getAdapter().getItemCount());
        assertEquals(View.GONE, noMatch.getVisibility());
        assertEquals(View.GONE, clear.getVisibility());

        // Back finishes the search and starts MainActivity explicitly.
        search.onBackPressed();
        assertTrue(search.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteModeRemovesCheckedRowsCancelRemovesNoneAndSwipeRemovesARow() {
        Ui.storeCities("Delhi", "Mumbai", "Pune");
        main = AppLauncher.start().get();
        TextView delete = main.findViewById(R.id.text_delete);
        View deleteIcon = main.findViewById(R.id.image_delete);

        // The first click enters delete mode: the label becomes "Cancel" and each row shows its
        // check box.
        delete.performClick();
        Ui.settle();
        assertEquals("Cancel", delete.getText().toString());
        assertEquals(View.VISIBLE, list().getChildAt(0).findViewById(R.id.rl_check_box).getVisibility());
        // The second click leaves delete mode without removing any row.
        delete.performClick();
        Ui.settle();
        assertEquals("Delete", delete.getText().toString());
        assertEquals(View.GONE, deleteIcon.getVisibility());
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.rl_check_box).getVisibility());
        assertEquals(asList("Delhi", "Mumbai", "Pune"), cities());

        delete.performClick();
        Ui.settle();
        // Row 1 is Mumbai; the delete icon removes only checked rows and leaves delete mode.
        list().getChildAt(1).findViewById(R.id.checkbox).performClick();
        deleteIcon.performClick();
        Ui.settle();
        assertEquals(asList("Delhi", "Pune"), cities());
        assertEquals("Delete", delete.getText().toString());

        // A left swipe removes the row at once, here Delhi.
        Ui.swipeLeft(list(), 0);
        assertEquals(asList("Pune"), cities());
    }

    @Test
    public void citiesDeletedOnTheFirstRunStayDeletedWhenSaved() {
        ActivityController<MainActivity> controller = AppLauncher.start();
        main = controller.get();
        main.findViewById(R.id.text_delete).performClick();
        Ui.settle();
        // Row 0 is the only row on the first run.
        list().getChildAt(0).findViewById(R.id.checkbox).performClick();
        main.findViewById(R.id.image_delete).performClick();
        Ui.settle();
        assertEquals(Collections.emptyList(), cities());

        controller.pause();
        // An emptied list is saved as "[]", so the removed city does not come back on the next
        // start.
        assertEquals("[]", main.getSharedPreferences("data1", Context.MODE_PRIVATE).getString("LISTOFCURRANCY", ""));
    }
}
