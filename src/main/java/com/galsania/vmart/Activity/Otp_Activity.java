/*
 * Finishes creating an account. It takes the details entered on earlier screens from intent
 * extras, adds the device ID, and sends them with the typed OTP to the server. When "from" is
 * "signup" it posts "addCustomer" with a password; any other value posts "addFbCustomer" with the
 * social key and platform. On success signupApi saves the returned customer id as "cId" in the
 * "CustomerDetails" preferences, the same file and key Profile_Activity reads, then opens
 * Home_Activity.
 */
package com.galsania.vmart.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Otp_Activity extends AppCompatActivity {

    Button bVerify;

    EditText etOTP;

    /**
     * All of these except otp and cId are filled from intent extras in onCreate. getStringExtra
     * returns null for a missing extra, so refer's "" starting value is replaced by null when no
     * "refer" extra was sent.
     */
    String telephone, otp, from, password, firstname, email, cId, lastname,fbId, fborgoogle,refer = "";

    VolleyHelper vh;

    ProgressDialog pd;

    SharedPreferences pref;

    /**
     * Taken once in onCreate and reused when the customer id is saved.
     */
    SharedPreferences.Editor editor;

    TelephonyManager telephonyManager;

    /**
     * The same preferences name Profile_Activity opens, which is how the saved customer id reaches
     * it.
     */
    String tagPrefs = "CustomerDetails";

    /**
     * Stays "" if the device ID lookup throws.
     */
    String deviceImei = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp);

        etOTP = (EditText) findViewById(R.id.etOTP);

        bVerify = (Button) findViewById(R.id.bVerify);

        telephone = getIntent().getStringExtra("telephone");

        password = getIntent().getStringExtra("password");

        lastname = getIntent().getStringExtra("lastname");

        firstname = getIntent().getStringExtra("firstname");

        email = getIntent().getStringExtra("email");

        from = getIntent().getStringExtra("from");

        fbId = getIntent().getStringExtra("fbid");

        fborgoogle = getIntent().getStringExtra("fborgoogle");

        refer = getIntent().getStringExtra("refer");

        pref = getSharedPreferences(tagPrefs, MODE_PRIVATE);

        editor = pref.edit();
        // getDeviceId needs the phone-state permission and throws SecurityException without it.
        // Any exception here is printed, and deviceImei keeps its earlier value.
        try {
            telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

            deviceImei = telephonyManager.getDeviceId();
            if (deviceImei == null) { // no device id, as on Android 10 and later
                deviceImei = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        vh = new VolleyHelper(this);




        bVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming means input made only of spaces counts as empty. The field shows an
                // error and no request is sent.
                if (etOTP.getText().toString().trim().equals("")) {
                    etOTP.setError("Please enter a valid otp");
                } else {
                    // The server checks the OTP that was sent to the number; a wrong one gets its
                    // "OTP mismatch" reply.
                    otp = etOTP.getText().toString().trim();

                    // Only the exact value "signup" takes this branch. Every other value,
                    // including the social sign-ins, goes to the else branch.
                    if (from.equals("signup")) {

                        // The plain signup is the only request that carries a password.
                        Map<String, String> params = new HashMap<>();
                        params.put("key", "YOUR_API_KEY");
                        params.put("action", "addCustomer");
                        params.put("telephone", telephone);
                        params.put("password", password);
                        params.put("lastname", lastname);
                        params.put("firstname", firstname);
                        params.put("email", email);
                        params.put("refferCode", refer);
                        params.put("imeiNumber", deviceImei);
                        params.put("otp", otp);

                        signupApi(params);


                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("key", "YOUR_API_KEY");
                        params.put("action", "addFbCustomer");
                        params.put("telephone", telephone);
                        params.put("lastname", lastname);
                        params.put("firstname", firstname);
                        params.put("email", email);
                        params.put("refferCode", refer);
                        // The "fbid" extra is sent as the social key for both platforms.
                        params.put("socialKey",fbId);
                        params.put("imeiNumber", deviceImei);
                        params.put("otp", otp);
                        // Only "fb" maps to "fb". Any other value, such as "google", is sent as
                        // "google".
                        if(fborgoogle.equals("fb")){
                            params.put("socialPlatform","fb");
                        }
                        else {
                            params.put("socialPlatform","google");
                        }

                        System.out.println(params);

                        signupApi(params);
                    }
                }
            }
        });

    }

    /**
     * Both branches call this method. It shows a spinner and posts the given parameters unchanged.
     */
    void signupApi(Map<String, String> params) {

        pd = new ProgressDialog(Otp_Activity.this);
        pd.setMessage("loading");
        pd.show();
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                pd.dismiss();
                System.out.println(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("success") == 1) {
                        // Throws JSONException if "data" or "customerId" is missing. That is
                        // caught below, and the user stays on this screen.
                        cId = json.getJSONObject("data").getString("customerId");

                        editor.putString("cId", cId);
                        // commit writes to disk before returning, so the id is stored before
                        // Home_Activity or any later screen reads it.
                        editor.commit();

                        Intent i = new Intent(Otp_Activity.this, Home_Activity.class);
                        startActivity(i);
                        // Finishing keeps Back on the home screen from returning to OTP entry.
                        finish();
                    } else {
                        // On a failed check the screen stays open with the typed OTP, so the user
                        // can correct it and tap Verify again.
                        Snackbar.make(findViewById(android.R.id.content), json.getString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String error) {

                System.out.println(error);

                // Network errors are only logged. The user sees the spinner close and nothing
                // else.
                pd.dismiss();

            }
        });
    }
}
