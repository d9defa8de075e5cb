/*
 * Displays the coupon code passed in the coupon extra, which Jackpot_Activity supplies.
 */
package com.galsania.vmart.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.galsania.vmart.R;

public class Gift_Activity extends AppCompatActivity{
    String coupon = "";
    TextView tvCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift);

        coupon = getIntent().getStringExtra("coupon");

        tvCoupon = (TextView) findViewById(R.id.tvCoupon);

        // Both branches set the same text, so a null or empty extra reaches the TextView
        // unchanged.
        if (coupon == null || coupon.equals("")){
            tvCoupon.setText(coupon);
        }else {
            tvCoupon.setText(coupon);
        }


    }

}
