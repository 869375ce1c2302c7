/*
 * Lists Time entries using the same pattern as the city selection list: each row shows a time
 * string, and a checkbox column appears only in selection mode. A checkbox tap flips the Time's
 * own selection flag and tells the listener, and deleteSelected removes every flagged entry from
 * the bound list in place before calling onDeleteFinished. A row tap hands the listener the whole
 * bound list plus the tapped position. Binding also fills a missing time with a default and writes
 * that default back into the Time.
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

import com.dallatro.goldpricealert.Model.Time;
import com.dallatro.goldpricealert.R;

import java.util.ArrayList;
import java.util.List;

public class TimeListAdapter extends RecyclerView.Adapter {

    /**
     * Kept from the constructor but never read again; every other method uses visibleTimes.
     */
    ArrayList<Time> times;
    ArrayList<Time> visibleTimes;
    private TimeSelectionListener listener;
    private boolean selectionMode;
    Context context;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TimeViewHolder) holder, position);
    }

    public TimeListAdapter(Context context, ArrayList<Time> times, TimeSelectionListener listener) {
        this.context = context;
        this.times = times;
        visibleTimes = times;
        this.listener = listener;
    }

    /**
     * The reference is replaced without copying, so later edits to the passed list show up after
     * the next redraw.
     */
    public void setTimes(ArrayList<Time> times) {
        this.visibleTimes = times;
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
     * Flagged entries are gathered first and removed in one removeAll call, because removing
     * during the for-each loop would throw ConcurrentModificationException.
     */
    public void deleteSelected() {
        List<Time> selectedTimes = new ArrayList<>();

        for(Time c : visibleTimes) {
            if(c.getSelection()) {
                selectedTimes.add(c);
            }
        }

        visibleTimes.removeAll(selectedTimes);
        notifyDataSetChanged();
        listener.onDeleteFinished();
    }

    public List<Time> getTimes() {
        return visibleTimes;
    }

    public TimeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_list_item, parent, false);
        TimeViewHolder holder = new TimeViewHolder(view);
        return holder;
    }

    public void bindHolder(TimeViewHolder holder, final int position) {
        final Time time = visibleTimes.get(position);
        // Binding changes the data as well as the view: a Time with a null stime bound at row 0
        // shows "9:00 AM", and from then on its getStime returns "9:00 AM", so getTimes reflects
        // the default once that row has been displayed.
        if(time.getStime() == null){
            holder.timeText.setText("9:00 AM");
            time.setStime("9:00 AM");

        }else{
            holder.timeText.setText(time.getStime());
        }




        if(selectionMode) {
            holder.checkBoxContainer.setVisibility(View.VISIBLE);
            // The checked state is applied only while the container is visible, so a recycled
            // view's old check is never seen outside selection mode.
            holder.checkBox.setChecked(time.getSelection());
        } else {
            holder.checkBoxContainer.setVisibility(View.GONE);
        }

        // The listener is recreated on every bind and captures the bind-time position, not the
        // click-time adapter position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                time.setSelection(!time.getSelection());
                listener.onTimeChecked(time, position);
            }
        });
    }

    @Override public int getItemCount() {
        return visibleTimes.size();
    }

    // TIME HOLDER
    public class TimeViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        RelativeLayout checkBoxContainer;
        CheckBox checkBox;

        public TimeViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.text_set_time);
            checkBox = itemView.findViewById(R.id.checkbox);
            checkBoxContainer = itemView.findViewById(R.id.rl_check_box);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // This print runs before the guard, so taps during a pending layout log -1.
                    System.out.println("--------------->"+getAdapterPosition());
                    // While a layout is pending the position is unknown, and the tap does nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The listener gets visibleTimes itself, not a copy, so any edit it makes
                    // changes the rows this adapter shows.
                    listener.onTimeListClicked(visibleTimes,getAdapterPosition());
                }
            });
        }
    }

    // LISTENER
    public interface TimeSelectionListener {
        void onTimeListClicked(ArrayList<Time> arrayList, int position);
        void onTimeChecked(Time time, int position);
        void onDeleteFinished();
    }
}
