/*
 * Shows the deals of one category for the store saved in preferences. Callers launch it through
 * start, which puts the "category" extra that onCreate reads from the extras bundle. DealsApi
 * sends that category with the stored store code, appends one DealsModel per returned item to
 * dealsList, and notifies the adapter. The adapter holds that same list, so appending and
 * notifying is enough to refresh the rows.
 */
package com.galsania.vmart.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.daimajia.slider.library.SliderLayout;
import com.galsania.vmart.Adapter.ListOfDealsAdapter;
import com.galsania.vmart.Model.DealsModel;
import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_Now_Activity extends AppCompatActivity {
    SharedPreferences pref;
    VolleyHelper vh;
    ProgressDialog pd;
    SliderLayout slider;
    String tagPrefs = "CustomerDetails";
    RecyclerView.Adapter mAdapter;
    SharedPreferences.Editor editor;
    Toolbar toolbar;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Shared by reference with ListOfDealsAdapter. DealsApi only appends to it, so each call adds
     * rows to any already present.
     */
    ArrayList<DealsModel> dealsList = new ArrayList<>();
    ArrayList<String> alList = new ArrayList<>();
    private ProgressBar progressBar;

    private String category;

    /**
     * Single entry point that guarantees the "category" extra onCreate depends on.
     */
    public static void start(Activity activity, String category) {
        Intent intent = new Intent(activity, View_Now_Activity.class);
        intent.putExtra("category", category);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deals);
        vh = new VolleyHelper(this);
        pref = getSharedPreferences(tagPrefs, MODE_PRIVATE);
        editor = pref.edit();
        mRecyclerView = (RecyclerView) findViewById(R.id.rDeals);
        slider = (SliderLayout) findViewById(R.id.slider);
        // The shared deals layout has a slider, which this screen hides.
        slider.setVisibility(View.GONE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Deals");
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Read before DealsApi runs, because the request sends it as the "category" parameter.
        category = getIntent().getExtras().getString("category");
        // The adapter receives the same list instance, so later additions appear once
        // notifyDataSetChanged is called.
        mAdapter = new ListOfDealsAdapter(this, dealsList);
        mRecyclerView.setAdapter(mAdapter);
        progressBar = (ProgressBar) findViewById(R.id.pd);
        // The inline progress bar stays hidden; loading is shown by the ProgressDialog instead.
        progressBar.setVisibility(View.GONE);
        DealsApi();
    }

    /**
     * Posts action "getCategoryFromStore" with the saved "storeid" ("" if absent) and this
     * screen's category.
     */
    void DealsApi() {
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        // Unlike the value-club screen, this dialog keeps the default cancelable setting, so back
        // can dismiss it.
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("action", "getCategoryFromStore");
        params.put("storeCode", pref.getString("storeid", ""));
        params.put("category", category);
        System.out.println("request parametrs" + params);
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                pd.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("success") == 1) {
                        JSONArray jarr = json.getJSONArray("data");
                        System.out.println("result" + jarr);
                        // Each array element becomes one DealsModel. A missing key throws and
                        // skips the remaining elements and the notifyDataSetChanged call.
                        for (int i = 0; i < jarr.length(); i++) {
                            DealsModel dm = new DealsModel();
                            dm.setOffer_detail(jarr.getJSONObject(i).getString("offer_detail"));
                            dm.setOffer_id(jarr.getJSONObject(i).getString("offer_id"));
                            dm.setStore_code(jarr.getJSONObject(i).getString("store_code"));
                            dm.setCategory(jarr.getJSONObject(i).getString("category"));
                            dealsList.add(dm);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A non-success reply shows the server's "message" in a snackbar and
                        // leaves the list unchanged.
                        Snackbar.make(findViewById(android.R.id.content), json.getString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Errors are only printed, so the list stays empty on a first failed load.
                System.out.println(error);
                pd.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
