/*
 * Signs a customer in by either of two routes. The mobile form requires a 10-character mobile and
 * a non-empty password, posts the "login" action, and on success stores data.customerId as "cId"
 * in the CustomerDetails preferences before opening Home and closing itself. The Facebook button
 * starts a Facebook login, and its callback fetches id, name and email from the Graph API and
 * hands them to Mobile_Activity with "fborgoogle" set to "fb", where sign-up continues. The
 * Facebook result reaches that callback only because onActivityResult forwards it to
 * callbackManager.
 */
package com.galsania.vmart.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign in with mobile and password, or with Facebook, which then asks for the mobile number in
 * Mobile_Activity. Links to sign up and to the forgotten password screen.
 */
public class Login_Tab_Activity extends AppCompatActivity {
    EditText etMobile, etPassword;
    Button bLogin, bFacebook;
    TextView tvSignUp, tvForgot;
    VolleyHelper vh;
    ProgressDialog pd;
    SharedPreferences pref;
    /**
     * Editor kept for the life of the screen and used only when a login succeeds.
     */
    SharedPreferences.Editor editor;
    String tagPrefs = "CustomerDetails";
    /**
     * Created in onCreate before any Facebook login can start, since onActivityResult relies on
     * it.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_tab);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etPassword = (EditText) findViewById(R.id.etPassword);
        bLogin = (Button) findViewById(R.id.bLogin);
        bFacebook = (Button) findViewById(R.id.bFacebook);
        tvSignUp = (TextView) findViewById(R.id.tvSignUp);
        tvForgot = (TextView) findViewById(R.id.tvForgot);
        vh = new VolleyHelper(this);
        pref = getSharedPreferences(tagPrefs, MODE_PRIVATE);
        editor = pref.edit();

        bLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is checked after trimming, but the characters are not, so any ten
                // characters pass. Checks stop at the first failure, so each tap shows an error on
                // only one field.
                if (etMobile.getText().toString().trim().length() != 10) {
                    etMobile.setError("Please enter valid mobile");
                } else if (etPassword.getText().toString().trim().equals("")) {
                    etPassword.setError("Please enter password");
                } else {
                    LoginApi();
                }
            }
        });
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login_Tab_Activity.this, SignUp_Activity.class));
            }
        });
        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login_Tab_Activity.this, OtpPassword_Activity.class));
            }
        });

        // The callback must be registered before the button can start a login, which is why this
        // runs in onCreate.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Logging in only yields a token. This second, asynchronous request reads the
                // profile fields that are passed on to Mobile_Activity.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Intent i = new Intent(Login_Tab_Activity.this, Mobile_Activity.class);
                        // optString returns "" for a missing field, for example when the email
                        // permission was declined, so these extras are never null.
                        i.putExtra("name", object.optString("name"));
                        i.putExtra("email", object.optString("email"));
                        i.putExtra("fbid", object.optString("id"));
                        i.putExtra("fborgoogle", "fb");
                        startActivity(i);
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // A cancelled login leaves the screen as it was.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Snackbar.make(findViewById(android.R.id.content), error.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
        bFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back through onActivityResult and from there to the callback
                // registered above.
                LoginManager.getInstance().logInWithReadPermissions(Login_Tab_Activity.this, Arrays.asList("public_profile", "email"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the Facebook SDK never delivers its result to the registered
        // callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the trimmed mobile as "telephone" along with the trimmed password. On success 1 the id
     * is stored and Home replaces this screen; otherwise the server's message appears in a
     * Snackbar. A network error is only logged after the dialog is dismissed.
     */
    void LoginApi() {
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("action", "login");
        params.put("telephone", etMobile.getText().toString().trim());
        params.put("password", etPassword.getText().toString().trim());
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                pd.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("success") == 1) {
                        editor.putString("cId", json.getJSONObject("data").getString("customerId"));
                        // commit writes synchronously, so "cId" is in place before Home starts and
                        // reads it.
                        editor.commit();
                        startActivity(new Intent(Login_Tab_Activity.this, Home_Activity.class));
                        // Finishing removes the login screen, so Back from Home does not return to
                        // it.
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
}
