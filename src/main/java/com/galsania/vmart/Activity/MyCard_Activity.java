/*
 * Shows the customer's loyalty card tier by summing points from the server's transaction list for
 * the customer id saved in the CustomerDetails preferences. onCreate sets up the toolbar, a hidden
 * RecyclerView with its adapter and the card image, then calls RewardsApi, which blocks with a
 * progress dialog until the response arrives. On success, the accrued-points total picks a silver,
 * gold or platinum card image and summary text. A non-success response or a JSON error shows the
 * not-registered message instead.
 */
package com.galsania.vmart.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsania.vmart.Adapter.RewardsRedeemAdapter;
import com.galsania.vmart.Model.RewardsModel;
import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCard_Activity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvRedeemErrorMsg;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    VolleyHelper vh;
    ProgressDialog pd;
    TextView textView_redeemSummary;
    private ImageView ivCards,ivOops;
    SharedPreferences pref;
    String tagPrefs = "CustomerDetails";
    Toolbar toolbar;
    ArrayList<RewardsModel> rewardsList = new ArrayList<RewardsModel>();
    /**
     * Extra key under which start passes the category string.
     */
    public static String KEY_CATAGORY = "category";
    /**
     * Opens this screen with the category attached as an extra.
     */
    public static void start(Activity activity, String category){
        Intent intent=new Intent(activity, MyCard_Activity.class);
        intent.putExtra(KEY_CATAGORY, category);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_redeem_collapse);
        vh = new VolleyHelper(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rRewards);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("My Card");
        }
        textView_redeemSummary=(TextView)findViewById(R.id.tvRedeem_summary);
        ivOops=(ImageView)findViewById(R.id.ivOops);
        tvRedeemErrorMsg=(TextView)findViewById(R.id.tvRedeemErrorMsg);


        // RewardsApi reads the customer id cId from this file.
        pref = getSharedPreferences(tagPrefs, Context.MODE_PRIVATE);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
         mAdapter = new RewardsRedeemAdapter(this,rewardsList);
        // The list stays hidden; only the card image and the summary text are shown.
        mRecyclerView.setVisibility(View.GONE);

         mRecyclerView.setAdapter(mAdapter);

        ivCards=(ImageView)findViewById(R.id.ivCards);
        ivCards.setVisibility(View.VISIBLE);
        ((RewardsRedeemAdapter) mAdapter).setOnItemClickListener(new RewardsRedeemAdapter
                .ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }
        });
        RewardsApi();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

        }

    }
    /**
     * Posts the customer id and the action, and a missing cId is sent as an empty string. The
     * dialog can't be cancelled, so the screen waits until onSuccess or onError dismisses it.
     */
    void RewardsApi() {

        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", "YOUR_API_KEY");
        params.put("cusId", pref.getString("cId", ""));
        params.put("action", "getCustomerTransactionEasyReward");

        System.out.println(params);
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                pd.dismiss();

                System.out.println(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("success") == 1) {


                        ivOops.setVisibility(View.GONE);
                        // totalPoints is an int while the running sums are doubles; it is
                        // recomputed on every row and truncated each time.
                        int totalPoints=0;
                        double totalRemainingPoints = 0;
                        double totalRedeemPoints = 0;

                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RewardsModel rm = new RewardsModel();
                            rm.setBillno(jsonArray.getJSONObject(i).getString("BillNo"));
                            rm.setBilldate(jsonArray.getJSONObject(i).getString("BillDate"));
                            rm.setBillamount(jsonArray.getJSONObject(i).getString("TotalBilledAmount"));
                            rm.setAccrued(jsonArray.getJSONObject(i).getString("TotalAccruedPoints"));
                            rm.setRedeem(jsonArray.getJSONObject(i).getString("TotalRedeemPoints"));

                            String accruedPoints = jsonArray.getJSONObject(i).getString("TotalAccruedPoints");
                            String redeemPoints = jsonArray.getJSONObject(i).getString("TotalRedeemPoints");


                            // Remaining plus redeemed equals accrued for each row, so totalPoints
                            // is the truncated sum of accrued points. For example, rows (150, 50)
                            // and (120.5, 0) give remaining 220.5, redeemed 50 and totalPoints
                            // 270, which is a gold card.
                            totalRemainingPoints+=Double.parseDouble(accruedPoints)-Double.parseDouble(redeemPoints);
                            totalRedeemPoints+=Double.parseDouble(redeemPoints);
                            totalPoints=(int) (totalRedeemPoints+totalRemainingPoints);

                        }
                        // Tiers: under 250 is silver, 250 to 999 is gold, and 1000 or more is
                        // platinum; an empty data array leaves 0, so silver.
                        if(totalPoints<250){

                            textView_redeemSummary.setText("Total Points: "+totalPoints+"\nMessage: Silver Card");
                            ivCards.setImageDrawable(getResources().getDrawable(R.drawable.silver));

                        }else if(totalPoints>=250&&totalPoints<1000){

                            textView_redeemSummary.setText("Total Points: "+totalPoints+"\nMessage: Gold Card");
                            ivCards.setImageDrawable(getResources().getDrawable(R.drawable.gold));

                        }else {

                            textView_redeemSummary.setText("Total Points: " + totalPoints + "\nMessage: Platinum Card");
                            ivCards.setImageDrawable(getResources().getDrawable(R.drawable.platinum));
                        }

                    } else {
                        // Any success value other than 1 is treated as a non-member.
                        ivOops.setVisibility(View.VISIBLE);
                        tvRedeemErrorMsg.setText("Sorry! It seems you are not a registered Value-Club member yet.\n" +
                                "Register today and start availing Value-Club benefits\n" +
                                "Happy Shopping with V-Mart!");

                    }
                } catch(JSONException e) {
                    // Malformed JSON or a missing field shows the same message as a non-member;
                    // the dialog was already dismissed at the top of onSuccess.
                    e.printStackTrace();
                    ivOops.setVisibility(View.VISIBLE);
                    tvRedeemErrorMsg.setText("Sorry! It seems you are not a registered Value-Club member yet.\n" +
                            "Register today and start availing Value-Club benefits\n" +
                            "Happy Shopping with V-Mart!");

                }

            }

            @Override
            public void onError(String error) {
                System.out.println(error);
                // The dialog is dismissed here too, so a failed request does not leave the screen
                // blocked.
                pd.dismiss();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
