/*
 * Runs a set of device health checks and shows one coloured result button per area: system,
 * Bluetooth, WLAN, GPS, WWAN and battery. Each area also has a button that opens its detail
 * activity. onCreate loads six pass flags from the launching intent and starts RunTests1. That
 * AsyncTask reads thresholds from ConfigReader on a worker thread, runs each probe into its own
 * fields, then asks TestSettings which areas are enabled. onPostExecute, on the UI thread,
 * combines those fields into the six activity flags and paints each button grey, green or red,
 * while the progress bar stays visible from onPreExecute until the last button is painted.
 */
package com.symbol.androiddiagnostics;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Set;

/**
 * Holds the six area verdicts that each RunTests1 writes back on the UI thread; the navigation
 * buttons are wired once in onCreate.
 */
public class MainActivity extends ActionBarActivity {

	// test results, first from the launching intent, then from each run of RunTests1
	private boolean battpass = false;
	private boolean btpass = false;
	private boolean systempass = false;
	private boolean gpspass = false;
	private boolean wlanpass = false;
	private boolean wwanpass = false;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Each view lookup must match an id in activity_main, otherwise findViewById returns null
		// and the listener call throws.
		Button battery_button = (Button) findViewById(R.id.battery_button2);
		battery_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// MainActivity.this is needed because a bare this inside the anonymous listener
				// refers to the listener, not the activity.
				Intent myIntent = new Intent(MainActivity.this,
						battery_activity.class);
				MainActivity.this.startActivity(myIntent);
			}
		});

		Button wlan_button = (Button) findViewById(R.id.wlan_button);
		wlan_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(MainActivity.this,
						wlan_activity.class);
				MainActivity.this.startActivity(myIntent);
			}
		});

		Button wwan_button = (Button) findViewById(R.id.wwan_button);
		wwan_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(MainActivity.this,
						wwan_activity.class);
				MainActivity.this.startActivity(myIntent);
			}
		});

		Button gps_button = (Button) findViewById(R.id.gps_button);
		gps_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(MainActivity.this,
						gps_activity.class);
				MainActivity.this.startActivity(myIntent);
			}
		});

		Button bt_button = (Button) findViewById(R.id.bt_button);
		bt_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(MainActivity.this,
						bluetooth_activity.class);
				MainActivity.this.startActivity(myIntent);
			}
		});
		
		// Show the Up button in the action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Button system_button = (Button) findViewById(R.id.system_button2);
		system_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(MainActivity.this,
						system_activity.class);
				MainActivity.this.startActivity(myIntent);
			}
		});

		// test button
		Button rerun_button = (Button) findViewById(R.id.button1);
		// A new RunTests1 is built on every click because an AsyncTask instance can be executed
		// only once; a fresh instance also starts with all its pass flags reset.
		rerun_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty string argument is passed through to doInBackground, which never reads
				// its params.
				new RunTests1().execute("");
			}
		});

		// spinner
		ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
		// Hidden here and shown again by onPreExecute, so the spinner is visible only while a run
		// is in progress.
		pb.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		// Each flag defaults to false; the startup run below replaces them with its own results.
		battpass = intent.getBooleanExtra("battpass", false);
		btpass = intent.getBooleanExtra("btpass", false);
		systempass = intent.getBooleanExtra("systempass", false);
		gpspass = intent.getBooleanExtra("gpspass", false);
		wlanpass = intent.getBooleanExtra("wlanpass", false);
		wwanpass = intent.getBooleanExtra("wwanpass", false);
		
		// run tests on startup
		new RunTests1().execute("");

		
		// Devices whose Build.DEVICE name contains this substring are held in landscape.
		if (Build.DEVICE.contains("ET5"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * The Up arrow enabled in onCreate arrives as android.R.id.home and is handled like Back; any
	 * other item goes to the superclass, whose return value is passed on.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = false;
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            onBackPressed();
	            result = true;
	            break;
	        default:
	        	result = super.onOptionsItemSelected(item);
	    }
	    return result;
	}
	
	/**
	 * The fields below are filled in doInBackground on a worker thread and read in onPostExecute
	 * on the UI thread; AsyncTask orders those two calls, so the reads see the values the worker
	 * wrote.
	 */
	private class RunTests1 extends AsyncTask<String, Void, String> {
		
		int currentCPU;
		int avgCPU;
		long freePhysical;
		long freeStorage;
		int procCount;
		/**
		 * Built when the task is constructed, which happens on the UI thread in onCreate or in the
		 * rerun click; runSystem closes it, so each instance serves a single run.
		 */
		SystemResources resources = new SystemResources(getApplicationContext());
		
		/**
		 * Set by runGPS and read by GetLat and GetLong; mLocation stays null when GPS is off or
		 * has no cached fix.
		 */
		private LocationManager mLocationManager = null;
		private Location mLocation = null;
		
		// values reported by system tests
		String discoverable = "-----";
		/**
		 * The "-----" placeholders stay in place when the adapter is missing or off, while the
		 * WLAN strings stay empty when Wi-Fi is off or not connected.
		 */
		String address = "-----";
		String name = "-----";
		String enabled = "";
		String connected = "";
		String ESSID = "";
		String BSSID = "";
		String MAC = "";
		String Signal = "";
		String AP = "";
		String IP = "";
		
		/**
		 * Each threshold is 0 until doInBackground loads it, so every probe that compares against
		 * one must run after that loading.
		 */
		private int BATTERY_TEMP_FAIL;
		private int BATTERY_LEVEL_FAIL;
		private int BATTERY_CYCLE_FAIL;
		private int CPU_LOAD_FAIL;
		private int FREE_PHYSICAL_FAIL;
		private int FREE_STORAGE_FAIL;
		private int PROCESS_COUNT_FAIL;
		
		// test results
		boolean cpuPass = false;
		boolean memoryPass = false;
		boolean storagePass = false;
		boolean processPass = false;
		boolean btenabledpass = false;
		boolean addresspass = false;
		boolean namepass = false;
		boolean discoverablepass = false;

		boolean statuspass = false;
		boolean connectedpass = false;
		boolean bssidpass = false;
		boolean signalpass = false;
		boolean ippass = false;
		
		boolean GPSSupported = false;
		boolean gpsenabledpass = false;
		/**
		 * These two start true and runGPS only ever sets them true, so on a GPS device gpspass in
		 * practice follows gpsenabledpass.
		 */
		boolean latpass = true;
		boolean longpass = true;
	 
		boolean WANSupported = false;
		boolean WANPass = false;
		
		boolean batterypass = false;
		
		CharSequence text = "";
		
		/**
		 * These start true and become false only when TestSettings reports an area disabled; they
		 * are read after every probe has run, so they change only the colour, not what is
		 * measured.
		 */
		boolean testBattery = true;
		boolean testSystem = true;
		boolean testBT = true;
		boolean testWLAN = true;
		boolean testWWAN = true;
		boolean testGPS = true;
				
		/**
		 * Order matters here: thresholds first, then the six probes, then the enable settings and
		 * hardware support. The returned "done" is passed to onPostExecute, which ignores it.
		 */
		@Override
		protected String doInBackground(String... params) {
			
			ConfigReader cf = new ConfigReader();
			
			Log.d("StatusActivity", "Battery temp threshold " + cf.getBatteryTempThreshold());
			BATTERY_TEMP_FAIL = cf.getBatteryTempThreshold();
			
			Log.d("StatusActivity", "Battery level threshold " + cf.getBatteryLevelThreshold());
			BATTERY_LEVEL_FAIL = cf.getBatteryLevelThreshold();
			
			Log.d("StatusActivity", "Battery cycle threshold " + cf.getBatteryCyclesThreshold());
			BATTERY_CYCLE_FAIL = cf.getBatteryCyclesThreshold();
			
			Log.d("StatusActivity", "System load threshold " + cf.getSystemCpuLoadThreshold());
			CPU_LOAD_FAIL = cf.getSystemCpuLoadThreshold();
			
			Log.d("StatusActivity", "System mem threshold " + cf.getSystemFreeMemThreshold());
			FREE_PHYSICAL_FAIL = cf.getSystemFreeMemThreshold();
			
			Log.d("StatusActivity", "System storage threshold " + cf.getSystemFreeStorageThreshold());
			FREE_STORAGE_FAIL = cf.getSystemFreeStorageThreshold();
			
			Log.d("StatusActivity", "System processes threshold " + cf.getSystemProcessesThreshold());
			PROCESS_COUNT_FAIL = cf.getSystemProcessesThreshold();
			
			// run tests
			runSystem();
			// Each probe writes only its own fields, so their relative order does not change any
			// result.
			runBT();
			runWLAN();
			runGPS();
			runWWAN();
			runBattery();

			// check which tests we want to run
			TestSettings t = new TestSettings();
		 
			// A disabled area is still probed above; these flags only make onPostExecute paint its
			// button grey.
			if (!t.BatteryEnabled())
				testBattery = false;
			
			if (!t.GPSEnabled())
				testGPS = false;
			
			if (!t.WLANEnabled())
				testWLAN = false;
			
			if (!t.WWANEnabled())
				testWWAN = false;
			
			if (!t.SystemEnabled())
				testSystem = false;
			
			if (!t.BTEnabled())
				testBT = false;

			// Recomputes the value runGPS already stored, using the same feature check.
			if (hasGPSDevice(getApplicationContext()))
				GPSSupported = true;
			
			final TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				// Repeats runWWAN's phone-type check outside its try block; PHONE_TYPE_NONE marks
				// a device with no phone radio.
				if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
					WANSupported = false;
				else
					WANSupported = true;
		 
			return "done";
		}

		@Override
		protected void onPostExecute(String result) {
			
			Drawable img;
			
			// each area's pass, made from this run's flags as activity_status makes it
			battpass = batterypass;
			// Every check must pass: for example, if avgCPU is under CPU_LOAD_FAIL but procCount
			// equals PROCESS_COUNT_FAIL, processPass stays false and systempass is false.
			systempass = cpuPass && memoryPass && storagePass && processPass;
			// With Bluetooth on but no bonded devices, runBT leaves statuspass false, so btpass
			// comes out false even when address, name and scan mode were all read.
			btpass = btenabledpass && addresspass && namepass && discoverablepass && statuspass;
			// All four flags are set only inside runWLAN's connected branch, so wlanpass is true
			// exactly when Wi-Fi is enabled and connected.
			wlanpass = connectedpass && bssidpass && signalpass && ippass;
			gpspass = latpass && longpass && gpsenabledpass;
			// A device with no phone radio gets true here; a device with a radio passes only when
			// the SIM was ready.
			wwanpass = WANPass || !WANSupported;
			
			// system result: grey when not tested, green on pass, red on fail
			Button system_results = (Button) findViewById(R.id.system_results);
			// Grey means disabled, green means passed, red means failed.
			if (!testSystem) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				system_results.setBackgroundColor(Color.parseColor("#aaaaaa"));
			} else if (systempass) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.check);
				system_results.setBackgroundColor(Color.parseColor("#00b400"));
			} else {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				system_results.setBackgroundColor(Color.parseColor("#e82020"));
			}
			system_results.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			// Build.DEVICE names containing this substring get 6 px of top padding, all others get
			// 20 px; setPadding takes raw pixels.
			if (Build.DEVICE.contains("MC32"))
				system_results.setPadding(0, 6, 0, 0);
			else
				system_results.setPadding(0, 20, 0, 0);
			// Clearing the text leaves only the icon and the background colour as the result.
			system_results.setText("");
			
			// bluetooth result
			Button bt_results = (Button) findViewById(R.id.bt_results);
			if (!testBT) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				bt_results.setBackgroundColor(Color.parseColor("#aaaaaa"));
			} else if (btpass) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.check);
				bt_results.setBackgroundColor(Color.parseColor("#00b400"));
			} else {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				bt_results.setBackgroundColor(Color.parseColor("#e82020"));
			}
			bt_results.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			if (Build.DEVICE.contains("MC32"))
				bt_results.setPadding(0, 6, 0, 0);
			else
				bt_results.setPadding(0, 20, 0, 0);
			bt_results.setText("");
			
			// WLAN result
			Button wlan_results = (Button) findViewById(R.id.wlan_results);
			if (!testWLAN) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				wlan_results.setBackgroundColor(Color.parseColor("#aaaaaa"));
			} else if (wlanpass) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.check);
				wlan_results.setBackgroundColor(Color.parseColor("#00b400"));
			} else {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				wlan_results.setBackgroundColor(Color.parseColor("#e82020"));
			}
			wlan_results.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			if (Build.DEVICE.contains("MC32"))
				wlan_results.setPadding(0, 6, 0, 0);
			else
				wlan_results.setPadding(0, 20, 0, 0);
			wlan_results.setText("");
			
			// battery result
			Button battery_results = (Button) findViewById(R.id.battery_results);
			if (!testBattery) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				battery_results.setBackgroundColor(Color.parseColor("#aaaaaa"));
			} else if (battpass) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.check);
				battery_results.setBackgroundColor(Color.parseColor("#00b400"));
			} else {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				battery_results.setBackgroundColor(Color.parseColor("#e82020"));
			}
			battery_results.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			if (Build.DEVICE.contains("MC32"))
				battery_results.setPadding(0, 6, 0, 0);
			else
				battery_results.setPadding(0, 20, 0, 0);
			battery_results.setText("");
			
			// GPS result, grey as well when the device has no GPS
			Button gps_results = (Button) findViewById(R.id.gps_results);
			// Grey covers both a disabled test and missing GPS hardware, so red appears only when
			// GPS exists, was tested and failed.
			if (!testGPS) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				gps_results.setBackgroundColor(Color.parseColor("#aaaaaa"));
			} else if (!GPSSupported) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				gps_results.setBackgroundColor(Color.parseColor("#aaaaaa"));
			} else if (gpspass) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.check);
				gps_results.setBackgroundColor(Color.parseColor("#00b400"));
			} else {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				gps_results.setBackgroundColor(Color.parseColor("#e82020"));
			}
			gps_results.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			if (Build.DEVICE.contains("MC32"))
				gps_results.setPadding(0, 6, 0, 0);
			else
				gps_results.setPadding(0, 20, 0, 0);
			gps_results.setText("");
			
			// WWAN result, grey as well when the device has no phone radio
			Button wwan_results = (Button) findViewById(R.id.wwan_results);
			// The unsupported check must come before wwanpass: wwanpass is true whenever
			// WANSupported is false, so without this branch a radio-less device would show green.
			if (!testWWAN) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				wwan_results.setBackgroundColor(Color.parseColor("#aaaaaa"));
			} else if (!WANSupported) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				wwan_results.setBackgroundColor(Color.parseColor("#aaaaaa"));
			} else if (wwanpass) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.check);
				wwan_results.setBackgroundColor(Color.parseColor("#00b400"));
			} else {
				img = getApplicationContext().getResources().getDrawable(R.drawable.exclamation_mark);
				wwan_results.setBackgroundColor(Color.parseColor("#e82020"));
			}
			wwan_results.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			if (Build.DEVICE.contains("MC32"))
				wwan_results.setPadding(0, 6, 0, 0);
			else
				wwan_results.setPadding(0, 20, 0, 0);
			wwan_results.setText("");
			
			// turn off the spinner
			ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
			pb.setVisibility(View.GONE);	
		}

		// Before running code in separate thread
		@Override
		protected void onPreExecute() {
			
				// turn on the spinner
				ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
				// onPreExecute runs on the UI thread before doInBackground starts, so the spinner
				// appears before any probe work begins.
				pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			
		}
	 
		// runs bluetooth diagnostics
		private void runBT() {
			
			// When the adapter is null (no Bluetooth) or disabled, every Bluetooth flag stays
			// false and the labels keep their placeholders.
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			// check if bluetooth exists
			if (mBluetoothAdapter != null) {
				// device supports bluetooth, check if it is on
				if (mBluetoothAdapter.isEnabled()) {					
					btenabledpass = true;
					
					// Get a set of currently paired devices
					Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
					
					// If there are paired devices, bluetooth is "connected" to something
					if (pairedDevices.size() > 0) {
						// This block runs only with the adapter enabled, so btenabledpass is
						// already true: at least one bonded device sets statuspass, and none
						// leaves it false.
						if (btenabledpass == true)
							statuspass = true;
					} else {
						if (btenabledpass == false)
							statuspass = true;
					}
					
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					// From Lollipop on, the address is read from the secure setting
					// "bluetooth_address" instead of getAddress; either source can yield null, and
					// then addresspass stays false.
					if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){
						// get the bluetooth address via workaround
						address = Settings.Secure.getString(getApplicationContext().getContentResolver(),"bluetooth_address");
					} else {
						// get the bluetooth address the normal way
						address = mBluetoothAdapter.getAddress();
					}
					
					// Only the first branch can fire here because btenabledpass is true, so a
					// non-null address is the whole test.
					if (address != null && btenabledpass == true)
						addresspass = true;
					else if (address == null && btenabledpass == false)
						addresspass = true;
					
					// get bluetooth name
					name = mBluetoothAdapter.getName();
					
					if (name != null && btenabledpass == true)
						namepass = true;
					else if (name == null && btenabledpass == false)
						namepass = true;
					
					// get the discoverable state
					if (mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE)
						discoverable = "Connectable";
					else if (mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
						discoverable = "Discoverable";
					else if (mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_NONE)
						discoverable = "None";
					
					// discoverable is a non-null string at this point, either a scan-mode label or
					// the "-----" placeholder for any other mode, so discoverablepass follows
					// btenabledpass.
					if (discoverable != null && btenabledpass == true)
						discoverablepass = true;

				}
			}
		}
 
		// runs GPS diagnostics
		private void runGPS() {
			
			// Without GPS hardware all three GPS flags are set true, but onPostExecute checks
			// GPSSupported first and paints grey.
			if (hasGPSDevice(getApplicationContext()) == false){
				GPSSupported = false;
				gpsenabledpass = true;
				latpass = true;
				longpass = true;
			} else {
				GPSSupported = true;
				
				mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				boolean enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				Location locationGPS = null;
				// The last known fix is read only while the GPS provider is enabled; it may be
				// null when no fix is cached, and GetLat and GetLong then return their
				// placeholder.
				if ( enabled ) {
					// GPS is on
					locationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					gpsenabledpass = true;
				}
				
				mLocation = locationGPS;
				
				if ( GetLat() != "-----" )
					latpass = true;
				
				if ( GetLong() != "-----" )
					longpass = true;
			}
		}
		
		/**
		 * Power.Init is called before the four readings and DeInit after them. A pass needs the
		 * capacity above the level threshold, cycles below the cycle threshold and a temperature
		 * strictly between -30 and the temperature threshold. For example, a capacity of 15 with a
		 * level threshold of 20 fails whatever the other readings are.
		 */
		private void runBattery() {
			
			Power p = new Power(getApplicationContext());
			p.Init();
			
			float cap = p.getmBatteryCapacity();
			int cycle = p.getmBatteryCycle();
			float temp = p.getmBatteryTemp();
			int time = p.getmEstimatedTimeRemaining();
						
			text = "cap =" + cap + " cycle =" + cycle + " temp =" + temp + " time =" + time + " ";
			
			// Every comparison is strict, so a reading exactly equal to its threshold fails.
			if ((cap > BATTERY_LEVEL_FAIL) && (cycle < BATTERY_CYCLE_FAIL) && (temp < BATTERY_TEMP_FAIL) && (temp > -30))
				batterypass = true;
			else
				batterypass = false;
							
			p.DeInit();
		}
		
		/**
		 * WANPass is set only when the SIM state is READY. Any exception is printed and leaves
		 * WANSupported and WANPass with the values they had before, false on a fresh task.
		 */
		private void runWWAN() {
			
            try {
                    final TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                            
            		if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
            			WANSupported = false;
            		else
            			WANSupported = true;
                    
                    if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
                            WANPass = true;
            } catch (Exception e) {
                    e.printStackTrace();
            }
		}
		
		private void runWLAN() {
						
			// The Wi-Fi network entry comes from ConnectivityManager and the connection details
			// from WifiManager; both are fetched before the enabled check.
			ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE); 
			WifiInfo connectionInfo = wifiManager.getConnectionInfo(); 
			
			// check if wifi is enabled
			if (wifiManager.isWifiEnabled()){
				// If Wi-Fi is off or not connected, the strings stay empty and all four WLAN flags
				// stay false.
				enabled = "Enabled";
			
				// check if wifi is connected to an access point
				if (networkInfo.isConnected()) {
					connected = "Connected";
					connectedpass = true;
					
					// get WLAN parameters
					ESSID = connectionInfo.getSSID();
				
					BSSID = connectionInfo.getBSSID();
					if (BSSID != null)
						bssidpass = true;
				
					MAC = connectionInfo.getMacAddress();
					// An RSSI of -60 becomes "-60dBm"; the concatenated string is never null, so
					// signalpass follows the connection state.
					Signal = Integer.toString(connectionInfo.getRssi())+"dBm";
					if (Signal != null)
						signalpass = true;
									
					// turn hex ip into readable string
					int tempIP = connectionInfo.getIpAddress();
					IP = String.format("%d.%d.%d.%d",
							(tempIP & 0xff),
							(tempIP >> 8 & 0xff),
							(tempIP >> 16 & 0xff),
							(tempIP >> 24 & 0xff));
					ippass = true;
				}
			}
		}
		
		// basic diagnostics on system resources
		private void runSystem() {
		
			// get resources status
			currentCPU = resources.GetCurrentCPU();
			avgCPU = resources.GetAvgCPU();
			freePhysical = resources.GetFreePhysicalMem();
			freeStorage = resources.GetFreeStorageMem();
			procCount = resources.GetNumberOfProcesses();
			
			resources.close();
		
			// Strict comparisons: a value equal to its threshold leaves the matching flag false.
			if (avgCPU < CPU_LOAD_FAIL)
				cpuPass = true;
			if (freePhysical > FREE_PHYSICAL_FAIL)
				memoryPass = true;
			if (freeStorage > FREE_STORAGE_FAIL)
				storagePass = true;
			if (procCount < PROCESS_COUNT_FAIL)
				processPass =  true;
		}
		
		/**
		 * Returns the latitude as a decimal string, or the "-----" placeholder when no location
		 * was stored.
		 */
		public String GetLat()
		{
			if ( mLocation != null )
			{
				return "" + mLocation.getLatitude();
			}
			return "-----";
		}
		
		
		public String GetLong()
		{
			if ( mLocation != null )
			{
				return "" + mLocation.getLongitude();
			}
			return "-----";
		}
		
		/**
		 * Tells only whether the platform declares GPS hardware, not whether the GPS provider is
		 * turned on.
		 */
		public boolean hasGPSDevice(Context context)
		{
		       return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		}
		
		// runs a command and returns the number of output lines
		public int Executer(String command){
		        int counter =0;
		        Process p;
		        try {
		                p = Runtime.getRuntime().exec(command);
		                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

		                String line = "";
		                while ((line = reader.readLine())!= null) {
		                        counter++;
		                }
		                // Waits for the command to exit only after reading its standard output, so
		                // a full pipe cannot block it.
		                p.waitFor();
		                // The reader is closed before the process is destroyed, after waitFor has
		                // returned.
		                reader.close();
		                p.destroy();

		        } catch (Exception e) {
		                e.printStackTrace();
		        }

		        return counter;
		}		
	}
}
