/*
 * Shows a non-cancellable dialog that lists the cities saved in preferences beside a fetched gold
 * price, and can first re-arm reminder alarms from a saved list of times. onCreate reads the
 * cities and sends one price request through PricePresenter. onResponse then matches the reply to
 * those cities by name and hands the prices to the adapter in city order. A retry button resends
 * the request while a network is connected. The close button dismisses the dialog, finishes the
 * activity and cancels a notification. setAlarms cancels and reschedules each saved time, choosing
 * which days are enabled by whether that time is still ahead today.
 */
package com.dallatro.goldpricealert.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.dallatro.goldpricealert.DemoNoti.Alarmio;
import com.dallatro.goldpricealert.DemoNoti.AlarmScheduler;
import com.dallatro.goldpricealert.DemoNoti.AlarmUtil;
import com.dallatro.goldpricealert.Model.City;
import com.dallatro.goldpricealert.Model.Example;
import com.dallatro.goldpricealert.Model.Time;
import com.dallatro.goldpricealert.R;
import com.dallatro.goldpricealert.adapter.CityReminderAdapter;
import com.dallatro.goldpricealert.helper.PrefsHelper;
import com.dallatro.goldpricealert.network.PriceCallback;
import com.dallatro.goldpricealert.network.PricePresenter;
import com.dallatro.goldpricealert.network.RequestType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderActivity extends Activity implements PriceCallback {
    City city;
    CityReminderAdapter cityAdapter;
    RecyclerView recyclerView;
    ArrayList<City> cities = new ArrayList<>();
    AdView adView;
    /**
     * Every price request from this screen, the first one and each retry, goes to this address.
     */
    String apiUrl = "http://projects.example/currencyexchangeapi/goldapi.php";
    PricePresenter presenter;
    JSONObject jsonObject;
    Example example;
    String goldPrice;
    /**
     * Kept index-aligned with cities: entry i is the price for cities.get(i), or "" when the reply
     * has none.
     */
    List<String> prices = new ArrayList<>();
    List<Example> examples;
    TextView notFoundText;
    TextView networkErrorText;
    ImageView retryButton;
    LinearLayout retryLayout;
    Gson gson;
    PrefsHelper preferences;
    ImageView closeButton;
    SharedPreferences prefs;
    AlarmManager alarmManager;
    /**
     * Reused by setAlarms for each parsed entry, so it holds the last one read.
     */
    Time time;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PrefsHelper(this);
        gson = new Gson();
        presenter = new PricePresenter(this);
        // Taken before any view is built and kept final, so the close button's listener can cancel
        // the notification with this id.
        final int alarmId = AlarmUtil.getAlarmId(2);
        time = new Time();
        // The launching intent must carry extra "key" as a Boolean, since it is unboxed here; true
        // makes setAlarms run before the dialog is built.
        final boolean rearmAlarms = (boolean) getIntent().getExtras().get("key");
        alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        // The activity sets no content view of its own; this inflated layout is shown only inside
        // the dialog built below.
        View mView = View.inflate(this, R.layout.reminder_view, null);
        examples = new ArrayList<>();
        recyclerView = mView.findViewById(R.id.rv_currency_list);
        closeButton = mView.findViewById(R.id.close_noti);
        adView = mView.findViewById(R.id.adView);
        notFoundText = mView.findViewById(R.id.text_network_notfound);
        networkErrorText = mView.findViewById(R.id.text_network_notfound1);
        retryButton = mView.findViewById(R.id.network_retry);
        retryLayout = mView.findViewById(R.id.ll_network_retry);
        if (rearmAlarms == true) setAlarms();
        // This check only picks which views are visible; the first price request further down is
        // sent whether or not a network is connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            retryLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // Unlike the first load, a retry is sent only while a network is connected;
                // otherwise the retry row stays up.
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    retryLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    presenter.request(apiUrl, ReminderActivity.this, RequestType.Enum, true);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);

                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
        // Back presses and outside taps do not dismiss the dialog, so it closes through the close
        // button.
        builder.setCancelable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        prefs = getSharedPreferences("data", MODE_PRIVATE);
        // Saved cities are a JSON array under "MyObject". With nothing saved, the default "" fails
        // to parse, the exception is printed and the list stays empty. A bad element keeps the
        // cities read before it.
        String restoredText = prefs.getString("MyObject", "");
        try {
            JSONArray jsonArray = new JSONArray(restoredText);

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // Convert to java object.
                city = gson.fromJson(jsonObject.toString(), City.class);
                cities.add(city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onResponse calls setPrices on cityAdapter, so the reply must arrive after the next line
        // assigns the adapter.
        presenter.request(apiUrl, ReminderActivity.this, RequestType.Enum, true);
        cityAdapter = new CityReminderAdapter(ReminderActivity.this, cities);
        recyclerView.setAdapter(cityAdapter);
        // The inflated view is wrapped in a centred RelativeLayout with 2-pixel padding, and the
        // dialog window is then sized to wrap its content.
        RelativeLayout targetView = new RelativeLayout(this);
        targetView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        targetView.setGravity(Gravity.CENTER);
        targetView.setPadding(2, 2, 2, 2);
        targetView.addView(mView);
        builder.setView(targetView);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                cancelNotification(getApplicationContext(), alarmId);
            }
        });
    }

    /**
     * Cancels the posted notification with this id through the application's NotificationManager;
     * nothing happens if none is showing.
     */
    public void cancelNotification(Context ctx, int id) {
        NotificationManager nMgr = (NotificationManager) ctx.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(id);
    }

    private void setAlarms() {
        // Reads the saved times as a JSON array under "hour list". An empty value fails to parse
        // at once, so no alarm is touched. A bad element stops the loop after the entries before
        // it.
        String get = preferences.getString("hour list", "");
        try {
            JSONArray jsonArray = new JSONArray(get);

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // Convert to java object.
                time = gson.fromJson(jsonObject.toString(), Time.class);
                // Only an entry with both fields null is skipped; otherwise hour and minute are
                // parsed as whole numbers on the 0 to 23 hour scale that HOUR_OF_DAY and getHours
                // share.
                if (time.getMinute() == null && time.getHour() == null) {
                    Log.e("--------------", "---------------null null null");
                } else {
                    int hours = Integer.parseInt(time.getHour());
                    int minutes = Integer.parseInt(time.getMinute());
                    // The application object must be an Alarmio, since its scheduler and alarm
                    // methods do the work.
                    Alarmio mApplication = (Alarmio) this.getApplicationContext();
                    // The entry's earlier reminders are cancelled, so that it never fires twice.
                    mApplication.cancelAlarms(alarmManager, hours, minutes);
                    Date now = new Date();
                    // The branch is picked against the current clock. With the time now 14:30, an
                    // entry for 14:45 takes this branch, 16:00 takes the next, and 14:30 or 09:10
                    // take the last, so an entry for the current minute counts as passed.
                    if (hours == now.getHours() && minutes > now.getMinutes()) {

                        AlarmScheduler scheduler = mApplication.getAlarmScheduler();
                        // Only hour and minute are set; the calendar's other fields keep the
                        // values they had before scheduling.
                        scheduler.calendar.set(Calendar.HOUR_OF_DAY, hours);
                        scheduler.calendar.set(Calendar.MINUTE, minutes);
                        scheduler.schedule(mApplication, alarmManager, scheduler.calendar.getTimeInMillis());
                        // All seven days are enabled. lastDays is written only for the final entry
                        // of the list, with index 6 true and 0 to 5 false; for other entries it
                        // keeps its earlier values.
                        for (int j = 0; j < 7; j++) {
                            scheduler.enabledDays[j] = true;
                            if (jsonArray.length() - 1 == i) {

                                if (j == 6) {
                                    scheduler.lastDays[j] = true;
                                } else {
                                    scheduler.lastDays[j] = false;
                                }
                            }
                        }
                        scheduler.setDays(mApplication, scheduler.enabledDays, scheduler.lastDays);
                        scheduler.setEnabled(this, alarmManager, true);
                        // updateAlarms runs after each entry, not once at the end of the loop.
                        mApplication.updateAlarms();
                    } else if (hours > now.getHours()) {

                        AlarmScheduler scheduler = mApplication.getAlarmScheduler();
                        scheduler.calendar.set(Calendar.HOUR_OF_DAY, hours);
                        scheduler.calendar.set(Calendar.MINUTE, minutes);
                        scheduler.schedule(mApplication, alarmManager, scheduler.calendar.getTimeInMillis());
                        for (int j = 0; j < 7; j++) {
                            scheduler.enabledDays[j] = true;
                            if (jsonArray.length() - 1 == i) {

                                if (j == 6) {
                                    scheduler.lastDays[j] = true;
                                } else {
                                    scheduler.lastDays[j] = false;
                                }
                            }
                        }
                        scheduler.setDays(mApplication, scheduler.enabledDays, scheduler.lastDays);
                        scheduler.setEnabled(this, alarmManager, true);
                        mApplication.updateAlarms();
                    } else {
                        // Time already passed today: skip the first day
                        AlarmScheduler scheduler = mApplication.getAlarmScheduler();
                        scheduler.calendar.set(Calendar.HOUR_OF_DAY, hours);
                        scheduler.calendar.set(Calendar.MINUTE, minutes);
                        scheduler.schedule(mApplication, alarmManager, scheduler.calendar.getTimeInMillis());
                        // Index 0 is the only day left disabled here; the other days, and lastDays
                        // for the final entry, follow the same rule as in the other branches.
                        for (int j = 0; j < 7; j++) {
                            if (j == 0) {
                                scheduler.enabledDays[j] = false;
                            } else {
                                scheduler.enabledDays[j] = true;
                            }
                            if (jsonArray.length() - 1 == i) {
                                if (j == 6) {
                                    scheduler.lastDays[j] = true;
                                } else {
                                    scheduler.lastDays[j] = false;
                                }

                            }
                        }
                        scheduler.setDays(mApplication, scheduler.enabledDays, scheduler.lastDays);
                        scheduler.setEnabled(this, alarmManager, true);
                        mApplication.updateAlarms();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        Log.e("----------", "error----------" + message);
    }

    @Override
    public void onResponse(Object rs, RequestType type) {
        // A null result is ignored, and only RequestType.Enum replies are handled; other types
        // fall through to the empty default.
        if (rs != null) {
            switch (type) {
                case Enum:

                    // String.valueOf turns the result into text, so rs may be a String or any
                    // object whose toString gives the JSON.
                    String str = String.valueOf(rs);
                    // A retry's response replaces the earlier one's examples and prices.
                    examples.clear();
                    prices.clear();
                    try {
                        // The response is parsed as an array of Example objects.
                        JSONArray jsonArray = new JSONArray(str);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Convert to java object.
                            example = gson.fromJson(jsonObject.toString(), Example.class);
                            examples.add(example);
                        }
                    } catch (JSONException e) {
                        // A reply that is not a JSON array leaves examples empty, so every city
                        // gets ""; a bad element keeps the entries parsed before it.
                        e.printStackTrace();
                    }
                    // Prices are added in city order, one per city, so each stays beside its
                    // city: the last matching entry's, or "" when none matches.
                    for (int i = 0; i < cities.size(); i++) {
                        String city = cities.get(i).getCityname();
                        goldPrice = "";
                        // With cities [X, Y] and entries X=100, Z=50, X=120, the loop yields
                        // prices ["120", ""].
                        for (int j = 0; j < examples.size(); j++) {
                            if (city.equals(examples.get(j).getCity())) {
                                goldPrice = examples.get(j).getGoldPrice();
                            }
                        }
                        prices.add(goldPrice);
                    }
                    // Handed over once every city has its price; setPrices rebinds the rows.
                    cityAdapter.setPrices(prices);
                    break;
                default:
                    break;
            }
        }
    }
}
