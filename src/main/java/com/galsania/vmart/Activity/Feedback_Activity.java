/*
 * Collects an in-store feedback form and submits it through VolleyHelper. onCreate binds the
 * views, sets up the toolbar with an up arrow, and keeps four checkbox string fields in step with
 * their checked state. The submit button runs Validations, which reads the radio groups and text
 * boxes into the same string fields and calls FeedbackApi only when every check passes.
 * FeedbackApi builds the request map from those fields and shows a progress dialog while it waits.
 * On a success flag of 1 it shows a toast and closes the screen; otherwise it shows the server's
 * message in a Snackbar.
 */
package com.galsania.vmart.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback_Activity extends AppCompatActivity {
    RadioGroup rgMerchandise,rgFashion,rgHelp,rgAmbience,rgSize,rgStore;
    CheckBox cbTrend,cbPrice,cbConvenience,cbService;
    EditText etComplaint,etName,etDOB,etMobile,etEmail;
    Button bSubmit;
    ProgressDialog pd;
    Toolbar toolbar;
    VolleyHelper vh;
    /**
     * Every form value starts as "", so an unanswered question or unchecked box is sent as an
     * empty string. The four checkbox fields hold the box's label text only while that box is
     * checked.
     */
    String merch="",fashion="",help="",ambi="",size="",store="",trend="",price="",conv="",serv="",name="",dob="",mobile="",email="",complaint="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        vh = new VolleyHelper(this);
        rgMerchandise=(RadioGroup)findViewById(R.id.rgMerchandise);
        rgFashion=(RadioGroup)findViewById(R.id.rgFashion);
        rgHelp=(RadioGroup)findViewById(R.id.rgHelp);
        rgAmbience=(RadioGroup)findViewById(R.id.rgAmbience);
        rgSize=(RadioGroup)findViewById(R.id.rgSize);
        rgStore=(RadioGroup)findViewById(R.id.rgStore);
        cbTrend=(CheckBox)findViewById(R.id.cbTrends);
        cbPrice=(CheckBox)findViewById(R.id.cbPrice);
        cbConvenience=(CheckBox)findViewById(R.id.cbConv);
        cbService=(CheckBox)findViewById(R.id.cbServices);
        etComplaint=(EditText)findViewById(R.id.etComplaint);
        etName=(EditText)findViewById(R.id.etName);
        etDOB=(EditText)findViewById(R.id.etDOB);
        etMobile=(EditText)findViewById(R.id.etMobile);
        etEmail=(EditText)findViewById(R.id.etEmail);
        bSubmit=(Button)findViewById(R.id.bSubmit);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Feedback");

        // Each checkbox listener copies the label on check and clears it on uncheck, so
        // FeedbackApi can read the current selection from the fields without querying the boxes
        // again.
        cbConvenience.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    conv=cbConvenience.getText().toString();
                else
                    conv="";
            }
        });

        cbPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    price=cbPrice.getText().toString();
                else
                    price="";
            }
        });

        cbService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    serv=cbService.getText().toString();
                else
                    serv="";
            }
        });

        cbTrend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    trend=cbTrend.getText().toString();
                else
                    trend="";
            }
        });

        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validations();
            }
        });
    }

    /**
     * Reads every answer into the fields, then checks the required inputs in a fixed order: email
     * present, email format, name, mobile, DOB. Only the first failing input gets an error shown,
     * and nothing is sent until all of them pass.
     */
    void Validations()
    {
        // An unselected group has no button to find (null) and is sent as "".
        try {
            int merchId=rgMerchandise.getCheckedRadioButtonId();
            RadioButton merchButton = (RadioButton) findViewById(merchId);
            merch=merchButton==null?"":merchButton.getText().toString();
            int fashionId=rgFashion.getCheckedRadioButtonId();
            RadioButton fashionButton = (RadioButton) findViewById(fashionId);
            fashion=fashionButton==null?"":fashionButton.getText().toString();
            int helpId=rgHelp.getCheckedRadioButtonId();
            RadioButton helpButton = (RadioButton) findViewById(helpId);
            help=helpButton==null?"":helpButton.getText().toString();
            int ambiId=rgAmbience.getCheckedRadioButtonId();
            RadioButton ambiButton = (RadioButton) findViewById(ambiId);
            ambi=ambiButton==null?"":ambiButton.getText().toString();
            int sizeId=rgSize.getCheckedRadioButtonId();
            RadioButton sizeButton = (RadioButton) findViewById(sizeId);
            size=sizeButton==null?"":sizeButton.getText().toString();
            int storeId=rgStore.getCheckedRadioButtonId();
            RadioButton storeButton = (RadioButton) findViewById(storeId);
            store=storeButton==null?"":storeButton.getText().toString();

        }catch (Exception ex) {
            ex.printStackTrace();
        }
        // Trimming makes input of only spaces count as empty in the checks below.
        name=etName.getText().toString().trim();
        dob=etDOB.getText().toString().trim();
        complaint=etComplaint.getText().toString().trim();
        email=etEmail.getText().toString().trim();
        mobile=etMobile.getText().toString().trim();
        if(email.equals(""))
        {
            etEmail.setError("Please enter email");
        }else if(isValidEmail(email)==false)
        {
            etEmail.setError("Please enter valid email");
        }else if(name.equals(""))
        {
            etName.setError("Please enter name");
        }else if(mobile.equals("")||mobile.length()!=10)
        {
            // Mobile must be exactly 10 characters long. For example, "98765" (length 5) fails,
            // and an empty entry fails too because its length is 0. Only the length is tested
            // here.
            etMobile.setError("Please enter valid mobile");
        }else if(dob.equals(""))
        {
            etDOB.setError("Please enter valid DOB");
        }else {
            // Reached only when every earlier branch was skipped, so the request always carries a
            // well-formed email, a name, a 10-character mobile and a DOB.
            FeedbackApi();
        }
    }

    /**
     * The dialog is created per submission and dismissed in both callbacks, so it stays up until
     * the call reports back.
     */
    void FeedbackApi() {
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.show();
        // Joins the checked reasons into one comma-separated value in a fixed order: trend, price,
        // convenience, service. The first three are each followed by a comma and service is not;
        // with all four checked, the result is their four labels separated by commas.
        StringBuilder sb = new StringBuilder();
        if(!trend.equals(""))
            sb.append(trend+",");
        if(!price.equals(""))
            sb.append(price+",");
        if(!conv.equals(""))
            sb.append(conv+",");
        if(!serv.equals(""))
            sb.append(serv);
        Map<String, String> params = new HashMap<String, String>();
        // The fixed key and action entries travel with the form values in the same map. Each
        // answer goes under its own server field name.
        params.put("key","YOUR_API_KEY");
        params.put("action","feedbackForm");
        params.put("whatChoose",sb.toString());
        params.put("rangeMerchandise",merch);
        params.put("productFashionable",fashion);
        params.put("helpfulnessProduct",help);
        params.put("ambienceStore",ambi);
        params.put("availabilitySizes",size);
        params.put("visitStore",store);
        params.put("complainSuggestion",complaint);
        params.put("name",name);
        params.put("dob",dob);
        params.put("mobile",mobile);
        params.put("email",email);
        // onSuccess receives the raw response text. It expects a JSON object with an integer
        // "success" field and, on failure, a "message" string.
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Dismiss runs before parsing, so a JSONException leaves the screen open and
                // without a dialog, and the user can submit again.
                pd.dismiss();
                System.out.println(result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Only a value of 1 closes the screen. Any other number keeps the form filled
                    // in so it can be corrected and resent.
                    if(json.getInt("success")==1){
                        Toast.makeText(getApplicationContext(),"Feedback Submitted",Toast.LENGTH_LONG).show();
                        finish();
                    }
                    else{
                        // Attaching the Snackbar to android.R.id.content places it at the bottom
                        // of the whole activity rather than under a single field.
                        Snackbar.make(findViewById(android.R.id.content), json.getString("message"), Snackbar.LENGTH_LONG).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                System.out.println(error);
                // On error the dialog is closed but no message is shown, and the form stays as
                // entered.
                pd.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home, which closes the screen. The item is
        // still passed to the superclass, whose result is returned.
        if(item.getItemId()== android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
    /**
     * TextUtils.isEmpty covers both null and zero length, so Patterns.EMAIL_ADDRESS only ever sees
     * non-empty text. matches() requires the whole string to fit the pattern, not just a part of
     * it.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
