/*
 * Collects a ten-character mobile number and an optional referral code for a social-login user
 * whose name, email, id and provider arrive as intent extras. With no referral code, the number
 * goes straight to verifyMobile; otherwise checkrefer must succeed first and then calls
 * verifyMobile itself. A successful verifyMobile hands all collected values to Otp_Activity and
 * closes this screen, while server refusals show the returned message in a Snackbar.
 */
package com.galsania.vmart.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class Mobile_Activity extends AppCompatActivity {
	ProgressDialog pd;
	EditText etMobile;
	EditText etRefer;
	Button bSubmit;
	VolleyHelper vh;
	/**
	 * Only last starts as ""; first stays null when name is null.
	 */
	String name, email, first, last = "", fbId, fborgoogle;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String tagPrefs = "CustomerDetails";
	TelephonyManager telephonyManager;
	String deviceImei = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile);
		
		etMobile = (EditText) findViewById(R.id.etMobileNo);
		etRefer = (EditText) findViewById(R.id.etRefer);
		bSubmit = (Button) findViewById(R.id.bSubmit);
		
		email = getIntent().getStringExtra("email");
		name = getIntent().getStringExtra("name");
		fbId = getIntent().getStringExtra("fbid");
		fborgoogle = getIntent().getStringExtra("fborgoogle");
		
		try {
			// Splits on single spaces: "First Last" gives first "First" and last "Last". A
			// one-word name throws on index 1 after first is set, so last keeps "". Words after
			// the second are dropped.
			String[] fbname = name.split(" ");
			first = fbname[0];
			last = fbname[1];	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// getDeviceId can throw, for example without phone-state permission; the catch leaves
		// deviceImei as "", which is what checkrefer then sends.
		try {
			telephonyManager = (TelephonyManager) getSystemService(
			        Context.TELEPHONY_SERVICE);
			deviceImei = telephonyManager.getDeviceId();
			if (deviceImei == null) { // no device id, as on Android 10 and later
				deviceImei = "";
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		vh = new VolleyHelper(this);
		
		bSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the trimmed length is checked, so any ten characters pass.
				if (etMobile.getText().toString().trim().length() != 10) {
					etMobile.setError("Invalid Mobile Number");
				} else if (etRefer.getText().toString().trim().equals("")) {
					verifyMobile();
				} else {
					checkrefer();
				}
			}
		});

	}
	
	void verifyMobile () {
		// A new dialog is made for each request and dismissed in both callbacks; checkrefer
		// dismisses its own before calling here.
		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "YOUR_API_KEY");
		params.put("action", "verifyMobile");
		params.put("telephone", etMobile.getText().toString().trim());
		System.out.println(params);
		vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				pd.dismiss();
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("success") == 1) {
						
						Intent i = new Intent(Mobile_Activity.this, Otp_Activity.class);
						i.putExtra("refer", etRefer.getText().toString().trim());
						i.putExtra("telephone", etMobile.getText().toString().trim());
						i.putExtra("firstname", first);
						i.putExtra("lastname", last);
						i.putExtra("email", email);
						i.putExtra("fbid", fbId);
						// from is always "fblogin", whatever fborgoogle holds.
						i.putExtra("from", "fblogin");
						i.putExtra("fborgoogle", fborgoogle);
						startActivity(i);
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
	
	/**
	 * Sends the mobile number, referral code and device id; only success 1 continues to
	 * verifyMobile, so a rejected code stops the flow with the server's message.
	 */
	void	checkrefer() {
		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "YOUR_API_KEY");
		params.put("action", "checkReferral");
		params.put("mobile", etMobile.getText().toString().trim());
		params.put("refferCode", etRefer.getText().toString().trim());
		params.put("imei", deviceImei);
		System.out.println(params);
		vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				pd.dismiss();
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("success") == 1) {
						verifyMobile();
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

}
