/*
 * Shows one row per city with a price string beside it. The constructor copies the given cities
 * into filteredCities, which sets the row count. setPrices later supplies the prices and redraws
 * every row, and each row shows the price at its own index.
 */
package com.dallatro.goldpricealert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallatro.goldpricealert.Model.City;
import com.dallatro.goldpricealert.R;

import java.util.ArrayList;
import java.util.List;

public class CityReminderAdapter extends RecyclerView.Adapter {

    ArrayList<City> cities;
    /**
     * This is a new list holding the same City objects, so adding to or removing from the caller's
     * list after construction does not change the row count.
     */
    ArrayList<City> filteredCities;
    /**
     * It starts empty, so rows show no price until setPrices supplies a non-empty list.
     */
    List<String> prices = new ArrayList<>();
    Context context;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ReminderViewHolder) holder, position);
    }

    public CityReminderAdapter(Context context, ArrayList<City> cities) {
        this.context = context;
        this.cities = cities;
        filteredCities = new ArrayList<>();
        filteredCities.addAll(cities);
    }

    public void setPrices(List<String> prices) {
        this.prices = prices;
        notifyDataSetChanged();
    }

    public ReminderViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_reminder_item, parent, false);
        ReminderViewHolder holder = new ReminderViewHolder(view);
        return holder;
    }

    public void bindHolder(ReminderViewHolder holder, int position) {
        if(filteredCities != null) {
            City city = filteredCities.get(position);
            holder.cityText.setText(city.getCityname());
        }
        // A non-empty prices list is read at the row's position, so it needs at least as many
        // entries as filteredCities: with 3 cities and 2 prices, binding row 2 throws
        // IndexOutOfBoundsException.
        if(prices.size() != 0) {
            String price = prices.get(position);
            holder.priceText.setText(price);
        }
    }

    @Override public int getItemCount() {
        return filteredCities.size();
    }

    // REMINDER HOLDER
    public class ReminderViewHolder extends RecyclerView.ViewHolder {

        TextView cityText;
        TextView priceText;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            cityText = itemView.findViewById(R.id.city_text);
            priceText = itemView.findViewById(R.id.gold_price);
        }
    }




}
