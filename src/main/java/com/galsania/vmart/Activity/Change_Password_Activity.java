/*
 * Lets a logged-in customer change a password, or create one when the profile has none, and then
 * forces a fresh login. onCreate picks the mode from the static Profile_Activity.password, onClick
 * checks the three fields for that mode, and changePasswordApi posts the request with the customer
 * id from the CustomerDetails preferences. After a successful change the preferences are cleared,
 * the LoginManager session is logged out and the login tabs screen opens.
 */
package com.galsania.vmart.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.galsania.vmart.Model.CatalougeModel;
import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Change_Password_Activity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    VolleyHelper vh;

    /**
     * onClick copies the field values into newPass, confiPass and oldPassword, and
     * changePasswordApi reads them from there, so onClick must run first.
     */
    private EditText etCurrPass, etNewPass, etConfrimedPass;
    private Button btnChangePass;
    private String newPass, confiPass, oldPassword;
    private ArrayList<CatalougeModel> alData = new ArrayList<>();
    SharedPreferences pref;
    /**
     * Preferences file holding the customer's details, including cId; the editor wipes it after a
     * successful change.
     */
    String tagPrefs = "CustomerDetails";
    SharedPreferences.Editor editor;
    ProgressDialog pd;

    public static void start(Activity context) {
        Intent i = new Intent(context, Change_Password_Activity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        etCurrPass = (EditText) findViewById(R.id.etCurrPass);
        etNewPass = (EditText) findViewById(R.id.etNewPass);
        etConfrimedPass = (EditText) findViewById(R.id.etConfrimedPass);
        btnChangePass = (Button) findViewById(R.id.btnChangePass);

        vh = new VolleyHelper(Change_Password_Activity.this);
        pref = getSharedPreferences(tagPrefs, MODE_PRIVATE);
        btnChangePass.setOnClickListener(this);

        pref = getSharedPreferences(tagPrefs, MODE_PRIVATE);
        editor = pref.edit();
        // Create mode is chosen when the stored password text contains null anywhere, e.g. the
        // string "null"; the current-password field is then hidden and never checked.
        if (!Profile_Activity.password.contains("null")) {
            etCurrPass.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle("Change Password");
        } else {
            etCurrPass.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Create Password");
        }


    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnChangePass:
                    newPass = etNewPass.getText().toString().trim();
                    confiPass = etConfrimedPass.getText().toString().trim();
                    oldPassword = etCurrPass.getText().toString();
                    // In create mode the old password becomes an empty string whatever the hidden
                    // field holds, so the server receives an empty oldPass.
                    if (etCurrPass.getVisibility() == View.GONE) {
                        oldPassword = "";
                        // matches("") is true only for an empty string, because the pattern must
                        // match the whole input; since newPass and confiPass are trimmed, a value
                        // of only spaces also counts as empty.
                        if (newPass.matches("")) {
                            etNewPass.setError("Please enter new password");
                        } else if (confiPass.matches("")) {
                            etConfrimedPass.setError("Please enter confirm password");
                        } else if (!confiPass.equals(newPass)) {
                            Toast.makeText(Change_Password_Activity.this, "Password does not match", Toast.LENGTH_LONG).show();
                        } else {
                            changePasswordApi();
                        }
                    } else {
                        // Checks run in this order and stop at the first failure: current, new,
                        // confirm, then equality; e.g. new abc and confirm abd shows the mismatch
                        // toast and sends no request. The current password is not trimmed, so a
                        // value of only spaces passes this check.
                        if (oldPassword.matches("")) {
                            etCurrPass.setError("Enter current password");
                        } else if (newPass.matches("")) {
                            etNewPass.setError("Please enter new password");
                        } else if (confiPass.matches("")) {
                            etConfrimedPass.setError("Please enter confirm password");
                        } else if (!confiPass.equals(newPass)) {
                            Toast.makeText(Change_Password_Activity.this, "Password does not match", Toast.LENGTH_LONG).show();
                        } else {
                            changePasswordApi();
                        }
                    }
                    break;

            }
        } catch (NullPointerException n) {

        }

    }

    /**
     * Sends action changePassword; the new password goes under curPass and the entered current
     * password under oldPass.
     */
    void changePasswordApi() {
        pd = new ProgressDialog(Change_Password_Activity.this);
        pd.setMessage("Loading...");
        pd.show();
        alData.clear();
        Map<String, String> params = new HashMap<String, String>();

        params.put("key", "YOUR_API_KEY");
        params.put("action", "changePassword");
        // An empty cId is sent when the preferences hold no customer id.
        params.put("cId", pref.getString("cId", ""));
        params.put("curPass", newPass);
        params.put("oldPass", oldPassword);

        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                pd.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("success") == 1) {

                        Toast.makeText(Change_Password_Activity.this, "Please login with your new password", Toast.LENGTH_SHORT).show();
                        finish();
                        // Logout failures are only printed, so the local sign-out below still
                        // runs.
                        try {
                            LoginManager.getInstance().logOut();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // clear wipes the whole CustomerDetails file, cId included, before the
                        // login tabs screen opens.
                        editor.clear().apply();
                        Intent intent = new Intent(Change_Password_Activity.this, Login_Tab_Activity.class);
                        startActivity(intent);
                        finish();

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
                pd.dismiss();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
