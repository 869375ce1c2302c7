/*
 * Shows a non-cancellable dialog that lists the cities saved in preferences beside the gold price
 * fetched for each. onCreate builds the views, reads the saved cities, sends one price request
 * through PricePresenter and shows the dialog. onResponse matches the reply to the cities by name
 * and hands the prices to the adapter in city order. A retry button resends the request while a
 * network is connected. The close button dismisses the dialog and finishes the activity, with no
 * alarm or notification work.
 */
package com.dallatro.goldpricealert.Activity;

import android.app.Activity;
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
import com.dallatro.goldpricealert.Model.City;
import com.dallatro.goldpricealert.Model.Example;
import com.dallatro.goldpricealert.R;
import com.dallatro.goldpricealert.adapter.CityReminderAdapter;
import com.dallatro.goldpricealert.network.PriceCallback;
import com.dallatro.goldpricealert.network.PricePresenter;
import com.dallatro.goldpricealert.network.RequestType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderActivity2 extends Activity implements PriceCallback {
    City city;
    CityReminderAdapter cityAdapter;
    RecyclerView recyclerView;
    /**
     * Filled once in onCreate from preferences and not changed afterwards, so its order fixes the
     * order of prices.
     */
    ArrayList<City> cities = new ArrayList<>();
    AdView adView;
    String apiUrl = "http://projects.example/currencyexchangeapi/goldapi.php";
    PricePresenter presenter;
    JSONObject jsonObject;
    Example example;
    String goldPrice;
    /**
     * Index-aligned with cities: entry i is the price for cities.get(i), or "" when the reply has
     * none.
     */
    List<String> prices = new ArrayList<>();
    List<Example> examples;
    TextView notFoundText;
    TextView networkErrorText;
    ImageView retryButton;
    LinearLayout retryLayout;
    Gson gson;

    ImageView closeButton;
    SharedPreferences prefs;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set on the activity; this layout appears only inside the dialog built
        // below.
        View mView = View.inflate(this, R.layout.reminder_view, null);
        examples = new ArrayList<>();
        recyclerView = mView.findViewById(R.id.rv_currency_list);
        closeButton = mView.findViewById(R.id.close_noti);
        gson = new Gson();
        presenter = new PricePresenter(this);
        adView = mView.findViewById(R.id.adView);
        notFoundText = mView.findViewById(R.id.text_network_notfound);
        networkErrorText = mView.findViewById(R.id.text_network_notfound1);
        retryButton = mView.findViewById(R.id.network_retry);
        retryLayout = mView.findViewById(R.id.ll_network_retry);
        // Only toggles which views are visible; the first price request further down is sent even
        // with no network.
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
                // A retry is sent only while a network is connected; otherwise the retry row stays
                // up.
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    retryLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    presenter.request(apiUrl, ReminderActivity2.this, RequestType.Enum, true);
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
        // Saved cities come from a JSON array under "MyObject". With nothing saved, the default ""
        // fails to parse, the exception is printed and the list stays empty.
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
        // assigns it.
        presenter.request(apiUrl, ReminderActivity2.this, RequestType.Enum, true);
        cityAdapter = new CityReminderAdapter(ReminderActivity2.this, cities);
        recyclerView.setAdapter(cityAdapter);
        // Wraps the inflated view in a centred RelativeLayout with 2-pixel padding, then sizes the
        // dialog window to wrap its content.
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
            }
        });
    }

    @Override
    public void onError(String message) {
        // Errors are only logged; the rows keep whatever prices they had.
        Log.e("----------", "error----------" + message);
    }

    @Override
    public void onResponse(Object rs, RequestType type) {
        // A null result is ignored, and only RequestType.Enum replies are read.
        if (rs != null) {
            switch (type) {
                case Enum:

                    // String.valueOf turns the result into the JSON text, going through toString
                    // when it is not a String.
                    String str = String.valueOf(rs);
                    // A retry's response replaces the earlier one's examples and prices.
                    examples.clear();
                    prices.clear();
                    try {
                        JSONArray jsonArray = new JSONArray(str);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Convert to java object.
                            example = gson.fromJson(jsonObject.toString(), Example.class);
                            examples.add(example);
                        }
                    } catch (JSONException e) {
                        // If the reply is not a JSON array, examples stays empty and each city
                        // gets ""; a bad element keeps the entries before it.
                        e.printStackTrace();
                    }
                    // Prices are added in city order, one per city: the last exact, case-sensitive
                    // match's, or "" for an unmatched city, so each price stays beside its city.
                    for (int i = 0; i < cities.size(); i++) {
                        String city = cities.get(i).getCityname();
                        goldPrice = "";
                        // With cities [X, Y] and entries X=100, Z=50, X=120, the prices become
                        // ["120", ""]; an entry spelled x would not match X.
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
