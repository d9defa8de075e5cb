/*
 * Lets a signed-in customer change first name, last name, email and date of birth, starting from
 * values passed in the launching intent, and posts them with the "editProfile" action through
 * VolleyHelper. The customer id is not on the form; it is read from the "cId" entry of the
 * CustomerDetails preferences that sign-in writes. The "source" extra picks the mode: "ValueClub"
 * makes the form the Value Club sign-up and hides Change Password, and anything else gives the
 * plain profile editor. A success reply toasts the server's message and closes the screen, while a
 * failure reply shows that message in a Snackbar.
 */
package com.galsania.vmart.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the profile passed in the extras and sends "editProfile". With the "source" extra
 * ValueClub it is the Value Club sign-up form; otherwise it also offers Change Password.
 */
public class EditProfile_Activity extends AppCompatActivity {
    Toolbar toolbar;
    EditText etFirstName, etLastName, etEmail, etDOB;
    TextView tvNumber;
    Button bSave, bChangePassword;
    VolleyHelper vh;
    ProgressDialog pd;
    SharedPreferences pref;
    /**
     * Preferences file shared with sign-in and Home; its "cId" entry identifies the customer sent
     * in the request.
     */
    String tagPrefs = "CustomerDetails";
    /**
     * After onCreate this is either "ValueClub" or "", and it is sent unchanged as the request's
     * "source".
     */
    String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        vh = new VolleyHelper(this);
        pref = getSharedPreferences(tagPrefs, MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etDOB = (EditText) findViewById(R.id.etDOB);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        bSave = (Button) findViewById(R.id.bSave);
        bChangePassword = (Button) findViewById(R.id.bChangePassword);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A missing extra gives null, which setText shows as an empty field, so the form can open
        // without prefilled values.
        etFirstName.setText(getIntent().getStringExtra("name"));
        etLastName.setText(getIntent().getStringExtra("lname"));
        etEmail.setText(getIntent().getStringExtra("email"));
        etDOB.setText(getIntent().getStringExtra("dob"));
        tvNumber.setText(getIntent().getStringExtra("number"));
        source = getIntent().getStringExtra("source");
        // The constant comes first so that a missing "source" extra (null) falls to the else
        // branch instead of throwing.
        if ("ValueClub".equals(source)) {
            getSupportActionBar().setTitle("Value Club Sign Up");
            bChangePassword.setVisibility(View.GONE);
        } else {
            // Set to "" because the value goes into the request map, and a null value there makes
            // Volley fail the request (see CallApi).
            source = "";
            getSupportActionBar().setTitle("Edit Profile");
        }

        bSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditProfileApi();
            }
        });
        bChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Change_Password_Activity.start(EditProfile_Activity.this);
            }
        });
    }

    /**
     * Sends the trimmed fields with no validation, so empty fields go out as empty strings. The
     * dialog is dismissed in both callbacks, and a reply that is not JSON or lacks "success" is
     * only logged, leaving the form open.
     */
    void EditProfileApi() {
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("action", "editProfile");
        // Falls back to "" when no customer is signed in, which keeps null out of the map.
        params.put("cusId", pref.getString("cId", ""));
        params.put("firstname", etFirstName.getText().toString().trim());
        params.put("lastname", etLastName.getText().toString().trim());
        params.put("email", etEmail.getText().toString().trim());
        params.put("dob", etDOB.getText().toString().trim());
        params.put("source", source);
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                pd.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    // Example: {"success":1,"message":"Profile updated"} toasts the message and
                    // closes the form; any other success value keeps the form open and shows the
                    // message in a Snackbar.
                    if (json.getInt("success") == 1) {
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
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
                pd.dismiss();
                System.out.println(error);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
