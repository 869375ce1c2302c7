/*
 * Shows every city from City.getAllCities in a vertical list and narrows it as the user types. The
 * search box's watcher filters the adapter and shows a no-result message when nothing is left. A
 * clear button appears only while the box holds text, and tapping it empties the box. Back
 * finishes this screen and then starts MainActivity.
 */
package com.dallatro.goldpricealert.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dallatro.goldpricealert.MainActivity;
import com.dallatro.goldpricealert.Model.City;
import com.dallatro.goldpricealert.R;
import com.dallatro.goldpricealert.adapter.CitySearchAdapter;

import java.util.List;

public class CitySelectionActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    EditText searchBar;
    RecyclerView recyclerView;
    TextView errorText;
    ImageButton clearButton;
    CitySearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selection);
        clearButton=findViewById(R.id.imgbtn_close);
        clearButton.setOnClickListener(this);
        errorText=findViewById(R.id.tv_error_no_country);
        searchBar=findViewById(R.id.et_searchbar);
        searchBar.addTextChangedListener(this);
        recyclerView=findViewById(R.id.recyclerview);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        List<City> allCities = City.getAllCities();
        // The adapter is given the full list once here; searches afterwards only call its filter
        // method.
        adapter=new CitySearchAdapter(allCities,this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole box rather than s, trimmed and lowercased, so "  Par " filters as "par".
        String text= searchBar.getText().toString().trim().toLowerCase();
        adapter.filter(text);
        // The count is read right after filter returns, so the message matches the list produced
        // by this keystroke.
        if(adapter.getItemCount()==0){
            errorText.setVisibility(View.VISIBLE);
        }
        else{
            errorText.setVisibility(View.GONE);
        }
    }
    public void afterTextChanged(Editable s) {

        // Tests the untrimmed text, so a box holding only spaces still shows the clear button,
        // although it filters with empty text.
        if (!searchBar.getText().toString().isEmpty()) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.imgbtn_close){
            // setText fires the watcher, so the list is filtered again with empty text and the
            // button is hidden there too.
            searchBar.setText("");
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
