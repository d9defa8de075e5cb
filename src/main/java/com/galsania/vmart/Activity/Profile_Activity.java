/*
 * Shows the signed-in customer's profile. Every time the screen resumes it posts "myAccount" with
 * the "cId" stored in the "CustomerDetails" preferences, and fills the text views from
 * data.personalDetails. It loads the picture with Picasso and keeps the values in fields so the
 * Edit button can pass them to EditProfile_Activity. Because the fetch runs in onResume, returning
 * from the edit screen reloads what was saved there. Each successful load also sets the static
 * password field.
 */
package com.galsania.vmart.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile_Activity extends AppCompatActivity {
    TextView tvEmail,tvNumber,tvName,tvLname,tvDOB;

    ImageView ivImage;

    Button bEdit;

    VolleyHelper vh;

    ProgressDialog pd;

    Toolbar toolbar;

    /**
     * These hold the last fetched values. They are null until the first successful reply, so
     * tapping Edit before that sends null extras.
     */
    String email,number,name,image,lname;

    private String dateOfBirth;

    SharedPreferences pref;

    String tagPrefs = "CustomerDetails";

    /**
     * Set on each successful load. Being static, it is shared by every instance and keeps its
     * value after this activity finishes.
     */
    public static String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        vh = new VolleyHelper(this);
        pref = getSharedPreferences(tagPrefs, MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        tvName = (TextView) findViewById(R.id.tvName);
        tvLname = (TextView) findViewById(R.id.tvLname);
        tvDOB = (TextView) findViewById(R.id.tvDOB);
        bEdit = (Button) findViewById(R.id.bEdit);
        ivImage = (ImageView) findViewById(R.id.ivImage);

        // setSupportActionBar must come first, or getSupportActionBar returns null on the next
        // lines. The up arrow it enables is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("My Profile");


        bEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Profile_Activity.this, EditProfile_Activity.class);
                // The extras keys "name", "email", "number", "image", "lname" and "dob" carry the
                // last fetched values.
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                intent.putExtra("number", number);
                intent.putExtra("image", image);
                intent.putExtra("lname", lname);
                intent.putExtra("dob", dateOfBirth);

                startActivity(intent);
            }
        });

    }

    /**
     * Shows a spinner, requests the account, and copies the personal details into the fields and
     * views.
     */
    void ProfileApi() {

        pd=new ProgressDialog(Profile_Activity.this);
        pd.setMessage("Loading...");
        pd.show();

        Map<String,String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("action", "myAccount");
        // Sends "" when no id has been saved. The server's reply then decides whether a Snackbar
        // or data appears.
        params.put("cusId", pref.getString("cId", ""));
        Log.d("params", params.toString());

        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                pd.dismiss();

                try {
                    JSONObject json = new JSONObject(result);

                    if (json.getInt("success") == 1) {

                        // The values are read one key at a time. If, say, "image" is missing,
                        // number, email and name are already updated, the rest keep their old
                        // values, and no view is refreshed before the JSONException is caught.
                        number = json.getJSONObject("data").getJSONObject("personalDetails").getString("mobile");
                        email = json.getJSONObject("data").getJSONObject("personalDetails").getString("email");
                        name = json.getJSONObject("data").getJSONObject("personalDetails").getString("firstname");
                        image = json.getJSONObject("data").getJSONObject("personalDetails").getString("image");
                        lname = json.getJSONObject("data").getJSONObject("personalDetails").getString("lastname");
                        dateOfBirth = json.getJSONObject("data").getJSONObject("personalDetails").getString("dob");
                        password = json.getJSONObject("data").getJSONObject("personalDetails").getString("password");

                        tvLname.setText(lname);
                        tvName.setText(name);
                        tvEmail.setText(email);
                        tvNumber.setText(number);
                        tvDOB.setText(dateOfBirth);

                        // An empty image skips Picasso, so the image view keeps whatever it
                        // already shows.
                        if (!image.equals("")) {

                            // Skipping both the memory and the network cache forces a fresh
                            // download, so a new picture saved under the same URL appears. The
                            // avatar icon shows while loading and if loading fails.
                            Picasso.with(Profile_Activity.this).load(image).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.avtar_icon).placeholder(R.drawable.avtar_icon).into(ivImage);
                        }


                    } else {
                        Snackbar.make(findViewById(android.R.id.content), json.getString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {

                System.out.println(error);

                // On a network error the spinner closes and the views keep their previous text.
                pd.dismiss();

            }
        });

    }

    @Override
    protected void onResume() {
        // Runs after onCreate on the first show and again after every return to this screen, so
        // each return costs one request and a new spinner.
        super.onResume();
        ProfileApi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow simply closes this screen, and the result of the superclass
            // call is still returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
