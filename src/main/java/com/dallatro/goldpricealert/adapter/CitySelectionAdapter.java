/*
 * Shows one row per city, with a checkbox column that appears only in selection mode. A checkbox
 * tap flips that City's own selection flag and tells the listener, and a name tap reports the city
 * and its position at click time. deleteSelected removes every flagged city from the bound list in
 * place, then calls onDeleteFinished. setCities and both mode toggles redraw every row, and
 * selection state lives on the City objects rather than in the adapter.
 */
package com.dallatro.goldpricealert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallatro.goldpricealert.Model.City;
import com.dallatro.goldpricealert.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists cities, with optional checkboxes for deleting several at once. Rows are bound from
 * visibleCities, the caller's own list, so deletes reach that list too.
 */
public class CitySelectionAdapter extends RecyclerView.Adapter {

    /**
     * Kept from the constructor but never read again; binding, counting and deleting all use
     * visibleCities.
     */
    ArrayList<City> cities;
    ArrayList<City> visibleCities;
    private CitySelectionListener listener;
    private boolean selectionMode;
    Context context;
    /**
     * Set only by the name-tap handler, to the city last tapped.
     */
    City selectedCity;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CityCheckHolder) holder, position);
    }

    public CitySelectionAdapter(Context context, ArrayList<City> cities, CitySelectionListener listener) {
        this.context = context;
        this.cities = cities;
        visibleCities = cities;
        this.listener = listener;
    }

    /**
     * The reference is replaced without copying; HomeFragment always passes its own cities list,
     * so for it this call only redraws.
     */
    public void setCities(ArrayList<City> cities) {
        this.visibleCities = cities;
        notifyDataSetChanged();
    }

    public void enableSelection() {
        this.selectionMode = true;
        notifyDataSetChanged();
    }

    public void disableSelection() {
        this.selectionMode = false;
        notifyDataSetChanged();
    }

    /**
     * Flagged cities are collected first and removed afterwards, because removing inside the
     * for-each loop would throw ConcurrentModificationException.
     */
    public void deleteSelected() {
        List<City> selectedCities = new ArrayList<>();

        for(City c : visibleCities) {
            if(c.getSelection()) {
                selectedCities.add(c);
            }
        }

        visibleCities.removeAll(selectedCities);
        notifyDataSetChanged();
        // The listener runs after the list has shrunk; HomeFragment then clears leftover flags and
        // leaves selection mode.
        listener.onDeleteFinished();
    }

    public List<City> getCities() {
        return visibleCities;
    }

    public CityCheckHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_list, parent, false);
        CityCheckHolder holder = new CityCheckHolder(view);
        return holder;
    }

    public void bindHolder(CityCheckHolder holder, final int position) {
        final City city = visibleCities.get(position);
        holder.nameText.setText(city.getCityname());

        if(selectionMode) {
            holder.checkBoxContainer.setVisibility(View.VISIBLE);
            // The checked state is applied only in selection mode; outside it the whole container
            // is hidden, so a recycled view's stale check never shows.
            holder.checkBox.setChecked(city.getSelection());
        } else {
            holder.checkBoxContainer.setVisibility(View.GONE);
        }

        // The click listener is rebuilt on every bind, so a recycled holder acts on its current
        // city; the position passed on is the bind-time one, while the name tap reads
        // getAdapterPosition at click time.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The flag is flipped before the listener runs, so onCityChecked sees the new
                // state; HomeFragment relies on this to arm the delete icon.
                city.setSelection(!city.getSelection());
                listener.onCityChecked(city, position);
            }
        });
    }

    @Override public int getItemCount() {
        return visibleCities.size();
    }

    // CITY CHECK HOLDER
    public class CityCheckHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        RelativeLayout checkBoxContainer;
        CheckBox checkBox;

        public CityCheckHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.city_text);
            checkBox = itemView.findViewById(R.id.checkbox);
            checkBoxContainer = itemView.findViewById(R.id.rl_check_box);

            nameText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The position is read at click time from getAdapterPosition. It is
                    // NO_POSITION (-1) while a layout is pending, and then the tap does nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedCity = visibleCities.get(getAdapterPosition());
                    listener.onCityClicked(selectedCity,getAdapterPosition());
                }
            });
        }
    }

    // LISTENER
    public interface CitySelectionListener {
        void onCityClicked(City city, int position);
        void onCityChecked(City city, int position);
        void onDeleteFinished();
    }

}
