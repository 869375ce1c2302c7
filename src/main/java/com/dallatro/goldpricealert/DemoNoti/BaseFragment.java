package com.dallatro.goldpricealert.DemoNoti;

import android.support.v4.app.Fragment;

/**
 * A fragment that reaches the app's reminders.
 */
public class BaseFragment extends Fragment {

    public Alarmio getAlarmStore() {
        return (Alarmio) getActivity().getApplicationContext();
    }
}
