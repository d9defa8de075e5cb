/*
 * Shows stores as map markers, filtered by a spinner: entry 0 marks stores within 100 km of the
 * last known location, entry 1 marks every store, and later entries, filled in from the server's
 * state list, mark only stores in that state. onCreate builds the spinner, requests the state list
 * and asks for the map asynchronously. onMapReady installs the info window adapter and loads the
 * nearby stores, and each spinner change reloads through MapMarkerApi. selectedState is shared
 * between the spinner listener and the request, so it is set before MapMarkerApi runs.
 */
package com.galsania.vmart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galsania.vmart.GeoFencing.GeoFencingClass;
import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the map-ready callback and as both listeners of the Play services client; the client is
 * connected and disconnected with the activity's visible lifetime.
 */
public class Map_Activity extends AppCompatActivity implements OnMapReadyCallback,

		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	VolleyHelper vh;
	Spinner spState;
	ArrayAdapter StatesAdapter;
	Toolbar toolbar;
	TextView tvStore;
	
	/**
	 * Sent as the state parameter: "all" for the first two spinner entries, otherwise the chosen
	 * entry's text, which the response loop compares with each store's store_state.
	 */
	String selectedState = "all";
	/**
	 * Backs the spinner adapter: two fixed entries at positions 0 and 1, then the state names
	 * StatesApi appends, so any position from 2 on is a state.
	 */
	List<String> ListStates = new ArrayList<String>();

	/**
	 * Null until onMapReady runs; MapMarkerApi's response handler clears it and draws on it.
	 */
	GoogleMap mMap;    //Google map object

	GoogleApiClient googleApiClient;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, Map_Activity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.map_markers);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		
		vh = new VolleyHelper(this);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		spState = (Spinner) findViewById(R.id.spStates);
		tvStore = (TextView) findViewById(R.id.tvStore);
		
		toolbar.setTitle("Store Locator");
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Returns at once; the map arrives later in onMapReady, which triggers the first marker
		// load.
		mapFragment.getMapAsync(this);

		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
		
		ListStates.add("NEAR BY STORES");
		ListStates.add("ALL STORES");
		StatesAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ListStates);
		StatesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spState.setAdapter(StatesAdapter);
		
		// Runs asynchronously; the state names land after the two fixed entries.
		StatesApi();

		spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				tvStore.setVisibility(View.GONE);
				// Both fixed entries send state "all" and leave the filtering to pos; any other
				// entry sends its own text as the state.
				if (position == 1 || position == 0) {
					selectedState = "all";
					MapMarkerApi(position);
				} else {
					selectedState = spState.getSelectedItem().toString();
					MapMarkerApi(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		
	}

	@Override
	public void onConnectionSuspended(int i) {
		
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
	
		mMap = googleMap;
		
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(final Marker marker) {
				// Returning null keeps the map's default window frame, so the map asks
				// getInfoContents for the inner view.
				return null; 
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				View v = getLayoutInflater().inflate(R.layout.marker, null);
				
				TextView tvInfo =  (TextView) v.findViewById(R.id.info);
				tvInfo.setVisibility(View.GONE);
				
				TextView tvTitle =  (TextView) v.findViewById(R.id.title);
				tvTitle.setText(marker.getTitle());
				// Besides the window's title, the address goes to the separate tvStore text under
				// a bold heading built as HTML; the next spinner change hides it again.
				tvStore.setVisibility(View.VISIBLE);
				
				String sourceString = "<b>STORE ADDRESS:</b><br>"+marker.getSnippet();
				tvStore.setText(Html.fromHtml(sourceString));
				return v;
			}
		});
		
		// The first load uses NEAR BY STORES mode, matching the spinner's first entry.
		MapMarkerApi(0);
	}
	
	@Override
	protected void onStart() {
		
		// Connecting here and disconnecting in onStop ties the client to the time the screen is
		// visible.
		googleApiClient.connect();
		super.onStart();
	}

	@Override
	protected void onStop() {
		googleApiClient.disconnect();
		super.onStop();
	}
	
	/**
	 * The toolbar's up arrow finishes this activity; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Requests the stores for selectedState and redraws markers by pos: 0 keeps stores under 100
	 * km and puts the distance in the title, 1 marks all stores, and any pos also marks stores
	 * whose store_state equals selectedState. Markers are cleared only when success is 1, and a
	 * parse error ends the loop with the markers drawn so far left in place.
	 */
	void MapMarkerApi(final int pos) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "YOUR_API_KEY");
		params.put("action", "storeLocator");
		params.put("state", selectedState);		
		System.out.println(params);
		vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("success") == 1) {
						// Old markers are removed first, so switching entries does not stack
						// markers.
						mMap.clear();
						
						Location myLocation = new Location("me");
						// Without a known location no store counts as near.
						if (GeoFencingClass.mLastLocation != null) {
							myLocation.setLatitude(GeoFencingClass.mLastLocation.getLatitude());
							myLocation.setLongitude(GeoFencingClass.mLastLocation.getLongitude());
						}


						JSONArray jarr = json.getJSONArray("data");

						System.out.println("data" + jarr);
						for (int i = 0; i < jarr.length(); i++) {
							
							// Stores with an empty latitude are skipped; the longitude is parsed
							// without that check.
							if(!jarr.getJSONObject(i).getString("store_lat").equals("")) {
								
								Location storeLocation = new Location("store");
								storeLocation.setLatitude(Double.parseDouble(jarr.getJSONObject(i).getString("store_lat")));
								storeLocation.setLongitude(Double.parseDouble(jarr.getJSONObject(i).getString("store_long")));
								
								// distanceTo gives metres; for example, 45678.0 m passes the
								// 100000.0 test and becomes the title suffix "(45.68 KMs)" after
								// dividing by 1000.0 and formatting to two decimals.
								double distance = storeLocation.distanceTo(myLocation);
								
								// under NEAR BY STORES, stores within 100 km are shown with their distance
								if (pos == 0 && distance < 100000.0) {
									LatLng latLng = new LatLng(
											Double.parseDouble((jarr.getJSONObject(i).getString("store_lat"))),
											Double.parseDouble((jarr.getJSONObject(i).getString("store_long"))));
									

									// The snippet holds the address and city, then the phone on a
									// second line; getInfoContents shows it in tvStore rather than
									// in the window.
									mMap.addMarker(new MarkerOptions()
											.position(latLng)
											.title("Vmart (" + String.format("%.2f", (distance/1000.0)) + " KMs)")
											.snippet(jarr.getJSONObject(i)
													.getString("store_address")
													+ ", "
													+ jarr.getJSONObject(i)
															.getString("store_city")
													+ "\nTel: "
													+ jarr.getJSONObject(i)
															.getString("store_phone")));

									// Every matching store moves the camera again, each call
									// replacing the previous animation, so the view ends on the
									// last match in the array.
									CameraPosition cameraPosition = new CameraPosition.Builder()
											.target(latLng).zoom(8).build();
									mMap.animateCamera(CameraUpdateFactory
											.newCameraPosition(cameraPosition));
								}
								
								if (pos == 1) {
									LatLng latLng = new LatLng(
											Double.parseDouble((jarr.getJSONObject(i).getString("store_lat"))),
											Double.parseDouble((jarr.getJSONObject(i).getString("store_long"))));

									mMap.addMarker(new MarkerOptions()
											.position(latLng)
											.title("Vmart")
											.snippet(jarr.getJSONObject(i)
													.getString("store_address")
													+ ", "
													+ jarr.getJSONObject(i)
															.getString("store_city")
													+ "\nTel: "
													+ jarr.getJSONObject(i)
															.getString("store_phone")));

									CameraPosition cameraPosition = new CameraPosition.Builder()
											.target(latLng).zoom(6).build();
									mMap.animateCamera(CameraUpdateFactory
											.newCameraPosition(cameraPosition));
								}
								// For state entries pos is 2 or more, so only this block adds
								// markers; for the first two entries it matches only a store_state
								// of "all".
								if (jarr.getJSONObject(i).getString("store_state")
										.equals(selectedState)) {
									LatLng latLng = new LatLng(
											Double.parseDouble((jarr
													.getJSONObject(i)
													.getString("store_lat"))),
											Double.parseDouble((jarr
													.getJSONObject(i)
													.getString("store_long"))));

									mMap.addMarker(new MarkerOptions()
											.position(latLng)
											.title("Vmart")
											.snippet(jarr
													.getJSONObject(i)
													.getString("store_address")
													+ ", "
													+ jarr.getJSONObject(i)
															.getString(
																	"store_city")
													+ "\nTel: "
													+ jarr.getJSONObject(i)
															.getString(
																	"store_phone")));

									CameraPosition cameraPosition = new CameraPosition.Builder()
											.target(latLng).zoom(7).build();
									mMap.animateCamera(CameraUpdateFactory
											.newCameraPosition(cameraPosition));
								}
							}
							
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				System.out.println(error);
			}
		});
	}

	/**
	 * Fetches the state names and appends each store_state to ListStates after the fixed entries;
	 * onCreate calls it once per activity instance.
	 */
	void StatesApi() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "YOUR_API_KEY");
		params.put("action", "storeStates");
		System.out.println(params);
		vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("success") == 1) {
						JSONArray jArr = json.getJSONArray("data");
						for (int i = 0; i < jArr.length(); i++)
								ListStates.add(jArr.getJSONObject(i).getString(
										"store_state"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
				System.out.println(error);
			}
		});
	}
}
