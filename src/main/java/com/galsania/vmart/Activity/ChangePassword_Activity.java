/*
 * Sets a new password at the end of a forgotten-password flow. The mobile number and OTP arrive as
 * the intent extras number and otp, and the submit button posts them with the typed password. On
 * success a toast asks the user to log in again and the screen closes; a failure response shows
 * the server message in a Snackbar.
 */
package com.galsania.vmart.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword_Activity extends AppCompatActivity {


    String otpCode;
    ProgressDialog pd;
    VolleyHelper vh;
    EditText etPass;
    Button bSubmit;
    String mobileNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password);
        etPass = (EditText) findViewById(R.id.etPassword);
        bSubmit = (Button) findViewById(R.id.bSubmit);
        vh = new VolleyHelper(ChangePassword_Activity.this);
        // Both extras are read once here and reused on every submit, so each retry sends the same
        // OTP.
        mobileNumber = getIntent().getStringExtra("number");
        otpCode = getIntent().getStringExtra("otp");
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePass();
            }
        });
    }

    /**
     * Sends action changeForgetPassword with telephone, the trimmed password and otp; both
     * callbacks dismiss the progress dialog before the reply is handled.
     */
    void changePass() {
        pd = new ProgressDialog(ChangePassword_Activity.this);
        pd.setMessage("Loading...");
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("action", "changeForgetPassword");
        params.put("telephone", mobileNumber);
        params.put("password", etPass.getText().toString().trim());
        params.put("otp", otpCode);
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                pd.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("success") == 1) {
                        Toast.makeText(ChangePassword_Activity.this,"Please login with your new password",Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), json.getString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks success is only logged, and the screen
                    // stays open.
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
}
