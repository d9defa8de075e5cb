/*
 * Collects a store feedback survey and posts it to the shared API endpoint. onCreate binds the
 * views. It wires four frequency radio buttons that keep only one checked and record its label in
 * often. It also wires eight check boxes that add or remove their labels in listShop or listNoShop
 * as they toggle. Pressing submit runs Validations, which copies the label of the checked button
 * in each of eleven radio groups into string fields and then always calls FeedbackApi. FeedbackApi
 * sends those strings, the two lists and the stored customer id through VolleyHelper, and closes
 * the screen when the reply reports success.
 */
package com.galsania.vmart.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback_Activity_New extends AppCompatActivity {
    /**
     * One group per single-choice question. Validations reads the text of each group's checked
     * button, in a fixed order.
     */
    RadioGroup rgshop,rgsatisfied,rgstaff,rgsizes,rgFirst,rgfashionable,rgservice,rgshopping,rgquality,rgrecommend,rgambiance;
    /**
     * Frequency choices whose one-at-a-time rule is kept by their own listeners in onCreate.
     */
    RadioButton rbmonth,rbquarter,rbhalf,rbonce;
    CheckBox cbvalueformoney,cbdeals,cbaccessibility,cbproduct,cblatest,cblatesttrends,cbprice,cbservice;
    /**
     * Label of the most recently checked frequency button. It stays empty if none is picked and is
     * sent as rangeMerchandise.
     */
    String often="";
    /**
     * Labels of the first four check boxes, in the order they were ticked. Sent as
     * productFashionable.
     */
    ArrayList<String> listShop = new ArrayList<>();
    /**
     * Labels of the last four check boxes, filled the same way. Sent as helpfulnessProduct.
     */
    ArrayList<String> listNoShop = new ArrayList<>();
    /**
     * Filled by Validations. A group with no selection leaves its own field and every field read
     * after it at its previous value, which is null before the first submit.
     */
    String first,satisfied,fashionable,sizes,shop,staff, quality,recommend,shopping,service,ambiance;
    Button bSubmit;
    Toolbar toolbar;
    VolleyHelper vh;
    /**
     * Name of the preferences file that holds the customer id under cId. Jackpot_Activity reads
     * the same file.
     */
    String tagPrefs = "CustomerDetails";
    SharedPreferences pref;
    ProgressDialog pd;
    /**
     * Opens this screen from the given activity without any extras.
     */
    public static void start(Activity activity) {

        Intent intent = new Intent(activity, Feedback_Activity_New.class);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_new);

        // Created before any listener can fire, because FeedbackApi relies on vh.
        vh = new VolleyHelper(this);
        pref = getSharedPreferences(tagPrefs, Context.MODE_PRIVATE);

        rgFirst = (RadioGroup)findViewById(R.id.rgFirst);
        rgsatisfied = (RadioGroup)findViewById(R.id.rgsatisfied);
        rgfashionable = (RadioGroup)findViewById(R.id.rgfashionable);
        rgsizes = (RadioGroup)findViewById(R.id.rgsizes);
        rgambiance = (RadioGroup)findViewById(R.id.rgambiance);
        rgshop = (RadioGroup)findViewById(R.id.rgshop);
        rgstaff = (RadioGroup)findViewById(R.id.rgstaff);
        rgquality = (RadioGroup)findViewById(R.id.rgquality);
        rgrecommend = (RadioGroup)findViewById(R.id.rgrecommend);
        rgshopping = (RadioGroup)findViewById(R.id.rgshopping);
        rgservice = (RadioGroup)findViewById(R.id.rgservice);
        rbmonth = (RadioButton)findViewById(R.id.rbmonth);
        rbquarter = (RadioButton)findViewById(R.id.rbquarter);
        rbhalf = (RadioButton)findViewById(R.id.rbhalf);
        rbonce = (RadioButton)findViewById(R.id.rbonce);
        cbvalueformoney = (CheckBox)findViewById(R.id.cbvalueformoney);
        cblatest = (CheckBox)findViewById(R.id.cblatest);
        cbdeals = (CheckBox)findViewById(R.id.cbdeals);
        cbaccessibility = (CheckBox)findViewById(R.id.cbaccessibility);
        cbproduct = (CheckBox)findViewById(R.id.cbproduct);
        cblatesttrends = (CheckBox)findViewById(R.id.cblatesttrends);
        cbprice = (CheckBox)findViewById(R.id.cbprice);
        cbservice = (CheckBox)findViewById(R.id.cbservice);
        bSubmit = (Button)findViewById(R.id.bSubmit);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar was just
        // called. The home arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Feedback");

        // Each frequency listener acts only when its button becomes checked, and then unchecks the
        // other three. Those unchecks re-enter their listeners with isChecked false, which do
        // nothing, so often always ends up holding the label of the latest choice.
        rbmonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Setting an already checked button to checked is not a state change, so it
                    // does not fire this listener again and cannot recurse.
                    rbmonth.setChecked(true);
                    rbquarter.setChecked(false);
                    rbhalf.setChecked(false);
                    rbonce.setChecked(false);
                    often = rbmonth.getText().toString();
                }
            }
        });

        rbquarter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbquarter.setChecked(true);
                    rbmonth.setChecked(false);
                    rbhalf.setChecked(false);
                    rbonce.setChecked(false);
                    often = rbquarter.getText().toString();
                }
            }
        });

        rbhalf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbhalf.setChecked(true);
                    rbquarter.setChecked(false);
                    rbmonth.setChecked(false);
                    rbonce.setChecked(false);
                    often = rbhalf.getText().toString();
                }
            }
        });

        rbonce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbonce.setChecked(true);
                    rbquarter.setChecked(false);
                    rbhalf.setChecked(false);
                    rbmonth.setChecked(false);
                    often = rbonce.getText().toString();
                }
            }
        });

        // Ticking adds the box's label and unticking removes it. remove(Object) drops the first
        // equal string, so the list holds one entry per ticked box as long as the labels differ.
        cbvalueformoney.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){

                    listShop.add(cbvalueformoney.getText().toString());
                }else {
                    listShop.remove(cbvalueformoney.getText().toString());
                }
            }
        });

        cblatest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    listShop.add(cblatest.getText().toString());
                }else {
                    listShop.remove(cblatest.getText().toString());
                }
            }
        });

        cbdeals.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    listShop.add(cbdeals.getText().toString());
                }else {
                    listShop.remove(cbdeals.getText().toString());
                }
            }
        });

        cbaccessibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    listShop.add(cbaccessibility.getText().toString());
                }else {
                    listShop.remove(cbaccessibility.getText().toString());
                }
            }
        });

        // The remaining four boxes feed listNoShop in the same way.
        cbproduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    listNoShop.add(cbproduct.getText().toString());
                }else {
                    listNoShop.remove(cbproduct.getText().toString());
                }
            }
        });

        cblatesttrends.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    listNoShop.add(cblatesttrends.getText().toString());
                }else {
                    listNoShop.remove(cblatesttrends.getText().toString());
                }
            }
        });

        cbprice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    listNoShop.add(cbprice.getText().toString());
                }else {
                    listNoShop.remove(cbprice.getText().toString());
                }
            }
        });

        cbservice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    listNoShop.add(cbservice.getText().toString());
                }else {
                    listNoShop.remove(cbservice.getText().toString());
                }
            }
        });

        // Submit does no checks of its own; all reading and sending happen in Validations.
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validations();
            }
        });

    }

    /**
     * All eleven groups are read inside one try. For an empty group, getCheckedRadioButtonId
     * returns -1, findViewById(-1) returns null, and getText then throws, so the catch stops
     * reading at the first unanswered group. Example: if rgFirst and rgsatisfied are answered but
     * rgfashionable is empty, first and satisfied are updated and the other nine fields keep their
     * old values.
     */
    void Validations(){

        try {
            int selectedId = rgFirst.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) findViewById(selectedId);
            first=rb.getText().toString();

            selectedId = rgsatisfied.getCheckedRadioButtonId();
            rb = (RadioButton) findViewById(selectedId);
            satisfied=rb.getText().toString();

            selectedId = rgfashionable.getCheckedRadioButtonId();
            rb = (RadioButton) findViewById(selectedId);
            fashionable=rb.getText().toString();

            selectedId = rgsizes.getCheckedRadioButtonId();
            rb = (RadioButton) findViewById(selectedId);
            sizes=rb.getText().toString();

            selectedId = rgshop.getCheckedRadioButtonId();
            rb = (RadioButton) findViewById(selectedId);
            shop=rb.getText().toString();

            selectedId = rgstaff.getCheckedRadioButtonId();
            rb = (RadioButton) findViewById(selectedId);
            staff=rb.getText().toString();

            selectedId = rgquality.getCheckedRadioButtonId();
            rb = (RadioButton) findViewById(selectedId);
            quality=rb.getText().toString();

            selectedId = rgrecommend.getCheckedRadioButtonId();
            rb = (RadioButton) findViewById(selectedId);
            recommend=rb.getText().toString();

            selectedId = rgshopping.getCheckedRadioButtonId();
            rb = (RadioButton) findViewById(selectedId);
            shopping=rb.getText().toString();

            selectedId = rgservice.getCheckedRadioButtonId();
            rb = (RadioButton) findViewById(selectedId);
            service=rb.getText().toString();

            selectedId = rgambiance.getCheckedRadioButtonId();
            rb = (RadioButton) findViewById(selectedId);
            ambiance=rb.getText().toString();


        }catch (Exception e){
            e.printStackTrace();
        }

        // Runs even after the catch, so the request can carry null or earlier answers. What the
        // user sees then depends on the server reply.
        FeedbackApi();

    }


    /**
     * Shows a progress dialog, builds the form map and posts it. Both callbacks dismiss the dialog
     * before reacting.
     */
    void FeedbackApi(){

        // Each call replaces the field with a new dialog, so the callbacks dismiss only the latest
        // one.
        pd = new ProgressDialog(Feedback_Activity_New.this);
        pd.setMessage("Loading...");
        pd.show();

        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        // Becomes an empty string when no customer id has been stored.
        params.put("cusId", pref.getString("cId",""));
        params.put("action", "feedbackForm");
        // Each key receives the field on its own line. For example, rgsatisfied's answer goes out
        // as ambienceStore and rgshop's as name. Keep this pairing when changing keys or fields.
        params.put("whatChoose", first);
        params.put("rangeMerchandise", often);
        // ArrayList.toString produces bracketed, comma-separated text such as [A, B], or [] when
        // nothing is ticked.
        params.put("productFashionable", listShop.toString());
        params.put("helpfulnessProduct", listNoShop.toString());
        params.put("ambienceStore", satisfied);
        params.put("availabilitySizes", fashionable);
        params.put("visitStore", sizes);
        params.put("complainSuggestion", ambiance);
        params.put("name", shop);
        params.put("dob", staff);
        params.put("mobile", quality);
        params.put("email", recommend);
        params.put("email1", shopping);
        params.put("email2", service);


        System.out.println(params);

        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                pd.dismiss();
                System.out.println(result);
                try {
                    JSONObject json = new JSONObject(result);
                    // getInt throws JSONException if success is missing. The exception is only
                    // logged, leaving the user on the form with no message.
                    if (json.getInt("success")==1) {

                        Toast.makeText(getApplicationContext(),"Feedback Submitted",Toast.LENGTH_LONG).show();
                        finish();

                    } else {
                        // The server's message text is shown as is. A reply without message also
                        // ends in the catch below.
                        Snackbar.make(findViewById(android.R.id.content), json.getString("message"), Snackbar.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(String result) {
                System.out.println(result);
                pd.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "All fields are mandatory", Snackbar.LENGTH_LONG).show();

            }
        });
    }

    /**
     * The home arrow closes the screen. All items still go through the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
