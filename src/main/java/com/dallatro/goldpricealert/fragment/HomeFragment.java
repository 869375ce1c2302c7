/*
 * Shows the user's saved cities in a list. The user can add rows that default to "Surat", rename a
 * row by picking from CitySelectionActivity, and delete rows by swiping or by checking boxes. The
 * cities list is shared by reference with CitySelectionAdapter, so edits made here and deletes
 * made there change the same list. The list is saved as Gson JSON under two SharedPreferences
 * files ("data1"/"LISTOFCURRANCY", which is read back at start, and "data"/"MyObject") on pause
 * and after every activity result. onViewCreated shows an interstitial ad only when it reads the
 * IS_SETTING_FRAG flag that onResume sets, and then clears that flag.
 */
package com.dallatro.goldpricealert.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.dallatro.goldpricealert.Activity.CitySelectionActivity;
import com.dallatro.goldpricealert.Activity.ReminderActivity2;
import com.dallatro.goldpricealert.Model.City;
import com.dallatro.goldpricealert.R;
import com.dallatro.goldpricealert.adapter.CitySelectionAdapter;
import com.dallatro.goldpricealert.helper.PrefsHelper;
import com.dallatro.goldpricealert.helper.SwipeDeleteCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener, CitySelectionAdapter.CitySelectionListener {

    View rootView;
    RecyclerView recyclerView;
    CitySelectionAdapter adapter;
    ArrayList<City> cities = new ArrayList<City>();
    City currentCity;

    TextView deleteText;
    TextView addMoreText;
    SharedPreferences listPrefs;
    SharedPreferences.Editor listEditor;

    SharedPreferences dataPrefs;
    SharedPreferences.Editor dataEditor;

    Gson gson;
    int selectedPosition;

    InterstitialAd interstitialAd;
    /**
     * This is the 2000 ms wait after any activity result before ReminderActivity2 is started.
     */
    private final int delayMillis = 2000;

    ImageView deleteImage;

    PrefsHelper prefs;
    public Context context;

    @Override public void onAttach(Context context) {
        // The context is stored because the delayed Runnable in onActivityResult starts its
        // activity through this field.
        this.context = context;
        super.onAttach(context);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override public void onResume() {
        super.onResume();
        // prefs is created in onViewCreated, which runs before onResume, so it is already set
        // here.
        prefs.setBoolean("IS_SETTING_FRAG", true);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        gson = new Gson();
        prefs = new PrefsHelper(getActivity());
        recyclerView = view.findViewById(R.id.rv_currency_list);
        deleteImage = view.findViewById(R.id.image_delete);
        deleteImage.setOnClickListener(this);
        addMoreText = view.findViewById(R.id.text_add_more);
        addMoreText.setOnClickListener(this);

        deleteText = view.findViewById(R.id.text_delete);
        deleteText.setOnClickListener(this);

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));

        loadCityList();

        // The ad is requested only when the flag reads true, and the flag is cleared straight away
        // so a later view creation skips the ad until onResume sets it again.
        if (prefs.getBoolean("IS_SETTING_FRAG", false)) {
            loadInterstitialAd();
            prefs.setBoolean("IS_SETTING_FRAG", false);
        }



    }

    private void loadCityList() {

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        currentCity = new City("Surat");
        cities.add(currentCity);
        adapter = new CitySelectionAdapter(getActivity(), cities, this);
        recyclerView.setAdapter(adapter);

        // Swipe logic for deletion
        setupSwipeToDelete();

        //for stored values
        listPrefs = getContext().getSharedPreferences("data1", Context.MODE_PRIVATE);
        // The default "" makes new JSONArray throw JSONException, so on first run the catch skips
        // the removal and "Surat" stays as the only row.
        String listOfCurrency = listPrefs.getString("LISTOFCURRANCY","");

        try {
            JSONArray jsonArray = new JSONArray(listOfCurrency);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object = jsonArray.getJSONObject(i);
                // Each array element is turned back into a string and decoded by Gson into a City.
                currentCity = gson.fromJson(object.toString(), City.class);
                cities.add(currentCity);
                adapter.setCities(cities);
            }
            // Index 0 is always the placeholder here. For example, stored [A,B] becomes
            // [Surat,A,B], then [A,B]; a stored "[]" leaves the list empty.
            cities.remove(0);
            adapter.setCities(cities);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loaded list is mirrored into the "data" file at once, so "MyObject" matches it even
        // before the first pause.
        dataPrefs = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        dataEditor = dataPrefs.edit();
        dataEditor.putString("MyObject", gson.toJson(cities));
        dataEditor.commit();

    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_add_more:
                currentCity = new City("Surat");
                cities.add(currentCity);
                adapter.setCities(cities);
                break;
            case R.id.text_delete:
                // The button's own label holds the mode: "Delete" enters selection mode and
                // relabels it "Cancel", and any other label leaves the mode through
                // onDeleteFinished.
                if (deleteText.getText().toString().equals("Delete")) {
                    adapter.enableSelection();
                    deleteImage.setVisibility(View.VISIBLE);
                    deleteText.setText("Cancel");
                } else {
                    onDeleteFinished();
                }
                break;
        }
    }

    @Override public void onCityClicked(City city, int position) {
        // Request code 500 is the one onActivityResult checks, and selectedPosition records which
        // row the picked name will replace.
        startActivityForResult(new Intent(getContext(), CitySelectionActivity.class), 500);
        selectedPosition = position;
    }

    @Override public void onCityChecked(City city, int position) {
        deleteImage.setVisibility(View.VISIBLE);
        if(city.getSelection()) {
            // Until a box is checked, the icon routes to onClick, whose switch has no image_delete
            // case; from then on it calls deleteSelected.
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    adapter.deleteSelected();
                }
            });
        }
    }

    @Override public void onDeleteFinished() {
        deleteText.setText("Delete");
        adapter.disableSelection();
        deleteImage.setVisibility(View.GONE);
        // Flags left on rows by Cancel are cleared, so those rows are not shown checked the next
        // time selection mode opens.
        for(City city : adapter.getCities()) {
            if(city.getSelection()) {
                city.setSelection(false);
            }
        }
        adapter.notifyDataSetChanged();
    }



    @Override public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a pick returned with code 1 renames a row, and only the name is copied into the
        // City already at selectedPosition, so that object stays in place.
        if (requestCode == 500 && resultCode == 1) {


            City selected = data.getParcelableExtra("key1");

            cities.get(selectedPosition).setCityname(selected.getCityname());
            adapter.setCities(cities);
            adapter.notifyDataSetChanged();

        }






        // This runs for every result, including a cancelled pick, and starts ReminderActivity2 two
        // seconds later through the context saved in onAttach.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                Intent intent = new Intent(HomeFragment.this.context, ReminderActivity2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HomeFragment.this.context.startActivity(intent);
            }
        }, delayMillis);

        // The list is saved after every result so a rename persists even if no pause follows.
        listPrefs = getContext().getSharedPreferences("data1", Context.MODE_PRIVATE);
        listEditor = listPrefs.edit();
        listEditor.putString("LISTOFCURRANCY",gson.toJson(cities));
        listEditor.commit();
    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                interstitialAd.show();
                super.onAdLoaded();
            }
        });
    }

    /**
     * Both keys are rewritten on every pause, so adds, renames and deletes made in the adapter's
     * shared list survive, and the next loadCityList reads them back from "data1".
     */
    @Override public void onPause() {
        super.onPause();
        listPrefs = getContext().getSharedPreferences("data1", Context.MODE_PRIVATE);
        listEditor = listPrefs.edit();
        listEditor.putString("LISTOFCURRANCY",gson.toJson(cities));
        listEditor.commit();


        dataPrefs = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        dataEditor = dataPrefs.edit();
        dataEditor.putString("MyObject", gson.toJson(cities));
        dataEditor.commit();
    }

    private void setupSwipeToDelete() {
        SwipeDeleteCallback swipeToDeleteCallback = new SwipeDeleteCallback(getActivity()) {
            @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // The swiped row's adapter position indexes the same cities list the adapter
                // shows, so removing it there and redrawing keeps the rows and the stored list in
                // step.
                int position = viewHolder.getAdapterPosition();
                cities.remove(position);
                adapter.setCities(cities);
            }
        };

        new ItemTouchHelper(swipeToDeleteCallback).attachToRecyclerView(recyclerView);
    }




}
