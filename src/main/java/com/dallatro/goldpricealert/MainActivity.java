/*
 * Hosts one fragment container and swaps its content on each tab click. onCreate calls
 * onClick(citiesTab) itself, so the first screen is set up through the same path as a tab click.
 */
package com.dallatro.goldpricealert;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.dallatro.goldpricealert.fragment.HomeFragment;
import com.dallatro.goldpricealert.fragment.TimeSettingFragment;

/**
 * Shows the cities (HomeFragment) first. Its two tabs switch between them and the reminder times
 * (TimeSettingFragment); the tab of the screen shown is disabled.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button citiesTab;
    Button timesTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        citiesTab = findViewById(R.id.tab_cities);
        citiesTab.setOnClickListener(this);
        timesTab = findViewById(R.id.tab_times);
        timesTab.setOnClickListener(this);
        onClick(citiesTab);
    }

    @Override
    public void onClick(View v) {
        boolean cities = v == citiesTab;
        // replace builds a new fragment on every click, so a screen reloads its data each time it
        // is shown; commit applies the change later on the main thread.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, cities ? new HomeFragment() : new TimeSettingFragment())
                .commit();
        // Disabling the tab of the screen shown stops a second click from rebuilding that same
        // screen.
        citiesTab.setEnabled(!cities);
        timesTab.setEnabled(cities);
    }
}
