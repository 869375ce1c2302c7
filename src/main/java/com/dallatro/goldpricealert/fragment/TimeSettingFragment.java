/*
 * Shows the user's reminder times as rows in a RecyclerView and keeps their alarms in step with
 * that list. The list is read from the "timedata" file when the view is made and written back
 * there in onPause, while each pick or delete also saves it as "hour list" through PrefsHelper.
 * Picking a time in the dialog updates its row and calls scheduleAlarm; swiping a row away, or
 * tapping the delete icon in selection mode, calls cancelAlarms first. Once per calendar day, the
 * first view creation re-schedules every time found in "hour list".
 */
package com.dallatro.goldpricealert.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.dallatro.goldpricealert.DemoNoti.AlarmScheduler;
import com.dallatro.goldpricealert.DemoNoti.BaseFragment;
import com.dallatro.goldpricealert.Model.Time;
import com.dallatro.goldpricealert.R;
import com.dallatro.goldpricealert.adapter.TimeListAdapter;
import com.dallatro.goldpricealert.helper.PrefsHelper;
import com.dallatro.goldpricealert.helper.SwipeDeleteCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for the add and delete controls, and the adapter's listener
 * for row taps, checks and the end of selection mode.
 */
public class TimeSettingFragment extends BaseFragment
        implements View.OnClickListener, TimeListAdapter.TimeSelectionListener {

    TimeListAdapter adapter;
    View rootView;
    RecyclerView recyclerView;
    ArrayList<Time> timeList;
    /**
     * Scratch Time that setupTimeList, the daily reschedule loop and the add button each
     * overwrite; no method reads a value another one left here.
     */
    Time time;
    SharedPreferences sharedPrefs;
    android.content.SharedPreferences.Editor prefsEditor;
    Gson gson;
    PrefsHelper prefs;
    /**
     * Starts as an empty list; the first time pick makes it the same object as timeList, which
     * changes the lastDays test in scheduleAlarm.
     */
    List<Time> arrayTime = new ArrayList<Time>();
    /**
     * hour and minute keep the last picked time, hour in 12-hour display form (1 to 12) and minute
     * as picked.
     */
    int hour;
    int minute;
    TextView addMoreText;
    TextView deleteText;
    ImageView deleteIcon;
    AlarmManager alarmManager;
    /**
     * df formats dates as day/month/year, and today is fixed when the view is created;
     * markDateSaved reads both, so it can only run after onViewCreated sets them.
     */
    SimpleDateFormat df;
    Date today;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        setHasOptionsMenu(true);
        return this.rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // prefs and gson must exist before setupTimeList, which parses with gson, and before the
        // daily check below.
        prefs = new PrefsHelper(getContext());
        gson = new Gson();
        recyclerView = view.findViewById(R.id.rv_set_time);
        deleteIcon = view.findViewById(R.id.image_delete);
        // onClick has no case for this icon, so a tap on it does nothing until onTimeChecked gives
        // it its own listener.
        deleteIcon.setOnClickListener(this);
        addMoreText = view.findViewById(R.id.text_add_more);
        addMoreText.setOnClickListener(this);
        deleteText = view.findViewById(R.id.text_delete);
        deleteText.setOnClickListener(this);
        // alarmManager must be set before any scheduleAlarm or cancelAlarms call, including the
        // reschedule further down.
        alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Runs before the reschedule because scheduleAlarm reads timeList.size(); with timeList
        // still null, that call would throw.
        setupTimeList();
        // Holds the day of the last reschedule in df's format; the default "" never equals a
        // formatted date, so a missing key always leads to a reschedule.
        String setDate = prefs.getString("date change" , "");
        Log.e("---------------" , "------getdate----"+setDate);
        // Dates are compared as formatted text, so views created on the same calendar day in the
        // device's time zone give equal strings, and only the first of them reschedules.
        df = new SimpleDateFormat("dd/MM/yyyy");
        today = new Date();
        // Re-schedule the saved alarms once per day
        if(!setDate.equals(df.format(today))) {
            // "hour list" is written only when a time is picked or deleted. An empty or
            // unparsable value throws JSONException, which is caught, and the day is still marked
            // below.
            String listOfAlarm = prefs.getString("hour list", "");
            try {
                JSONArray jsonArray = new JSONArray(listOfAlarm);
                for(int i = 0; i < jsonArray.length(); i ++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    time = gson.fromJson(jsonObject.toString(), Time.class);
                    if(time.getHour() != null || time.getMinute() != null) {
                        // onTimeSet stores the hour in 24-hour form and the minute
                        // zero-padded. For example, 15:05 is stored as "15" and "05"; parseInt
                        // reads "05" as 5.
                        scheduleAlarm(Integer.parseInt(time.getHour()), Integer.parseInt(time.getMinute()));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The day is marked whether or not parsing failed, so a broken "hour list" is not
            // tried again until the next day.
            markDateSaved();
            Log.e("-----------" , "------reset------");
        }
    }

    private void setupTimeList() {
        timeList = new ArrayList<Time>();
        // Placeholder row: when "LISTOFTIME" is missing or not valid JSON, the exception skips its
        // removal, and it shows as one empty row.
        time = new Time();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        timeList.add(time);
        // The adapter gets timeList itself, and this fragment as its listener.
        adapter = new TimeListAdapter(getActivity(), timeList, this);
        recyclerView.setAdapter(adapter);
        attachSwipeDelete();
        // Same store and key that onPause() writes.
        sharedPrefs = getContext().getSharedPreferences("timedata", Activity.MODE_PRIVATE);
        // Worked case: a saved "[]" adds nothing, and remove(0) then takes out the placeholder,
        // leaving an empty list; a saved list of two ends up as rows 0 and 1.
        String listOfTime = sharedPrefs.getString("LISTOFTIME", "");
        try {
            final JSONArray jsonArray = new JSONArray(listOfTime);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                time = gson.fromJson(jsonObject.toString(), Time.class);
                timeList.add(time);
                adapter.setTimes(timeList);
            }
            // Drop the empty placeholder entry once the saved list is loaded
            timeList.remove(0);
            adapter.setTimes(timeList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void attachSwipeDelete() {

        final SwipeDeleteCallback swipeToDelete = new SwipeDeleteCallback(getActivity()) {

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
                // The adapter position is used directly as the index into timeList.
                final int position = viewHolder.getAdapterPosition();
                // Removes the row and cancels its reminders. The times left are saved as "hour
                // list" at once, and as "LISTOFTIME" in onPause().
                cancelAlarms(timeList.get(position));
                // cancelAlarms has to read the Time before this removal; after remove(position),
                // that index points at the next row.
                timeList.remove(position);
                adapter.setTimes(timeList);
                prefs.setTimeList("hour list", timeList);
            }
        };
        // Attaching the helper turns on left swipes for every row; SwipeDeleteCallback does the
        // drawing and this subclass does the deleting.
        new ItemTouchHelper(swipeToDelete).attachToRecyclerView(recyclerView);
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            case R.id.text_add_more:
                // A new row is an empty Time; it gets an hour and alarms only once picked in the
                // dialog, and until then it is saved only in onPause.
                time = new Time();
                timeList.add(time);
                adapter.setTimes(timeList);
                break;
            case R.id.text_delete:
                // The label text itself is the mode flag: "Delete" means selection is off, so this
                // tap turns it on, and any other text ends it.
                if (deleteText.getText().toString().equals("Delete")) {
                    adapter.enableSelection();
                    deleteIcon.setVisibility(View.VISIBLE);
                    deleteText.setText("Cancel");
                } else {
                    onDeleteFinished();
                }
                break;
        }
    }

    @Override
    public void onTimeChecked(final Time time, final int position) {
        deleteIcon.setVisibility(View.VISIBLE);
        // Only a check, not an uncheck, installs this listener. It reads every row's selection at
        // the moment the icon is tapped, so one listener covers all rows checked by then.
        if (time.getSelection()) {
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checked times' reminders are cancelled, and the times left saved.
                    for (final Time checked : timeList) {
                        if (checked.getSelection()) {
                            cancelAlarms(checked);
                        }
                    }
                    adapter.deleteSelected();
                    prefs.setTimeList("hour list", timeList);
                }
            });
        }
    }

    @Override
    public void onDeleteFinished() {
        // Resets the label, so the next tap on it enters selection mode again.
        deleteText.setText("Delete");
        adapter.disableSelection();
        deleteIcon.setVisibility(View.GONE);
        // Flags are cleared on the adapter's list, so no row is still checked the next time
        // selection mode starts.
        for (final Time time : adapter.getTimes()) {
            if (time.getSelection()) {
                time.setSelection(false);
            }
        }
        // Redraws every row so that each one shows the cleared selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTimeListClicked(ArrayList<Time> list, int position) {

        // The dialog opens at the current hour and minute in 12-hour mode, which is the false
        // argument.
        final Calendar calendar = Calendar.getInstance();
        final int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int curMinute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog timePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // Converts to 12-hour form for display: 0 becomes 12 AM, 12 becomes 12 PM, and
                // 13–23 become 1–11 PM. For example, 15:05 shows as "3:05 PM". scheduleAlarm and
                // the stored hour get the 24-hour hourOfDay.
                hour = hourOfDay;
                minute = minuteOfHour;
                String am_pm = "";
                if (hour > 12) {
                    hour = hour - 12;
                    am_pm = "PM";
                } else if (hour == 0) {
                    hour = hour + 12;
                    am_pm = "AM";
                } else if (hour == 12) {
                    am_pm = "PM";
                } else {
                    am_pm = "AM";
                }
                String minString = "";
                if (minute < 10) {
                    minString = "0" + minute;
                } else {
                    minString = String.valueOf(minute);
                }

                // The Time at the clicked position is edited in place, then set back and handed to
                // the adapter.
                final Time time = timeList.get(position);
                System.out.println("------pl->"+time.getStime());
                time.setStime(hour + ":" + minString + " " + am_pm);
                // The stored hour is not padded: 9:05 is stored as "9" and "05" and shown as "9:05
                // AM".
                time.setHour(String.valueOf(hourOfDay));
                time.setMinute(minString);
                timeList.set(position, time);
                adapter.setTimes(timeList);
                // This call runs before arrayTime is made equal to timeList below, so the first
                // pick in a fragment instance still sees the empty arrayTime.
                scheduleAlarm(hourOfDay, minuteOfHour);

                // From here on arrayTime and timeList are one list, so their sizes always match in
                // later scheduleAlarm calls, and lastDays is always written.
                arrayTime = timeList;
                prefs.setTimeList("hour list", arrayTime);
            }
        }, curHour, curMinute, false);
        timePicker.setTitle("Select Time");
        timePicker.show();
    }

    /**
     * Replaces the reminders set for hour:minute with one new reminder. Branches, with the time now
     * at 10:30: 10:45 takes the first, 11:00 the second, and 10:30 or 09:00 the third.
     */
    public void scheduleAlarm(int hour, int minute) {
        // Earlier reminders for this time are cancelled first, so that it never fires twice.
        getAlarmStore().cancelAlarms(alarmManager, hour, minute);
        // Date's getHours and getMinutes read the current local time; they are compared with the
        // 24-hour hour and the minute passed in.
        Date date = new Date();
        // One reminder for this time. The day loops compare timeList's last index with arrayTime's.
        int lastIndex = timeList.size() - 1;
        if (hour == date.getHours() && minute > date.getMinutes()) {
            AlarmScheduler alarmScheduler = getAlarmStore().getAlarmScheduler();

            // Only the hour and minute of the scheduler's calendar are set; its other fields are
            // left as they are.
            alarmScheduler.calendar.set(Calendar.HOUR_OF_DAY, hour);
            alarmScheduler.calendar.set(Calendar.MINUTE, minute);
            alarmScheduler.schedule(getAlarmStore(), alarmManager, alarmScheduler.calendar.getTimeInMillis());

            for (int j = 0; j < 7; j++) {
                alarmScheduler.enabledDays[j] = true;
                // Only when lastIndex is also the last index of arrayTime is lastDays written,
                // with just day 6 true. While arrayTime is empty, size() - 1 is -1, so lastDays
                // keeps what getAlarmScheduler gave it, unless timeList is empty too.
                if (arrayTime.size() - 1 == lastIndex) {
                    if (j == 6) {
                        alarmScheduler.lastDays[j] = true;
                    } else {
                        alarmScheduler.lastDays[j] = false;
                    }
                }
            }
            // In each branch, setDays, setEnabled and updateAlarms follow schedule, in this order.
            alarmScheduler.setDays(getAlarmStore(), alarmScheduler.enabledDays, alarmScheduler.lastDays);
            alarmScheduler.setEnabled(getActivity(), alarmManager, true);
            getAlarmStore().updateAlarms();
            Log.e("---------------" , "---------1------");

        } else if (hour > date.getHours()) {

            AlarmScheduler alarmScheduler = getAlarmStore().getAlarmScheduler();
            alarmScheduler.calendar.set(Calendar.HOUR_OF_DAY, hour);
            alarmScheduler.calendar.set(Calendar.MINUTE, minute);
            alarmScheduler.schedule(getAlarmStore(), alarmManager, alarmScheduler.calendar.getTimeInMillis());

            for (int j = 0; j < 7; j++) {
                alarmScheduler.enabledDays[j] = true;
                if (arrayTime.size() - 1 == lastIndex) {
                    if (j == 6) {
                        alarmScheduler.lastDays[j] = true;
                    } else {
                        alarmScheduler.lastDays[j] = false;
                    }
                }
            }
            alarmScheduler.setDays(getAlarmStore(), alarmScheduler.enabledDays, alarmScheduler.lastDays);
            alarmScheduler.setEnabled(getActivity(), alarmManager, true);
            getAlarmStore().updateAlarms();
            Log.e("---------------" , "---------2------");

        } else {

            // Reached for an earlier hour, or for the same hour with a minute not later than now.
            AlarmScheduler alarmScheduler = getAlarmStore().getAlarmScheduler();
            alarmScheduler.calendar.set(Calendar.HOUR_OF_DAY, hour);
            alarmScheduler.calendar.set(Calendar.MINUTE, minute);
            alarmScheduler.schedule(getAlarmStore(), alarmManager, alarmScheduler.calendar.getTimeInMillis());

            // The time has already passed today, so skip the first day
            for (int j = 0; j < 7; j++) {
                if (j == 0) {
                    alarmScheduler.enabledDays[j] = false;
                } else {
                    alarmScheduler.enabledDays[j] = true;
                }
                if (arrayTime.size() - 1 == lastIndex) {
                    if (j == 6) {
                        alarmScheduler.lastDays[j] = true;
                    } else {
                        alarmScheduler.lastDays[j] = false;
                    }
                }
            }

            alarmScheduler.setDays(getAlarmStore(), alarmScheduler.enabledDays, alarmScheduler.lastDays);
            alarmScheduler.setEnabled(getActivity(), alarmManager, true);
            getAlarmStore().updateAlarms();
            Log.e("---------------" , "---------3------");
        }
        Log.e("--------------" , "-----1time------");
    }

    /**
     * Cancels the reminders of a time that is being deleted. A row never picked has none.
     */
    private void cancelAlarms(Time time) {
        // Only the hour is checked for null, since onTimeSet sets the hour and the minute
        // together.
        if (time.getHour() != null) {
            getAlarmStore().cancelAlarms(alarmManager, Integer.parseInt(time.getHour()), Integer.parseInt(time.getMinute()));
        }
    }

    private void markDateSaved(){
        // Saves the view-creation date, not the time of this call, so a fragment kept past
        // midnight still marks the earlier day.
        prefs.setString("date change", df.format(today));
    }

    // Saves the current list of times
    @Override
    public void onPause() {
        super.onPause();
        // "hour list" in the PrefsHelper file changes only when a time is picked or deleted. So a
        // row added since then is in "LISTOFTIME" alone.
        sharedPrefs = getContext().getSharedPreferences("timedata", Activity.MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();
        // Gson writes the whole list, unpicked rows included, as a JSON array that setupTimeList
        // reads back one object at a time.
        prefsEditor.putString("LISTOFTIME", gson.toJson(timeList));
        // commit writes synchronously, so the list is stored before onPause returns.
        prefsEditor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
