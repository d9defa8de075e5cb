/*
 * Loads the signed-in customer's reward transactions from the server into a list and shows point
 * totals above it. onCreate wires the views and hands the shared rewardsList to the adapter, then
 * calls RewardsApi once. Its callback either fills the list and the summary, or shows the error
 * image and message and calls ProfileApi. ProfileApi fetches the profile and shows a sign-up
 * button that opens EditProfile_Activity with those fields. Both requests read the customer id
 * "cId" from the "CustomerDetails" preferences and reuse the single pd dialog field.
 */
package com.galsania.vmart.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

public class RedeemRewards extends AppCompatActivity {
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * The adapter is given this same list object, so RewardsApi appends rows here and then
     * notifies the adapter; assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<RewardsModel> rewardsList = new ArrayList<RewardsModel>();
    VolleyHelper vh;
    ProgressDialog pd;
    RecyclerView mRecyclerView;
    Toolbar toolbar;
    TextView textView_redeemSummary;
    SharedPreferences pref;
    private Button btnSignup;
    private ImageView ivOops;
    String tagPrefs = "CustomerDetails";
    /**
     * These profile values are filled only by a successful ProfileApi response and read when the
     * sign-up button is clicked.
     */
    String image, lname, number, email, name;
    private Context context;
    /**
     * Starts as a single space and is replaced by the "dob" value from the profile response.
     */
    String dateOfBirth = " ";
    private static final String TAG = "ValueClub";
    private TextView tvRedeemErrorMsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_redeem_collapse);
        vh = new VolleyHelper(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rRewards);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Your Points");
        }

        textView_redeemSummary = (TextView) findViewById(R.id.tvRedeem_summary);

        ivOops = (ImageView)findViewById(R.id.ivOops);
        tvRedeemErrorMsg = (TextView)findViewById(R.id.tvRedeemErrorMsg) ;

        btnSignup = (Button) findViewById(R.id.btnSignup);
        pref = getSharedPreferences(tagPrefs, MODE_PRIVATE);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter keeps a reference to rewardsList, which starts empty until the rewards
        // response arrives.
        mAdapter = new RewardsRedeemAdapter(this, rewardsList);
        mRecyclerView.setAdapter(mAdapter);
        // Kept so the anonymous callbacks in ProfileApi can build the dialog and the Intent from
        // the activity.
        context= this;
        pref = getSharedPreferences(tagPrefs, MODE_PRIVATE);

        ((RewardsRedeemAdapter) mAdapter).setOnItemClickListener(new RewardsRedeemAdapter
                .ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }
        });

        RewardsApi();

    }

    void RewardsApi() {
        // The dialog cannot be cancelled by the user, so it stays up until onSuccess or onError
        // dismisses it.
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        // If no "cId" is stored, an empty customer id is sent.
        params.put("cusId", pref.getString("cId", ""));
        params.put("action", "getCustomerTransactionEasyReward");
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so the dialog closes even when the JSON below fails.
                pd.dismiss();
                System.out.println("easy rewords" + result);
                try {

                    JSONObject json = new JSONObject(result);
                    // A missing "success" key makes getInt throw, which goes to the catch block
                    // and takes the same not-a-member path as a non-1 value.
                    if (json.getInt("success") == 1) {
                        ivOops.setVisibility(View.GONE);

                        String accruedPoints;
                        String redeemPoints;
                        // The totals are ints, but each += adds a double, and compound assignment
                        // casts the sum back to int. Example: accrued "10.5" and redeemed "2" give
                        // remaining (int)(0 + 8.5) = 8 and redeemed 2.
                        int totalPoints = 0;
                        int totalRemainingPoints = 0;
                        int totalRedeemPoints = 0;

                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RewardsModel rm = new RewardsModel();
                            rm.setBillno(jsonArray.getJSONObject(i).getString("BillNo"));
                            rm.setBilldate(jsonArray.getJSONObject(i).getString("BillDate"));
                            rm.setBillamount(jsonArray.getJSONObject(i).getString("TotalBilledAmount"));
                            rm.setAccrued(jsonArray.getJSONObject(i).getString("TotalAccruedPoints"));
                            rm.setRedeem(jsonArray.getJSONObject(i).getString("TotalRedeemPoints"));

                            // Rows are appended in the order the response lists them.
                            rewardsList.add(rm);

                            accruedPoints = jsonArray.getJSONObject(i).getString("TotalAccruedPoints");
                            redeemPoints = jsonArray.getJSONObject(i).getString("TotalRedeemPoints");


                            totalRemainingPoints += Double.parseDouble(accruedPoints) - Double.parseDouble(redeemPoints);
                            totalRedeemPoints += Double.parseDouble(redeemPoints);

                            // This is recomputed on every pass, so after the last row it is
                            // redeemed plus remaining. With an empty "data" array all three totals
                            // stay 0.
                            totalPoints = totalRedeemPoints + totalRemainingPoints;
                        }


                        textView_redeemSummary.setText("Total Points: " + totalPoints + "\nRedeemed Points: " + totalRedeemPoints + "\nRemaining Points: " + totalRemainingPoints);

                        // Notified once after the loop, so the list redraws with all rows
                        // together.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ivOops.setVisibility(View.VISIBLE);
                        tvRedeemErrorMsg.setText("Sorry! It seems you are not a registered Value-Club member yet.\nRegister today and start availing Value-Club benefits\nHappy Shopping with V-Mart!");
                        // A non-success reply is shown as "not a member", and the profile is
                        // fetched so the sign-up button can be offered.
                        ProfileApi();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ivOops.setVisibility(View.VISIBLE);
                    tvRedeemErrorMsg.setText("Sorry! It seems you are not a registered Value-Club member yet.\nRegister today and start availing Value-Club benefits\nHappy Shopping with V-Mart!");
                    ProfileApi();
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
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    void ProfileApi() {
        // Replaces the pd field; the rewards dialog was already dismissed at the start of
        // RewardsApi's onSuccess.
        pd = new ProgressDialog(context);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("action", "myAccount");
        params.put("cusId", pref.getString("cId", ""));

        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                pd.dismiss();
                Log.e("ProfileAPI", result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Each of the six getString calls throws if its key is missing. The catch then
                    // leaves the sign-up button without the visibility change and listener set
                    // below.
                    if (json.getInt("success") == 1) {

                        number = json.getJSONObject("data").getJSONObject("personalDetails").getString("mobile");
                        email = json.getJSONObject("data").getJSONObject("personalDetails").getString("email");
                        name = json.getJSONObject("data").getJSONObject("personalDetails").getString("firstname");
                        image = json.getJSONObject("data").getJSONObject("personalDetails").getString("image");
                        lname = json.getJSONObject("data").getJSONObject("personalDetails").getString("lastname");
                        dateOfBirth = json.getJSONObject("data").getJSONObject("personalDetails").getString("dob");

                        btnSignup.setVisibility(View.VISIBLE);

                        // The listener reads the fields when it is clicked, so it passes the
                        // values from the latest successful profile response.
                        btnSignup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context,
                                        EditProfile_Activity.class);
                                // Marks the request as coming from this screen for
                                // EditProfile_Activity.
                                intent.putExtra("source", "ValueClub");
                                intent.putExtra("name",name);
                                intent.putExtra("email",email);
                                intent.putExtra("number",number);
                                intent.putExtra("image",image);
                                intent.putExtra("lname",lname);
                                intent.putExtra("dob",dateOfBirth);
                                startActivity(intent);

                            }
                        });

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                System.out.println(error);
                pd.dismiss();
            }
        });
    }
}
