/*
 * Collects sign-up details, validates them, optionally checks a referral code with the server,
 * then asks the server to verify the mobile number. On success it hands every field to
 * Otp_Activity. The chain is validations, then checkrefer when a referral code is entered, then
 * SignupApi. The device id sent with the referral check is read in onCreate if READ_PHONE_STATE is
 * already granted, otherwise after the permission prompt; in every other case it stays "".
 */
package com.galsania.vmart.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp_Activity extends AppCompatActivity {
	VolleyHelper vh;
	Button bCreateAccount;
	EditText etPass, etEmail, etRefer, etFirstName, etLastName, etMobile;
	ProgressDialog pd;
	/**
	 * Stays empty unless the telephony read succeeds and returns a value; it is sent as "imei" in
	 * checkrefer.
	 */
	String deviceImei = "";
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private final int REQ_PERMISSION = 999;

    TelephonyManager telephonyManager;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		bCreateAccount = (Button) findViewById(R.id.bCreateAccount);
		etPass = (EditText) findViewById(R.id.etPass);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etRefer = (EditText) findViewById(R.id.etRefer);
		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etLastName = (EditText) findViewById(R.id.etLastName);
		etMobile = (EditText) findViewById(R.id.etMobile);
		vh = new VolleyHelper(SignUp_Activity.this);

		bCreateAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				validations();
			}
		});

        // With the permission already granted the id is read now; otherwise the prompt is shown
        // and the read happens in the result callback.
        if (checkPermission()) {
            try {
                telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                deviceImei = telephonyManager.getDeviceId();
                if (deviceImei == null) { // no device id, as on Android 10 and later
                    deviceImei = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            askPermission();
        }
	}

	/**
	 * Returns false for null or empty input, otherwise whether the whole text matches the
	 * platform's email pattern.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target)
				&& Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so only one field shows an error
	 * per click.
	 */
	void validations() {
		if (etFirstName.getText().toString().trim().equals("")) {
			etFirstName.setError("Please enter first name");
		}
		else if (etLastName.getText().toString().trim().equals("")) {
			etLastName.setError("Please enter last name");
		}

		 
		else if (!etPass.getText().toString().trim().equals("")
				&& etPass.getText().toString().trim().length() >= 6
				) 
		{
			// The mobile number must be exactly 10 characters after trimming.
			if(!etMobile.getText().toString().trim().equals("")
					&& etMobile.getText().toString().trim().length() == 10)
			{
				// An empty referral code skips the server referral check.
				if(etRefer.getText().toString().trim().equals(""))
				{
					SignupApi();
				}
				else {
					checkrefer();
				}
			}else {
				etMobile.setError("Please enter valid mobile");
			}
		}
		else {
			etPass.setError("Please enter password of minimum 6 characters");
		}
	}

	void SignupApi() {
		pd = new ProgressDialog(SignUp_Activity.this);
		pd.setMessage("Loading...");
		pd.show();
		Map<String, String> params = new HashMap<>();
		params.put("key", "YOUR_API_KEY");
		// Asks the server to verify the entered mobile number before moving to the OTP screen.
		params.put("action", "verifyMobile");
		params.put("telephone", etMobile.getText().toString().trim());
		vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				pd.dismiss();
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("success") == 1) {
						// The field values are read again when the response arrives, so any edits
						// made while the request ran are the ones passed on.
						Intent i = new Intent(SignUp_Activity.this,
								Otp_Activity.class);
						i.putExtra("telephone", etMobile.getText().toString()
								.trim());
						i.putExtra("firstname", etFirstName.getText().toString()
								.trim());
						i.putExtra("lastname", etLastName.getText().toString()
								.trim());
						i.putExtra("email", etEmail.getText().toString().trim());
						i.putExtra("password", etPass.getText().toString()
								.trim());
						i.putExtra("from", "signup");
						i.putExtra("refer", etRefer.getText().toString()
								.trim());
						startActivity(i);
						// Finishing removes the sign-up form from the back stack.
						finish();
					} else {
						// A JSONException from a missing "message" key goes to the catch block,
						// and no snackbar appears.
						Snackbar
								.make(findViewById(android.R.id.content),
										json.getString("message"), Snackbar.LENGTH_LONG).show();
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

	void checkrefer() {
		pd = new ProgressDialog(SignUp_Activity.this);
		pd.setMessage("Loading...");
		pd.show();
		Map<String, String> params = new HashMap<>();
		params.put("key", "YOUR_API_KEY");
		params.put("action", "checkReferral");
		params.put("mobile", etMobile.getText().toString().trim());
		params.put("refferCode", etRefer.getText().toString().trim());
		params.put("imei", deviceImei);
		vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				pd.dismiss();
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("success") == 1) {
						// A valid referral continues to mobile verification, which shows its own
						// dialog.
						SignupApi();
					} else {
						Snackbar
								.make(findViewById(android.R.id.content),
										json.getString("message"), Snackbar.LENGTH_LONG).show();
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

    private boolean checkPermission() {
        Log.d("GeoFence", "checkPermission()");
        return ContextCompat.checkSelfPermission(SignUp_Activity.this,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void askPermission() {
        Log.d("GeoFence", "askPermission()");
        ActivityCompat.requestPermissions(SignUp_Activity.this,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                REQ_PERMISSION
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("GeoFence", "onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code used in askPermission is handled here.
        switch (requestCode) {
            case REQ_PERMISSION: {
                // An empty grantResults array, as on an interrupted request, is treated as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        deviceImei = telephonyManager.getDeviceId();
                        if (deviceImei == null) { // no device id, as on Android 10 and later
                            deviceImei = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // After a denial deviceImei stays "", and sign-up can still continue.
                    Snackbar
                            .make(findViewById(android.R.id.content),
                                    "Please provide this permission for secure login.", Snackbar.LENGTH_LONG).show();

                }
            }
        }
    }

}
