/*
 * Drives the home screen's expandable side menu with simulated taps and checks which screen each
 * entry starts, with what extras, plus the about dialog, the rate and share links, and sign-out.
 * It also checks the store locator's markers, both with a last known location and with none. The
 * `tap` helper expands a group only to reach a child row, lays the list out so the row exists as a
 * view, clicks it, then collapses the group again. Map markers come from replies of the shop
 * server that `ShopHarness` starts, so each check on them waits on the main looper.
 */
package com.galsania.vmart.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galsania.vmart.GeoFencing.GeoFencingClass;
import com.galsania.vmart.R;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends ShopHarness {

    /**
     * Taps a menu group, or one of its children when `child` is zero or more, and returns the
     * intent that the tap starts.
     */
    private static Intent tap(Home_Activity home, int group, int child) throws Exception {
        ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.lvMenu);
        long packed = ExpandableListView.getPackedPositionForGroup(group);
        // Child rows only have flat positions while their group is expanded, so the group is
        // opened before the child's packed position is used.
        if (child >= 0) {
            menu.expandGroup(group);
            packed = ExpandableListView.getPackedPositionForChild(group, child);
        }
        // Without a layout pass the list has no child views to click.
        layOut(home);
        int flat = menu.getFlatListPosition(packed);
        // `getChildAt` counts only the rows on screen, so the flat position is shifted by the
        // first visible one; with nothing scrolled off, flat 5 is child 5.
        assertTrue(menu.performItemClick(menu.getChildAt(flat - menu.getFirstVisiblePosition()), flat, 0));
        if (child >= 0) {
            // Collapsing again means the next tap starts from the list of groups alone.
            menu.collapseGroup(group);
        }
        // Group 8 opens a dialog and starts no activity, so waiting for an intent there would only
        // run out the 10-second wait.
        return group == 8 ? null : nextIntent(home);
    }

    private static String screen(Intent intent) {
        // Drops the activity package prefix, so a component ending in `.Activity.Profile_Activity`
        // becomes "Profile_Activity".
        return intent.getComponent().getClassName().replace(Home_Activity.class.getPackage().getName() + ".", "");
    }

    @Test
    public void eachMenuGroupOpensItsScreen() throws Exception {
        // Signing in first gives the sign-out entry a stored id to clear, which the final asserts
        // check.
        signIn("1002");
        Home_Activity home = launch(Home_Activity.class);
        assertEquals("Profile_Activity", screen(tap(home, 0, -1)));
        Intent offers = tap(home, 1, 2);
        assertEquals("View_Now_Activity", screen(offers));
        assertEquals("Kids", offers.getStringExtra("category"));
        assertEquals("ValueClub_Main_Activity", screen(tap(home, 2, -1)));
        Intent catalogue = tap(home, 3, 3);
        assertEquals("Catlogue_Activity", screen(catalogue));
        assertEquals("Home Mart", catalogue.getStringExtra("category"));
        assertEquals("Map_Activity", screen(tap(home, 4, -1)));
        assertEquals("Jackpot_Activity", screen(tap(home, 5, -1)));
        assertEquals("ContestAlert_Activity", screen(tap(home, 6, -1)));
        assertEquals("Feedback_Activity", screen(tap(home, 7, -1)));
        tap(home, 8, -1);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        about.dismiss();
        // The rate entry starts a market link rather than an app screen, so its data string is
        // compared.
        assertEquals("market://details?id=com.galsania.vmart", tap(home, 9, -1).getDataString());
        // The share entry starts a chooser, and the share text sits on the intent wrapped in its
        // `EXTRA_INTENT`.
        Intent share = tap(home, 10, -1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.galsania.vmart", share.getStringExtra(Intent.EXTRA_TEXT));
        // Group 12 is tapped before group 11 because 11 signs out and finishes the home screen.
        assertEquals("Feedback_Activity_New", screen(tap(home, 12, -1)));
        assertEquals("StartMenu_Activity", screen(tap(home, 11, -1)));
        assertNull(storedId());
        assertTrue(home.isFinishing());
    }

    /**
     * Pairs each marker's title with the second field of its snippet, which is split on ", " or a
     * newline.
     */
    private static List<String> markers(Map_Activity map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.mMap.getMarkers()) {
            titles.add(marker.getTitle() + " " + marker.getSnippet().split(", |\n")[1]);
        }
        return titles;
    }

    @Test
    public void storeLocatorShowsNearbyStoresThenAStatesStores() throws Exception {
        // The locator only asks for the last known location once this permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A GPS fix placed beside the first listed store, so the nearby list shows distances of
        // 0.53 and 75.84 KMs.
        Location lucknow = new Location(LocationManager.GPS_PROVIDER);
        lucknow.setLatitude(26.8500);
        lucknow.setLongitude(80.9500);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, lucknow);
        Home_Activity home = launch(Home_Activity.class);
        Map_Activity map = (Map_Activity) launch(Map_Activity.class, tap(home, 4, -1));
        // The map and both nearby markers arrive asynchronously, so the test waits for both.
        await(() -> map.mMap != null && markers(map).size() == 2);
        assertEquals("[Vmart (0.53 KMs) Lucknow, Vmart (75.84 KMs) Kanpur]", markers(map).toString());

        Spinner states = (Spinner) map.findViewById(R.id.spStates);
        // The state list is filled from a server reply, so its five entries are awaited before one
        // is chosen.
        await(() -> states.getAdapter().getCount() == 5);
        assertEquals("Bihar", states.getAdapter().getItem(3));
        states.setSelection(3);
        await(() -> markers(map).toString().equals("[Vmart Patna, Vmart Gaya]"));
        // Showing an info window is what fills the store address view and makes it visible.
        map.mMap.getMarkers().get(0).showInfoWindow();
        assertEquals(View.VISIBLE, map.findViewById(R.id.tvStore).getVisibility());
        assertEquals("STORE ADDRESS:\n3 Fraser Road, Patna Tel: 0612-4004004", text(map, R.id.tvStore));

        // The entry at position 1 shows six markers, and none of their titles carries a distance.
        states.setSelection(1);
        await(() -> markers(map).size() == 6 && !markers(map).toString().contains("KMs"));
    }

    @Test
    public void storeLocatorShowsAllStoresWithoutALocation() throws Exception {
        // Clearing the shared static location makes the locator run as if no fix had ever been
        // found.
        GeoFencingClass.mLastLocation = null;
        Map_Activity map = launch(Map_Activity.class);
        await(() -> map.mMap != null);
        ((Spinner) map.findViewById(R.id.spStates)).setSelection(1);
        await(() -> markers(map).size() == 6);
    }
}
