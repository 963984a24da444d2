/*
 * Lists the available countries so the user can pick one, and closes once the choice is made.
 * onCreate copies every name from DrawNameList into a new list and hands it to CountryAdapter with
 * this activity as the callback. The adapter's onSelectionDone call then ends the screen.
 */
package com.miratix.activities;

import app.adapters.CountryAdapter;
import app.billing.Analytics;
import app.billing.DrawNameList;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.R;
import com.miratix.utils.ResultsUtils;

import java.util.ArrayList;

public class CountrySelectionActivity extends AppCompatActivity implements CountryAdapter.Callback {

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Called back by CountryAdapter once the user has chosen; finishing returns to the previous
     * screen.
     */
    @Override
    public void onSelectionDone() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResultsUtils.lockOrientation(this);

        setContentView(R.layout.activity_countries);
        // A failure while setting up the toolbar is only logged, so the country list is still
        // built below.
        try {
            Toolbar toolbar = findViewById(R.id.app_bar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            toolbar.setNavigationOnClickListener(this::onBackClicked);
        } catch (Exception error) {
            error.printStackTrace();
        }
        Analytics.INSTANCE.logScreen("Country");

        // Copying by index gives the adapter its own ArrayList holding the names, built from
        // DrawNameList's size and get.
        ArrayList<String> countries = new ArrayList<>();
        for (int i = 0; i < DrawNameList.getInstance().size(); i++) {
            countries.add(DrawNameList.getInstance().get(i));
        }
        RecyclerView recyclerView = findViewById(R.id.my_country_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CountryAdapter adapter = new CountryAdapter(this, countries, this);
        recyclerView.setAdapter(adapter);
    }
}
