/*
 * Wraps one private SharedPreferences file with string and boolean getters and setters, plus
 * setTimeList, which stores a list of Time as a Gson JSON string. Every write goes through the
 * single editor made in the constructor and is committed at once, synchronously.
 */
package com.dallatro.goldpricealert.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dallatro.goldpricealert.Model.Time;

import java.util.List;

public class PrefsHelper {

    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public PrefsHelper(Context context) {
        this.context = context;
        // The fragment keeps "hour list" and "date change" in this file, apart from its own
        // "timedata" file.
        this.preferences = context.getSharedPreferences("sparkle.midlal.midlal.preference", Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }


    public void setString(String key, String value) {
        this.editor.putString(key, value);
        this.editor.commit();
    }


    public String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }


    public void setBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public void setTimeList(String key, List<Time> time){
        Gson gson = new Gson();
        String json = gson.toJson(time);
        this.editor.putString(key, json);
        this.editor.commit();

    }
}
