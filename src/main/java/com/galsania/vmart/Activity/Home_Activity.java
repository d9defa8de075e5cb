/*
 * Builds the main screen: a drawer menu whose entries open the app's other screens, a banner
 * slider filled from the "getBanner" reply, and a list of four fixed deals categories. Menu groups
 * with sub-items (Offers and Catalogue) expand in place, and their children open offer or
 * catalogue screens. Every other group is dispatched by its position in openMenu, so the header
 * order and the switch cases must change together. After setting up the views it checks fine
 * location and calls GeoFencingClass.start once that is granted. Logout wipes the CustomerDetails
 * preferences and the Facebook session and restarts at StartMenu_Activity.
 */
package com.galsania.vmart.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.facebook.login.LoginManager;
import com.galsania.vmart.Adapter.ExpandableListviewAdapter;
import com.galsania.vmart.Adapter.ListOfDealsMainAdapter;
import com.galsania.vmart.GeoFencing.GeoFencingClass;
import com.galsania.vmart.Model.ObjectCatData;
import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home: banner slider and deals category tiles, with the menu in a navigation drawer. The menu's
 * groups follow the icon order of ExpandableListviewAdapter.
 */
public class Home_Activity extends AppCompatActivity {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ExpandableListView lvMenu;
    SliderLayout slider;
    RecyclerView mRecyclerView;
    ProgressBar progressBar;
    VolleyHelper vh;
    SharedPreferences pref;
    /**
     * Same preferences file that the sign-in screen writes; this screen only clears it, on logout.
     */
    String tagPrefs = "CustomerDetails";
    /**
     * Tiles for the deals list, filled once in onCreate and then passed to the adapter.
     */
    ArrayList<ObjectCatData> categoryList = new ArrayList<>();
    /**
     * Request code that ties the permission answer back to this request in
     * onRequestPermissionsResult.
     */
    private final int REQ_PERMISSION = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        vh = new VolleyHelper(this);
        pref = getSharedPreferences(tagPrefs, MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle turns the toolbar's home icon into the drawer button, and syncState sets that
        // icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_menu, R.string.close_menu);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Positions in this list are the group numbers openMenu switches on; for example index 11,
        // "Logout", is case 11. Inserting an entry shifts every later case.
        List<String> listDataHeader = Arrays.asList("My Account", "Offers", "Value Club", "Catalogue", "Store Locator", "Spin & Win",
                "Contest Alert", "Contact Us", "About Us", "Rate Us", "Share", "Logout", "Feedback");
        // Sub-items are keyed by header text and given only for the Offers and Catalogue groups.
        HashMap<String, List<String>> listDataChild = new HashMap<>();
        listDataChild.put("Offers", Arrays.asList("Mens", "Womens", "Kids", "Mart"));
        listDataChild.put("Catalogue", Arrays.asList("Mens", "Womens", "Kids", "Home Mart"));
        lvMenu = (ExpandableListView) findViewById(R.id.lvMenu);
        lvMenu.setAdapter(new ExpandableListviewAdapter(this, listDataHeader, listDataChild));
        lvMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list expand or collapse a group that has children.
                // Childless groups are consumed here and dispatched by their position.
                if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) > 0) {
                    return false;
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                openMenu(groupPosition);
                return true;
            }
        });
        lvMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                String child = (String) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                // Group 1 is Offers, so its children open the offers screen; the only other group
                // with children is Catalogue.
                if (groupPosition == 1) {
                    View_Now_Activity.start(Home_Activity.this, child);
                } else {
                    Catlogue_Activity.start(Home_Activity.this, child);
                }
                return true;
            }
        });

        slider = (SliderLayout) findViewById(R.id.slider);
        progressBar = (ProgressBar) findViewById(R.id.pd);
        mRecyclerView = (RecyclerView) findViewById(R.id.rDeals);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The four category tiles are built in the app rather than loaded from the server.
        for (String category : new String[]{"Mens", "Womens", "Kids", "Mart"}) {
            ObjectCatData data = new ObjectCatData();
            data.setCategory(category);
            categoryList.add(data);
        }
        mRecyclerView.setAdapter(new ListOfDealsMainAdapter(this, categoryList));
        // Banners load asynchronously. The slider stays empty until the reply arrives, and stays
        // empty on any failure.
        BannerApi();

        // If permission is already granted the location is read now; otherwise the answer comes
        // back in onRequestPermissionsResult.
        if (checkPermission()) {
            GeoFencingClass.start(this);
        } else {
            askPermission();
        }
    }

    /**
     * Groups 1 and 3 never reach this method because they have children, and a position with no
     * case does nothing.
     */
    void openMenu(int groupPosition) {
        // This app's web store page, used both as the Rate Us fallback and as the text offered by
        // Share.
        String storePage = "https://play.google.com/store/apps/details?id=" + getPackageName();
        switch (groupPosition) {
            case 0:
                startActivity(new Intent(this, Profile_Activity.class));
                break;
            case 2:
                startActivity(new Intent(this, ValueClub_Main_Activity.class));
                break;
            case 4:
                Map_Activity.start(this);
                break;
            case 5:
                startActivity(new Intent(this, Jackpot_Activity.class));
                break;
            case 6:
                ContestAlert_Activity.start(this);
                break;
            case 7:
                startActivity(new Intent(this, Feedback_Activity.class));
                break;
            case 8:
                // Stays "" if the package lookup fails, so the dialog then reads just "Version ".
                String version = "";
                try {
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("Version " + version)
                        .setPositiveButton("OK", null).show();
                break;
            case 9:
                try {
                    // Tries the Play Store app first. If nothing on the device handles market:
                    // links, ActivityNotFoundException is thrown and the web page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)));
                }
                break;
            case 10:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, storePage);
                startActivity(Intent.createChooser(share, "Share via"));
                break;
            case 11:
                // Clears every saved customer detail, including "cId", so no screen still sees a
                // signed-in customer.
                pref.edit().clear().apply();
                LoginManager.getInstance().logOut();
                Intent intent = new Intent(this, StartMenu_Activity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back from
                // the start menu cannot return to signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case 12:
                Feedback_Activity_New.start(this);
                break;
        }
    }

    /**
     * Shows the spinner, posts "getBanner", and adds one slider view for each entry of
     * data.main_banners, using that entry's "image". The spinner is hidden in both callbacks
     * before any parsing, so a malformed reply still hides it. A reply whose success is not 1 adds
     * nothing.
     */
    void BannerApi() {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("action", "getBanner");
        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("success") == 1) {
                        JSONArray jArr = json.getJSONObject("data").getJSONArray("main_banners");
                        for (int i = 0; i < jArr.length(); i++) {
                            DefaultSliderView sliderView = new DefaultSliderView(Home_Activity.this);
                            sliderView.image(jArr.getJSONObject(i).getString("image"));
                            slider.addSlider(sliderView);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                System.out.println(error);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(Home_Activity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void askPermission() {
        ActivityCompat.requestPermissions(Home_Activity.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQ_PERMISSION
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request was interrupted, so its length is checked before
        // the single result is read. A denial leaves the location unread until a later onCreate
        // asks again.
        if (requestCode == REQ_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            GeoFencingClass.start(this);
        }
    }
}
