/*
 * Shows the contest and banner images returned by the getBanner request and opens the linked page
 * when one is tapped. onCreate binds nine image views to one click listener and starts
 * getContestImages. Its success callback records each banner's mappedCampaign in alLinked, then
 * loads the first seven images, or nine when more than seven arrive, into fixed views. onClick
 * maps each view to a fixed position in that list, so the view order in onClick must match the
 * image order in the response.
 */
package com.galsania.vmart.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContestAlert_Activity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    VolleyHelper vh;
    ProgressDialog pd;
    /**
     * Set to this activity in onCreate before getContestImages runs; the dialog and Picasso both
     * use it.
     */
    Context context;
    /**
     * Views by position in the response: 0 ivBanner1, 1 ivContest1, 2 ivContest2, 3 ivBanner2, 4
     * ivContest3, 5 ivContest4, 6 ivBanner3, 7 ivContest5, 8 ivContest6.
     */
    private ImageView ivBanner1, ivContest1, ivContest2, ivBanner2, ivContest3, ivContest4, ivContest5, ivContest6, ivBanner3;
    /**
     * Made visible only when more than seven banners arrive, together with the images for
     * ivContest5 and ivContest6.
     */
    private LinearLayout llLast;
    /**
     * The mappedCampaign of each banner, at its position in the response; empty until a request
     * succeeds, and rebuilt from scratch on each success.
     */
    private ArrayList<String> alLinked = new ArrayList<>();

    public static void start(Activity activity) {
        Intent i = new Intent(activity, ContestAlert_Activity.class);
        activity.startActivity(i);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_alert);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Contest Alert");

        ivBanner1 = (ImageView) findViewById(R.id.ivBanner1);
        ivContest1 = (ImageView) findViewById(R.id.ivContest1);
        ivContest2 = (ImageView) findViewById(R.id.ivContest2);
        ivBanner2 = (ImageView) findViewById(R.id.ivBanner2);
        ivContest3 = (ImageView) findViewById(R.id.ivContest3);
        ivContest4 = (ImageView) findViewById(R.id.ivContest4);
        ivContest5 = (ImageView) findViewById(R.id.ivContest5);
        ivContest6 = (ImageView) findViewById(R.id.ivContest6);
        ivBanner3 = (ImageView) findViewById(R.id.ivBanner3);
        llLast = (LinearLayout) findViewById(R.id.llLast);

        ivBanner1.setOnClickListener(this);
        ivContest1.setOnClickListener(this);
        ivContest2.setOnClickListener(this);
        ivBanner2.setOnClickListener(this);
        ivContest3.setOnClickListener(this);
        ivContest4.setOnClickListener(this);
        ivBanner3.setOnClickListener(this);
        ivContest5.setOnClickListener(this);
        ivContest6.setOnClickListener(this);

        context = this;
        vh = new VolleyHelper(ContestAlert_Activity.this);

        getContestImages();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts action getBanner; the dialog is dismissed on error, on a failure response, on a parse
     * error, or as soon as success is seen.
     */
    void getContestImages() {
        pd = new ProgressDialog(context);
        pd.setMessage("loading");
        pd.show();
        Map<String, String> params = new HashMap<String, String>();

        params.put("key", "YOUR_API_KEY");
        params.put("action", "getBanner");
        System.out.println(params);
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                System.out.println("result" + result);
                alLinked.clear();

                JSONObject json;
                try {
                    json = new JSONObject(result);
                    if (json.getInt("success") == 1) {
                        // Dismissed before parsing, so a later JSONException dismisses it a second
                        // time in the catch.
                        pd.dismiss();

                        JSONArray jArr = json.getJSONObject("data").getJSONArray("main_banners");
                        // Links are stored for all entries before any image loads, so a tap still
                        // opens a link when its image fails to load or a later index throws.
                        for (int i = 0; i <jArr.length() ; i++) {
                            alLinked.add(jArr.getJSONObject(i).getString("mappedCampaign"));
                        }
                        // NO_CACHE for memory and network makes Picasso skip its caches for both
                        // reading and storing, so each visit fetches the images again. Indices 0
                        // to 6 are read without a length check; with fewer entries, getJSONObject
                        // throws at the first missing index, the earlier views keep their images
                        // and the catch below runs.
                        Picasso.with(context).load(jArr.getJSONObject(0).getString("image")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivBanner1);
                        Picasso.with(context).load(jArr.getJSONObject(1).getString("image")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivContest1);
                        Picasso.with(context).load(jArr.getJSONObject(2).getString("image")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivContest2);
                        Picasso.with(context).load(jArr.getJSONObject(3).getString("image")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivBanner2);
                        Picasso.with(context).load(jArr.getJSONObject(4).getString("image")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivContest3);
                        Picasso.with(context).load(jArr.getJSONObject(5).getString("image")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivContest4);
                        Picasso.with(context).load(jArr.getJSONObject(6).getString("image")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivBanner3);

                        // With exactly eight entries the row is shown and index 7 loads, but index
                        // 8 throws and ivContest6 stays empty.
                        if (jArr.length() > 7) {
                            llLast.setVisibility(View.VISIBLE);
                            Picasso.with(context).load(jArr.getJSONObject(7).getString("image")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivContest5);
                            Picasso.with(context).load(jArr.getJSONObject(8).getString("image")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivContest6);
                        }
                    } else {
                        pd.dismiss();
                        Snackbar.make(findViewById(android.R.id.content), json.getString("message"), Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                System.out.println(error);
                pd.dismiss();
            }
        });
    }

    /** Opens the link of the banner at that index, once the banners have loaded and if it has one. */
    private void openLink(int index) {

        // An index past the end of the list, or an empty string, is ignored; any other value is
        // parsed as a URI and handed to the system with ACTION_VIEW, e.g. index 3 opens the link
        // of the second large banner.
        if (index < alLinked.size() && !alLinked.get(index).equals("")) {
            Intent browse=new Intent(Intent.ACTION_VIEW , Uri.parse(alLinked.get(index)));
            startActivity( browse );
        }
    }

    @Override
    public void onClick(View v) {
        // Each case passes the view's position in the response, the same order in which
        // getContestImages loads the images.
        switch (v.getId()) {
            case R.id.ivBanner1:
                openLink(0);
                break;
            case R.id.ivContest1:
                openLink(1);
                break;
            case R.id.ivContest2:
                openLink(2);
                break;
            case R.id.ivBanner2:
                openLink(3);
                break;
            case R.id.ivContest3:
                openLink(4);
                break;
            case R.id.ivContest4:
                openLink(5);
                break;
            case R.id.ivBanner3:
                openLink(6);
                break;
            case R.id.ivContest5:
                openLink(7);
                break;
            case R.id.ivContest6:
                openLink(8);
                break;
        }
    }
}
