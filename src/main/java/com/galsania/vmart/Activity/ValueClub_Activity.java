/*
 * Shows one Value Club text page under a matching toolbar title, chosen by the integer "card_id"
 * extra, and the toolbar's up arrow closes it.
 */
package com.galsania.vmart.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.galsania.vmart.R;

/**
 * A Value Club page chosen by the "card_id" extra: 1 About Value Club, 5 Terms & Conditions, 6 FAQ.
 */
public class ValueClub_Activity extends AppCompatActivity {
    Toolbar toolbar;
    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.value_club);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvContent = (TextView) findViewById(R.id.tvContent);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A missing extra defaults to 1. Only 5 and 6 select other pages, so any other number, for
        // example 3, shows About Value Club.
        int cardId = getIntent().getIntExtra("card_id", 1);
        if (cardId == 5) {
            getSupportActionBar().setTitle(R.string.title_tnc);
            tvContent.setText(R.string.value_club_tnc);
        } else if (cardId == 6) {
            getSupportActionBar().setTitle(R.string.title_faq);
            tvContent.setText(R.string.value_club_faq);
        } else {
            getSupportActionBar().setTitle(R.string.title_about_value_club);
            tvContent.setText(R.string.value_club_about);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen, and the super call still sees the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
