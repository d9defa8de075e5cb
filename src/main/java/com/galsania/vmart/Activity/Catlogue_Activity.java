/*
 * Shows a two-column grid of catalogue entries for one category passed in the launch intent.
 * onCreate sets the toolbar title from that category, binds a CatlogueAdapter to the alData list,
 * then calls catlogueApi, which posts the category through VolleyHelper. The success callback
 * parses each returned entry into a CatalougeModel, appends it to the same list the adapter holds
 * and notifies the adapter, so the grid fills in place without a new adapter.
 */
package com.galsania.vmart.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.galsania.vmart.Adapter.CatlogueAdapter;
import com.galsania.vmart.Model.CatalougeModel;
import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Catlogue_Activity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    private RecyclerView rvCatlogue;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    VolleyHelper vh;
    /**
     * Intent extra key under which start passes the category; onCreate reads it back three times,
     * so the extra must be present when this screen is launched.
     */
    public static String KEY_CATAGORY = "category";
    private ArrayList<CatalougeModel> alData = new ArrayList<>();

    ProgressDialog pd;

    /**
     * Launches the screen for one category, e.g. start(this, "Womens") shows the title Ladies and
     * requests the Womens catalogue.
     */
    public static void start(Activity activity, String category) {
        Intent i = new Intent(activity, Catlogue_Activity.class);
        i.putExtra(KEY_CATAGORY, category);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catlogue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Only the title is renamed here, with case ignored; the raw category is still what
        // catlogueApi sends.
        if (getIntent().getExtras().getString(KEY_CATAGORY).equalsIgnoreCase("Womens")) {
            getSupportActionBar().setTitle("Ladies");
        } else {
            getSupportActionBar().setTitle(getIntent().getExtras().getString(KEY_CATAGORY));
        }
        rvCatlogue = (RecyclerView) findViewById(R.id.rvCatlogue);
        vh = new VolleyHelper(Catlogue_Activity.this);

        // The adapter keeps a reference to alData, which starts empty; catlogueApi later fills
        // that same list and notifies the adapter instead of replacing it.
        mAdapter = new CatlogueAdapter(Catlogue_Activity.this, alData);
        rvCatlogue.setAdapter(mAdapter);
        rvCatlogue.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvCatlogue.setLayoutManager(gridLayoutManager);

        catlogueApi(getIntent().getExtras().getString(KEY_CATAGORY));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Shows a loading dialog, empties the list, then sends action catalougeData with the category;
     * both callbacks dismiss the dialog.
     */
    void catlogueApi(String category) {
        pd = new ProgressDialog(Catlogue_Activity.this);
        pd.setMessage("Loading...");
        pd.show();
        // Clearing before the request keeps a repeated call from appending a second copy of the
        // entries.
        alData.clear();
        Map<String, String> params = new HashMap<String, String>();

        params.put("key", "YOUR_API_KEY");
        params.put("action", "catalougeData");
        // The Home Mart category is sent to the server as mart, compared without case; every other
        // category is sent unchanged.
        if (category.equalsIgnoreCase("Home Mart")) {
            params.put("category", "mart");
        } else {
            params.put("category", category);
        }

        System.out.println("request parametrs" + params);
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                pd.dismiss();
                JSONObject jobj;
                try {
                    JSONObject json = new JSONObject(result);
                    // Expected shape: success 1 with data.catalouge, an array of objects each
                    // holding title, mappedCampaign and image; any other success value shows the
                    // server's message in a Snackbar.
                    if (json.getInt("success") == 1) {
                        jobj = json.getJSONObject("data");
                        JSONArray jarr = jobj.getJSONArray("catalouge");
                        System.out.println("result" + jarr);
                        for (int i = 0; i < jarr.length(); i++) {
                            CatalougeModel dm = new CatalougeModel();
                            dm.setTitle(jarr.getJSONObject(i).getString("title"));
                            dm.setMappedCampaign(jarr.getJSONObject(i).getString("mappedCampaign"));
                            dm.setImage(jarr.getJSONObject(i).getString("image"));
                            alData.add(dm);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), json.getString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing field ends parsing here; entries added before
                    // the failing one stay in the list, but the adapter is not notified.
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
            // The toolbar up arrow closes this screen.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
