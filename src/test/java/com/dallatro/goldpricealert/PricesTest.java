/*
 * Opens the prices dialog of ReminderActivity2, and of ReminderActivity, against a PriceApiServer
 * that serves a prices file of lines "city price". The tests check the prices shown beside the
 * saved cities, the retry button, the offline case and an unreachable server. setUp reserves a
 * free port and sets the http.proxyPort system property to it, and tearDown puts back the previous
 * value. A failed request is detected by any log under the tag "----------".
 */
package com.dallatro.goldpricealert;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dallatro.goldpricealert.Activity.ReminderActivity;
import com.dallatro.goldpricealert.Activity.ReminderActivity2;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import priceapi.PriceApiServer;

@RunWith(RobolectricTestRunner.class)
public class PricesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File prices;
    private int port;
    private HttpServer server;
    private String proxyPort;
    private ReminderActivity2 activity;

    /** Two saved cities, their prices in the stand-in's file, and the app pointed at a free port. */
    @Before
    public void setUp() throws IOException {
        Ui.storeCities("Delhi", "Mumbai");
        AppLauncher.start();
        prices = folder.newFile("prices.txt");
        Files.write(prices.toPath(), asList("Delhi 61000", "Mumbai 60500"), StandardCharsets.UTF_8);
        // Port 0 asks the system for a free port; the socket closes right away so the server can
        // bind that port later.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // setProperty returns the previous value, which is kept for tearDown.
        proxyPort = System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void tearDown() {
        System.setProperty("http.proxyPort", proxyPort);
        // Stays null in tests that never start a server.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * ReminderActivity2 shows its prices in a dialog, and getLatestDialog returns the last dialog
     * shown.
     */
    private Dialog openPrices() {
        activity = AppLauncher.<ReminderActivity2>launch(new Intent(Ui.app(), ReminderActivity2.class)).get();
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> texts(Dialog dialog, int id) {
        return Ui.texts(dialog.findViewById(R.id.rv_currency_list), id);
    }

    private static boolean failed() {
        return !ShadowLog.getLogsForTag("----------").isEmpty();
    }

    @Test
    public void savedCitiesShowWithTheirPrices() throws Exception {
        server = PriceApiServer.start(port, prices.toPath());
        final Dialog dialog = openPrices();

        // Polled, because PricePresenter fetches on a thread of its own and posts the answer back
        // to the main thread.
        Ui.waitUntil(() -> texts(dialog, R.id.gold_price).equals(asList("61000", "60500")));
        assertEquals(asList("Delhi", "Mumbai"), texts(dialog, R.id.city_text));
    }

    @Test
    public void aCityWithoutAPriceLeavesTheOthersBesideTheirOwnAndRetryReplacesThePrices() throws Exception {
        // Agra has no line in the prices file, so its price stays empty while the other two cities
        // keep their own prices.
        Ui.storeCities("Delhi", "Agra", "Mumbai");
        AppLauncher.start();
        server = PriceApiServer.start(port, prices.toPath());
        // The same checks run for ReminderActivity2 and for ReminderActivity opened with "key"
        // false.
        for (Intent intent : asList(new Intent(Ui.app(), ReminderActivity2.class),
                new Intent(Ui.app(), ReminderActivity.class).putExtra("key", false))) {
            // Rewritten on each pass, because the pass before ended with the file changed.
            Files.write(prices.toPath(), asList("Delhi 61000", "Mumbai 60500"), StandardCharsets.UTF_8);
            AppLauncher.launch(intent);
            final Dialog dialog = ShadowDialog.getLatestDialog();
            Ui.waitUntil(() -> texts(dialog, R.id.gold_price).equals(asList("61000", "", "60500")));

            // The lines change order and Mumbai's price changes, so prices must be matched to
            // cities by name, not by line: 61000, "", 60700.
            Files.write(prices.toPath(), asList("Mumbai 60700", "Delhi 61000"), StandardCharsets.UTF_8);
            dialog.findViewById(R.id.network_retry).performClick();
            Ui.waitUntil(() -> texts(dialog, R.id.gold_price).equals(asList("61000", "", "60700")));
        }
    }

    @Test
    public void offlineShowsRetryWhichAsksAgainOnceConnected() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) Ui.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network means offline: the retry panel shows, the list hides and a failure
        // is logged.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final Dialog dialog = openPrices();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_network_retry).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rv_currency_list).getVisibility());
        Ui.waitUntil(PricesTest::failed);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        server = PriceApiServer.start(port, prices.toPath());
        // Once the network and server are back, retry hides the panel at once and loads the
        // prices.
        dialog.findViewById(R.id.network_retry).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_network_retry).getVisibility());
        Ui.waitUntil(() -> texts(dialog, R.id.gold_price).equals(asList("61000", "60500")));
    }

    @Test
    public void unreachableServerLeavesTheCitiesWithoutPrices() throws Exception {
        // No server is started, so the request fails. The cities still show with empty prices, and
        // the dialog and activity stay open.
        Dialog dialog = openPrices();
        Ui.waitUntil(PricesTest::failed);
        Ui.settle();

        assertEquals(asList("Delhi", "Mumbai"), texts(dialog, R.id.city_text));
        assertEquals(asList("", ""), texts(dialog, R.id.gold_price));
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
