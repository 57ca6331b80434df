/*
 * Reports GPS support and the last known GPS fix once, in onCreate. Support comes from the package
 * manager's GPS feature flag. The last known location is read only when the GPS provider is
 * enabled and is kept in mLocation, which the Get methods format for the list rows. When the
 * feature is absent, the text view says so and the list gets no adapter. The Up button returns to
 * the previous screen.
 */
package com.symbol.androiddiagnostics;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class gps_activity extends ActionBarActivity {

	/**
	 * Set once in onCreate; the getters read mLocation and show ----- while it is null.
	 */
	private LocationManager mLocationManager = null;
	private Location mLocation = null;
	private boolean gpsSupported = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ListView lv = (ListView) findViewById(R.id.listView1);

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		boolean gpsProviderEnabled = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// Stays null when the provider is disabled, and getLastKnownLocation can also return null
		// when no fix is cached, so every reading then shows -----.
		Location locationGPS = null;
		if (gpsProviderEnabled) {
			locationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}

		// Only check the last known location if the GPS provider is enabled
		mLocation = locationGPS;

		// gpsSupported decides whether the list is filled at all.
		if (hasGPSDevice(getApplicationContext())) {
			gpsSupported = true;
			TextView supported = (TextView) findViewById(R.id.supported);
			supported.setText("GPS Supported");
		} else {
			gpsSupported = false;
			TextView supported = (TextView) findViewById(R.id.supported);
			supported.setText("GPS NOT Supported");
		}

		String[] from = { "firstLine", "secondLine", "firstLinePass", "secondLinePass", "firstLineFail",
				"secondLineFail", "passFailImage" };
		int[] to = { R.id.firstLine, R.id.secondLine, R.id.firstLinePass, R.id.secondLinePass, R.id.firstLineFail,
				R.id.secondLineFail, R.id.passFailImage };

		// Without GPS support no rows are built, and the list stays empty.
		if (gpsSupported) {
			List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("firstLine", "GPS Provider Enabled");
			// The boolean is shown as the text true or false.
			map.put("secondLine", "" + gpsProviderEnabled);
			// Inside this branch hasGPSDevice is already true, so the error icon appears exactly
			// when the provider is disabled.
			if (gpsProviderEnabled == false && hasGPSDevice(getApplicationContext())) {
				map.put("passFailImage", Integer.toString(R.drawable.error));
			} else
				map.put("passFailImage", Integer.toString(R.drawable.tick));

			fillMaps.add(map);

			map = new HashMap<String, String>();
			map.put("firstLine", "Latitude");
			map.put("secondLine", GetLat());
			map.put("passFailImage", Integer.toString(R.drawable.info));
			fillMaps.add(map);

			map = new HashMap<String, String>();
			map.put("firstLine", "Longitude");
			map.put("secondLine", GetLong());
			map.put("passFailImage", Integer.toString(R.drawable.info));
			fillMaps.add(map);

			map = new HashMap<String, String>();
			map.put("firstLine", "Altitude");
			map.put("secondLine", GetAltitude());
			map.put("passFailImage", Integer.toString(R.drawable.info));
			fillMaps.add(map);

			map = new HashMap<String, String>();
			map.put("firstLine", "Bearing");
			map.put("secondLine", GetBearing());
			map.put("passFailImage", Integer.toString(R.drawable.info));
			fillMaps.add(map);

			map = new HashMap<String, String>();
			map.put("firstLine", "Speed");
			map.put("secondLine", GetSpeed());
			map.put("passFailImage", Integer.toString(R.drawable.info));
			fillMaps.add(map);

			map = new HashMap<String, String>();
			map.put("firstLine", "Accuracy");
			map.put("secondLine", GetAccuracy());
			map.put("passFailImage", Integer.toString(R.drawable.info));
			fillMaps.add(map);

			// Keys and view ids correspond by position; only firstLine, secondLine and
			// passFailImage are put into the maps, and the icon value is a drawable id in string
			// form.
			SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.layout_listview, from, to);
			lv.setAdapter(adapter);
		}

		// Lock screen to landscape if ET5 
		if (Build.DEVICE.contains("ET5"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}

	/**
	 * The Up arrow acts like the back button; other items go to the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Latitude in degrees as the default double text, or ----- when there is no fix.
	 */
	public String GetLat() {
		return mLocation != null ? "" + mLocation.getLatitude() : "-----";
	}

	public String GetLong() {
		return mLocation != null ? "" + mLocation.getLongitude() : "-----";
	}

	/**
	 * Appends a unit to the raw value, e.g. an altitude of 12.5 gives 12.5m; the getters below do
	 * the same with their own units.
	 */
	public String GetAltitude() {
		return mLocation != null ? "" + mLocation.getAltitude() + "m" : "-----";
	}

	public String GetSpeed() {
		return mLocation != null ? "" + mLocation.getSpeed() + "m/s" : "-----";
	}

	public String GetAccuracy() {
		return mLocation != null ? "" + mLocation.getAccuracy() + "m" : "-----";
	}

	public String GetBearing() {
		return mLocation != null ? "" + mLocation.getBearing() + "deg" : "-----";
	}

	/**
	 * Checks only the declared system feature; it says nothing about whether the provider is
	 * switched on.
	 */
	public boolean hasGPSDevice(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}
}
