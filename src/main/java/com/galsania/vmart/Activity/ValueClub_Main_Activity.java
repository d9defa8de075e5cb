/*
 * Runs the value-club landing screen, which shows a header image loaded with Picasso and six
 * cards, each opening another screen. onCreate finds the views, starts the profile request and
 * then attaches this activity as the click listener of each card. ProfileApi fills the name,
 * email, number, image, lname and dateOfBirth fields from the "myAccount" response. onClick reads
 * those fields only for the sign-up card, passing them as extras to the profile editor. If the
 * request fails, the fields stay null and dob stays a single space.
 */
package com.galsania.vmart.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueClub_Main_Activity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ValueClub";

    ImageView imageView_icon_main;
    CardView cardView_aboutValueClub, cardView_knowYourPoints, cardView_signUpNow, cardView_MyCard, cardView_tNc, cardView_faq;
    Toolbar toolbar;
    Context context;
    ProgressDialog pd;
    VolleyHelper vh;
    SharedPreferences pref ;
    /**
     * tagPrefs names the shared preferences file; the other five strings are written only by
     * ProfileApi's success callback.
     */
    String tagPrefs = "CustomerDetails", number,email,name,image,lname;

    /**
     * The one-space default is what the editor receives as "dob" when no profile with success 1
     * has been parsed.
     */
    String dateOfBirth= " ";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_club_main);
        context = ValueClub_Main_Activity.this;

        toolbar = (Toolbar) findViewById(R.id.toolbar_value_club_main);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Value Club");
        }
        vh=new VolleyHelper(this);
        // The "CustomerDetails" file, shared with the other screens, supplies the customer id read
        // under "cId".
        pref=getSharedPreferences(tagPrefs,MODE_PRIVATE);

        // Must run before the Picasso load and before the listener setup, since both use the views
        // found here.
        findViewsById();
        Picasso.with(context).load("http://i.imgur.com/BfG8s9X.png").into(imageView_icon_main);

        // The request starts before the listeners are attached, but its non-cancelable dialog
        // covers the screen until one of the callbacks dismisses it.
        ProfileApi();

        // Each card is null-checked, so a layout lacking a card simply leaves that card without a
        // listener.
        if (cardView_aboutValueClub != null) {
            cardView_aboutValueClub.setOnClickListener(this);
        }
        if (cardView_knowYourPoints != null) {
            cardView_knowYourPoints.setOnClickListener(this);
        }
        if (cardView_signUpNow != null) {
            cardView_signUpNow.setOnClickListener(this);
        }
        if (cardView_MyCard != null) {
            cardView_MyCard.setOnClickListener(this);
        }
        if (cardView_tNc != null) {
            cardView_tNc.setOnClickListener(this);
        }
        if (cardView_faq != null) {
            cardView_faq.setOnClickListener(this);
        }

    }

    private void findViewsById() {
        imageView_icon_main = (ImageView) findViewById(R.id.imageview_icon_value_club_main);
        cardView_aboutValueClub = (CardView) findViewById(R.id.card_about_value_club);
        cardView_knowYourPoints = (CardView) findViewById(R.id.card_know_your_points);
        cardView_signUpNow = (CardView) findViewById(R.id.card_sign_up_now);
        cardView_MyCard = (CardView) findViewById(R.id.card_mycard);
        cardView_tNc = (CardView) findViewById(R.id.card_tnc);
        cardView_faq = (CardView) findViewById(R.id.card_faq);

    }

    /**
     * Posts action "myAccount" with the saved customer id ("" when none is stored) through
     * VolleyHelper and parses the reply in the callbacks.
     */
    void ProfileApi() {
        pd = new ProgressDialog(context);
        pd.setMessage("Loading...");
        // Not cancelable, so the cards cannot be tapped while the profile fields are still unset.
        pd.setCancelable(false);
        pd.show();

        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("action", "myAccount");
        params.put("cusId", pref.getString("cId", ""));
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so the dialog closes even when the JSON cannot be
                // parsed.
                pd.dismiss();

                Log.e("ProfileAPI", result);
                System.out.println("ProfileAPI"+ result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Only success 1 fills the fields. Each getString throws if its key is
                    // missing, and the catch leaves the earlier fields updated; for example, with
                    // no "image" key, number, email and name are set but lname and dob are not.
                    if (json.getInt("success") == 1) {
                        number = json.getJSONObject("data").getJSONObject("personalDetails").getString("mobile");
                        email = json.getJSONObject("data").getJSONObject("personalDetails").getString("email");
                        name = json.getJSONObject("data").getJSONObject("personalDetails").getString("firstname");
                        image = json.getJSONObject("data").getJSONObject("personalDetails").getString("image");
                        lname = json.getJSONObject("data").getJSONObject("personalDetails").getString("lastname");
                        dateOfBirth = json.getJSONObject("data").getJSONObject("personalDetails").getString("dob");
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                System.out.println(error);
                pd.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {

        // ValueClub_Activity is the default target, which the about, terms and FAQ cards reuse
        // with a card_id extra.
        Intent intent = new Intent(context, ValueClub_Activity.class);
        // The value -1 means no card_id is sent; the points and my-card branches leave it at -1
        // because they start their own activities.
        int cardId = -1;
        if (view == cardView_aboutValueClub) {
            cardId = 1;

        } else if (view == cardView_knowYourPoints) {
            intent = new Intent(context, RedeemRewards.class);
            startActivity(intent);
        } else if (view == cardView_signUpNow) {
            // Set to 3 only so that the final check skips it, because this branch has already
            // launched the editor.
            cardId = 3;
            intent = new Intent(context, EditProfile_Activity.class);
            intent.putExtra("source", "ValueClub");
            intent.putExtra("name", name);
            intent.putExtra("email",email);
            intent.putExtra("number",number);
            intent.putExtra("image",image);
            intent.putExtra("lname",lname);
            intent.putExtra("dob",dateOfBirth);
            startActivity(intent);
        } else if (view == cardView_MyCard) {
            intent = new Intent(context, MyCard_Activity.class);
            startActivity(intent);
        } else if (view == cardView_tNc) {
            cardId = 5;
        } else if (view == cardView_faq) {
            cardId =6;
        }


        // sign-up (3) already started its own activity above
        if (cardId != -1 && cardId !=3) {
            intent.putExtra("card_id", cardId);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, returning to the previous activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
