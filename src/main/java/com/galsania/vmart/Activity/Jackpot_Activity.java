/*
 * Plays a spin-and-bell animation while fetching a coupon code, then opens Gift_Activity with
 * whatever code has arrived. onCreate fires CouponApi first, then starts a 7250 ms rotation, a
 * swinging bell and a bell sound, and schedules the switch to the gift screen for the same 7250
 * ms. CouponApi's callbacks write the coupon field asynchronously, so the switch sends null if no
 * reply has come by then and an empty string after a failed reply. onPause stops and frees the
 * sound, and pressing back cancels the scheduled switch.
 */
package com.galsania.vmart.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Jackpot_Activity extends AppCompatActivity {
    ImageView ivRotate, ivBell;
    /**
     * Null until CouponApi gets a reply. Set to empty when the reply fails or reports no success.
     */
    String coupon;
    String Storecode;
    TextView tvWait;
    Animation mSwingAnimation;
    /**
     * Carries the delayed switch to Gift_Activity; onBackPressed clears it.
     */
    Handler mHandler = new Handler();
    Handler soundHandler = new Handler();
    MediaPlayer mp;
    VolleyHelper vh;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String tagPrefs = "CustomerDetails";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jackpot);


        ivRotate = (ImageView) findViewById(R.id.ivRotate);
        ivBell = (ImageView) findViewById(R.id.ivBell);
        tvWait = (TextView) findViewById(R.id.tvWait);
        vh = new VolleyHelper(this);
        pref = this.getSharedPreferences(tagPrefs, Context.MODE_PRIVATE);
        editor = pref.edit();

        // Sent before the animations start, so the reply has the full 7250 ms to arrive.
        CouponApi();
        // Rotating from 0 to 900 degrees is two and a half turns about the image centre. fillAfter
        // keeps the final angle once the rotation stops.
        RotateAnimation rAnim = new RotateAnimation(0, 900, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Same length as the delay below, so the spin ends just as the gift screen opens.
        rAnim.setDuration(7250);
        rAnim.setFillAfter(true);

        ivRotate.startAnimation(rAnim);

        mSwingAnimation = AnimationUtils.loadAnimation(this, R.anim.swinging);
        ivBell.setAnimation(mSwingAnimation);

        try{
            // If MediaPlayer.create fails and returns null, mp.start throws NullPointerException.
            // The catch swallows it and the screen continues without sound.
            mp =  MediaPlayer.create(Jackpot_Activity.this,R.raw.bell);
            mp.start();


            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing the player here and nulling the field tells onPause there is
                    // nothing left to stop.
                    mp.reset();
                    mp.release();
                    Jackpot_Activity.this.mp = null;
                }
            });
        }catch (NullPointerException e){

        }


        // coupon is read when this runs, not when it is posted, so a reply that arrives during the
        // spin is still passed on.
        mHandler.postDelayed(new Runnable() {
            public void run() {

                tvWait.clearAnimation();

                Intent in = new Intent(Jackpot_Activity.this, Gift_Activity.class);
                in.putExtra("coupon", coupon);
                startActivity(in);
                // Finishing here keeps back from the gift screen from returning to the spin.
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);


            }
        }, 7250);

        soundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        },800);

    }


    /**
     * Requests a coupon for the stored customer id. The result is only stored in coupon and
     * nothing is shown here.
     */
    void CouponApi() {


        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("action", "getCouponCode");
        params.put("storeId", "1234");
        params.put("cusId", pref.getString("cId",""));

        System.out.println("request" + params);
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                System.out.println("result" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // A success reply without data.couponCode throws JSONException, which is
                    // logged and leaves coupon null.
                    if (json.getInt("success") == 1) {

                        coupon = json.getJSONObject("data").getString("couponCode");


                    } else {
                        coupon = "";


                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(String result) {
                System.out.println(result);
                coupon = "";

            }
        });
    }

    @Override
    protected void onPause() {

        // The catch covers mp being null after a failed create or once it is released.
        try {
            super.onPause();

            // Once playback has ended, onCompletion has already released and nulled mp, so this
            // call reaches the catch instead.
            if (mp.isPlaying()) {
                mp.stop();
                mp.reset();
                mp.release();
                mp = null;

            }
        } catch (NullPointerException e) {

        }

    }

    /**
     * Passing null removes every runnable and message queued on mHandler. soundHandler's post is
     * not affected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancel the pending switch to the gift screen
        mHandler.removeCallbacksAndMessages(null);
    }
}
