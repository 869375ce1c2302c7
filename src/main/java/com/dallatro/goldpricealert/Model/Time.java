package com.dallatro.goldpricealert.Model;

/**
 * One reminder time, as TimeSettingFragment lists it and Gson stores it: the hour (0-23) and the
 * minute as strings, the text shown (stime), and whether the row is checked in delete mode.
 */
public class Time {

    private String hour;
    private String minute;
    private String stime;
    private boolean selection;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public boolean getSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
