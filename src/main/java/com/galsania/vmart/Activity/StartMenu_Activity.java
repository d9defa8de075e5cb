/*
 * Entry screen. If a customer id "cId" is already saved, it opens Home_Activity at once. Otherwise
 * it offers sign-in through Login_Tab_Activity, or entry to Home_Activity without signing in. Each
 * route finishes this screen, so back does not return to it.
 */
package com.galsania.vmart.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.galsania.vmart.R;

public class StartMenu_Activity extends AppCompatActivity {
    Button bSign, bGetStarted;
    SharedPreferences pref;
    String tagPrefs = "CustomerDetails";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_menu);
        bSign = (Button) findViewById(R.id.bSign);
        bGetStarted = (Button) findViewById(R.id.bGetStarted);

        pref = getSharedPreferences(tagPrefs, MODE_PRIVATE);
        // Only checks that the key exists, not its value.
        if (pref.contains("cId")) {
            Intent in = new Intent(this, Home_Activity.class);
            startActivity(in);
            // finish only schedules closing, so the button wiring below still runs.
            finish();
        }


        bSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StartMenu_Activity.this, Login_Tab_Activity.class);
                startActivity(i);
                finish();
            }
        });
        bGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StartMenu_Activity.this, Home_Activity.class);
                startActivity(i);
                finish();
            }
        });
    }
}
