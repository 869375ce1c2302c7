/*
 * Lets the user pick one city from a searchable list and hands it back to the hosting activity.
 * filter rebuilds filteredCities from allCities, and both binding and taps index filteredCities,
 * so a tap returns the city shown on that row under the current filter. The picked City goes into
 * a result Intent under "key1" with result code 1, and then the activity finishes.
 */
package com.dallatro.goldpricealert.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallatro.goldpricealert.Model.City;
import com.dallatro.goldpricealert.R;
import com.dallatro.goldpricealert.helper.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends RecyclerView.Adapter {

    private List<City> allCities;
    private ArrayList<City> filteredCities;
    Activity activity;
    PrefsHelper preferences;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SingleCityHolder) holder, position);
    }

    public CitySearchAdapter(List<City> allCities, Activity activity) {
        this.allCities = allCities;
        this.activity = activity;
        this.filteredCities = new ArrayList<>();
        filteredCities.addAll(allCities);
        preferences = new PrefsHelper(activity);
    }

    /**
     * filteredCities is cleared and refilled from allCities each time, so repeated calls never
     * stack matches and an earlier narrow filter can be widened again.
     */
    public void filter(String terms) {
        filteredCities.clear();

        // Empty terms restore every city; a null terms would throw here.
        if(terms.length() == 0) {
            filteredCities.addAll(allCities);
        } else {
            for(City city : allCities) {
                // Only the city name is lowercased, not terms, so callers must pass lowercase
                // input: "sur" matches "Surat" but "Sur" matches nothing.
                if (city.getCityname().toLowerCase().startsWith(terms)) {
                    filteredCities.add(city);
                }
            }
        }

        notifyDataSetChanged();
    }

    public SingleCityHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_city, parent, false);
        SingleCityHolder holder = new SingleCityHolder(view);
        return holder;
    }

    public void bindHolder(SingleCityHolder holder, int position) {
        City city = filteredCities.get(position);
        holder.cityText.setText(city.getCityname());
    }

    @Override public int getItemCount() {
        return filteredCities.size();
    }


    // SINGLE CITY HOLDER
    public class SingleCityHolder extends RecyclerView.ViewHolder {

        TextView cityText;

        public SingleCityHolder(View itemView) {
            super(itemView);
            cityText = itemView.findViewById(R.id.city_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // While the filtered list waits for its layout the position is unknown, and
                    // the tap picks nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent data = new Intent();
                    // HomeFragment reads this extra back with getParcelableExtra under the same
                    // "key1" name.
                    data.putExtra("key1", filteredCities.get(getAdapterPosition()));
                    // Result code 1 is the value HomeFragment's onActivityResult requires before
                    // it renames a row.
                    activity.setResult(1,data);
                    activity.finish();
                }
            });
        }
    }




}
