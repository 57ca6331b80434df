/*
 * Runs a one-tap device health check and shows a single pass or fail verdict. The run button first
 * confirms runtime permissions on Android 6.0 and later, then starts the RunTests1 background
 * task. That task reads thresholds from ConfigReader and probes system resources, Bluetooth, WLAN,
 * GPS, WWAN and battery in that order, recording each reading into a LogBuilder. It then forces
 * any category switched off in TestSettings to pass. On completion the task colors the result
 * button green or red, copies one flag per category into static fields and sets hasRan, which the
 * second button needs before it opens MainActivity with those six flags as extras.
 */
package com.symbol.androiddiagnostics;

import android.Manifest;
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
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Set;

public class activity_status extends ActionBarActivity {

	
	/**
	 * Per-category results, written only by the setters at the end of a test run. Being static
	 * they outlive this activity instance, so they hold the last completed run's results, or false
	 * if no run has completed in this process.
	 */
	public static boolean battpass = false,
			wwanpass = false,
			wlanpass = false,
			btpass = false,
			gpspass = false,
			systempass = false;
	
	/**
	 * Set only when a run finishes and gates the subsystems button. It is per instance, so a
	 * recreated activity must run again even though the static flags still hold older results.
	 */
	public boolean hasRan = false;
	//Storage Permissions
	private int STORAGE_PERMISSION_CODE = 23;
	private int SMS_PERMISSION_CODE = 24;
	/**
	 * Request code passed with the startup permission request in checkPermissions.
	 */
	int PERMISSION_ALL = 1;
	/**
	 * Requested together at startup. The run button and the settings menu check only four of
	 * these, leaving out fine location, before they proceed.
	 */
	String[] PERMISSIONS = {
			android.Manifest.permission.READ_EXTERNAL_STORAGE, 
			android.Manifest.permission.ACCESS_FINE_LOCATION,
			android.Manifest.permission.ACCESS_COARSE_LOCATION,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.READ_PHONE_STATE
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.overall_status);

	    // Hidden until a run starts; onPreExecute shows it and onPostExecute hides it again.
	    ProgressBar spinner = (ProgressBar) findViewById(R.id.progressBar1);
 		spinner.setVisibility(View.GONE);
		Button run_button;
		
		run_button = (Button) findViewById(R.id.gps_results);
		
		run_button.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Below Android 6.0 permissions are granted at install, so the test starts
	        	// directly.
	        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					if (ContextCompat.checkSelfPermission(getApplicationContext(),
							Manifest.permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED 
							&& ContextCompat.checkSelfPermission(getApplicationContext(),
									Manifest.permission.ACCESS_COARSE_LOCATION)
							== PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(getApplicationContext(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(getApplicationContext(),
							Manifest.permission.READ_PHONE_STATE)
							== PackageManager.PERMISSION_GRANTED) {
						// A new task is built per click, so every run starts from fresh per-run
						// flags; the static results change only when it completes.
						new RunTests1().execute("");
					} else {
						Toast.makeText(getApplicationContext(),"App requires all permissions to run, please enable in settings",Toast.LENGTH_LONG).show();
						
						// Opens this app's system details page so the user can grant the missing
						// permissions by hand.
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(),null);
						intent.setData(uri);
						startActivity(intent);
					}	
				}else{
					
					new RunTests1().execute("");
				}		        	
	        }
	    });

		// Prompts for all five permissions as soon as the screen is created, so a first tap of the
		// run button can find them already granted.
		checkPermissions();
		
		Button subsystems_button = (Button) findViewById(R.id.battery_results);
		subsystems_button.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	 
	        	// Keeps MainActivity from opening before any run in this instance has finished,
	        	// when the static flags may still be their defaults.
	        	if(hasRan == true){
		        	Intent myIntent = new Intent(activity_status.this,MainActivity.class);
		        	
					myIntent.putExtra("battpass",battpass);
					myIntent.putExtra("wwanpass",wwanpass);
					myIntent.putExtra("wlanpass",wlanpass);
					myIntent.putExtra("btpass",btpass);
					myIntent.putExtra("gpspass",gpspass);
					myIntent.putExtra("systempass",systempass);
					startActivity(myIntent);
	        	}
	        	else{
					Toast.makeText(getApplicationContext(),"You must run the test before continuing to subsystems",Toast.LENGTH_LONG).show();
	        	}
	        	
	        }
	    });
		// Substrings of the device name select layout tweaks: landscape for ET5 models and extra
		// top padding on the result button for MC32.
		if(Build.DEVICE.contains("ET5")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		}
		if(Build.DEVICE.contains("MC32")){
			Button overall_results = (Button) findViewById(R.id.button1);
			overall_results.setPadding(0, 50, 0, 0);
		}
	}
	
	public void checkPermissions(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions(this, PERMISSIONS)) {
		    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		}
	}
	/**
	 * Returns false at the first permission not granted. Returns true below Android 6.0, when
	 * context or the array is null, or when the array is empty, since the loop then never runs.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
	    
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
	        for (String permission : permissions) {
	            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
	                
	            	return false;
	            }
	        }
	    }
	    return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
	/**
	 * The six setters are called from onPostExecute, each with its category's combined flag.
	 */
	public static void setBattPass(boolean set){
		battpass = set;
	}
	public static void setWwanPass(boolean set){
		wwanpass = set;
	}
	public static void setWlanPass(boolean set){
		wlanpass = set;
	}
	public static void setBtPass(boolean set){
		btpass = set;
	}
	public static void setGpsPass(boolean set){
		gpspass = set;
	}
	public static void setSystemPass(boolean set){
		systempass = set;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Settings is gated by the same four-permission check as the run button; About opens
		// without any check.
		if (id == R.id.action_settings) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if (ContextCompat.checkSelfPermission(getApplicationContext(),
						Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED 
						&& ContextCompat.checkSelfPermission(getApplicationContext(),
								Manifest.permission.ACCESS_COARSE_LOCATION)
						== PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(getApplicationContext(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(getApplicationContext(),
						Manifest.permission.READ_PHONE_STATE)
						== PackageManager.PERMISSION_GRANTED) {
					Intent myIntent = new Intent(this, settings_activity.class);
					startActivity(myIntent);
				} else {
					Toast.makeText(getApplicationContext(),"App requires all permissions to run, please enable in settings",Toast.LENGTH_LONG).show();
					
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", getPackageName(),null);
					intent.setData(uri);
					startActivity(intent);
				}
			}else{
				Intent myIntent = new Intent(this, settings_activity.class);
				startActivity(myIntent);
			}
			return true;
		}
		else if (id == R.id.action_about) {
			Intent myIntent = new Intent(this, about_activity.class);
			startActivity(myIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Holds one run's readings and per-check flags. The GPS position flags start true and all
	 * others false. Flags are only ever raised to true, except in runWWAN and runBattery, which
	 * can also set them false.
	 */
	private class RunTests1 extends AsyncTask<String,Void,String>{
		
		/**
		 * Created when the task object is constructed on the UI thread and closed by runSystem, so
		 * each task instance reads system resources once.
		 */
		SystemResources res = new SystemResources(getApplicationContext());
		private LocationManager mLocationManager = null;	
		private Location mLocation = null;
		String discoverable = "-----";
		String address = "-----";
		String name = "-----";
		
		
		String btenabled;
		String btstatus;
		String enabled = "";
		String connected = "";
		String ESSID = "";
		String BSSID = "";
		String MAC = "";
		String Signal = "";
		String AP = "";
		String IP = "";
		int currentCPU;
		int avgCPU;
		long freePhysical;
		long freeStorage;
		int procCount;
		/**
		 * Filled from ConfigReader at the start of doInBackground; runSystem and runBattery
		 * compare readings against these limits.
		 */
		private int BATTERY_TEMP_FAIL;
		private int BATTERY_LEVEL_FAIL;
		private int BATTERY_CYCLE_FAIL;
		private int CPU_LOAD_FAIL;
		private int FREE_PHYSICAL_FAIL;
		private int FREE_STORAGE_FAIL;
		private int PROCESS_COUNT_FAIL;
		
		boolean cpuPass = false;
		boolean memoryPass = false;
		boolean storagePass = false;
		boolean processPass = false;
		
		boolean enabledpass = false;
		boolean addresspass = false;
		boolean namepass = false;
		boolean discoverablepass = false;
		boolean statuspass = false;
		
		boolean connectedpass = false;
		boolean bssidpass = false;
		boolean signalpass = false;
		boolean ippass = false;
		
		boolean gpsenabledpass = false;
		boolean latpass = true;
		boolean longpass =  true;
		
		boolean WANPass = false;
		boolean WANSupported = false;
		boolean batterypass = false;
		LogBuilder builder = null;
		
		
		@Override
        protected String doInBackground(String... params) {
			
			// Thresholds are loaded before any test so the comparisons in runSystem and runBattery
			// see configured values rather than the int default of zero.
			ConfigReader cf = new ConfigReader();
			Log.d("StatusActivity","Battery temp threshold " + cf.getBatteryTempThreshold());
			BATTERY_TEMP_FAIL = cf.getBatteryTempThreshold();
			Log.d("StatusActivity","Battery level threshold " + cf.getBatteryLevelThreshold());
			BATTERY_LEVEL_FAIL = cf.getBatteryLevelThreshold();
			Log.d("StatusActivity","Battery cycle threshold " + cf.getBatteryCyclesThreshold());
			BATTERY_CYCLE_FAIL = cf.getBatteryCyclesThreshold();
			Log.d("StatusActivity","System load threshold " +  cf.getSystemCpuLoadThreshold());
			CPU_LOAD_FAIL = cf.getSystemCpuLoadThreshold();
			Log.d("StatusActivity","System mem threshold " + cf.getSystemFreeMemThreshold());
			FREE_PHYSICAL_FAIL = cf.getSystemFreeMemThreshold();
			Log.d("StatusActivity","System storage threshold " + cf.getSystemFreeStorageThreshold());
			FREE_STORAGE_FAIL = cf.getSystemFreeStorageThreshold();
			Log.d("StatusActivity","System processes threshold " + cf.getSystemProcessesThreshold());
			PROCESS_COUNT_FAIL = cf.getSystemProcessesThreshold();

            // Each addTest call is followed by the matching run method, whose addItem calls record
            // that category's readings.
            builder = new LogBuilder();

            //RUNNING ALL OF THE TESTS
            builder.addTest("System");
            runSystem();


            builder.addTest("Bluetooth");
            runBT();


            builder.addTest("WLAN");
            runWLAN();


            builder.addTest("GPS");
            runGPS();


            builder.addTest("WWAN");
            runWWAN();

            builder.addTest("Battery");
            runBattery();
            //END TEST BLOCK
			
			
			TestSettings t = new TestSettings();
			if(t.BatteryEnabled() == false){
				batterypass = true;
			}
			if(t.GPSEnabled() == false){
				gpsenabledpass = true;
				latpass = true;
				longpass = true;
			}
			if(t.WLANEnabled() == false){
				connectedpass = true;
				bssidpass = true;
				signalpass = true;
				ippass = true;
			}
			// Setting WANSupported true together with WANPass true still yields a WWAN pass, since
			// WANPass || !WANSupported is then true.
			if(t.WWANEnabled() == false){
				WANPass = true;
				WANSupported = true;
			}
			if(t.SystemEnabled() == false){
				cpuPass = true;
				memoryPass = true;
				storagePass = true;
				processPass = true;
			}
			if(t.BTEnabled() == false){
				enabledpass = true;
				addresspass = true;
				namepass = true;
				discoverablepass = true;
				statuspass = true;
			}
			
			
			
            
            return "done";
        }
		
		@Override
        protected void onPostExecute(String result) {
			// Equivalent to ANDing the six category values published below. For example, a device
			// without telephony (WANSupported false) passes WWAN whatever WANPass holds.
			if(batterypass && (WANPass || !WANSupported) && latpass && longpass && gpsenabledpass &&
					connectedpass && bssidpass && signalpass && ippass &&
					cpuPass && memoryPass && storagePass && processPass &&
					enabledpass && addresspass && namepass && discoverablepass && statuspass){
				
				Button overall_results = (Button) findViewById(R.id.button1);
				
				Drawable img = getApplicationContext().getResources().getDrawable( R.drawable.check);
		
				// Green for pass, red in the else branch. The icon sits above the text, and the
				// top padding pushes both down, with less padding on MC32.
				overall_results.setBackgroundColor(Color.parseColor("#00b400"));
				overall_results.setCompoundDrawablesWithIntrinsicBounds( null, img, null, null);
				
				if(Build.DEVICE.contains("MC32")){//set padding for MC32
					overall_results.setPadding(0, 50, 0, 0);
				}else{
					overall_results.setPadding(0, 250, 0, 0);
				}
				overall_results.setText("Congratulations!\nYour device is ready to use!"); 
				
			}
			else{
				
				Button overall_results = (Button) findViewById(R.id.button1);
				
				Drawable img = getApplicationContext().getResources().getDrawable( R.drawable.exclamation_mark);
				
				overall_results.setBackgroundColor(Color.parseColor("#e82020"));
				overall_results.setCompoundDrawablesWithIntrinsicBounds( null, img, null, null);
				
				if(Build.DEVICE.contains("MC32")){//set padding for MC32
					overall_results.setPadding(0, 50, 0, 0);
				}else{
					overall_results.setPadding(0, 250, 0, 0);
				}
				overall_results.setText("STOP\nThere is an issue with this device");
			}
			// Publishes the per-category results to the static fields that the subsystems button
			// forwards to MainActivity.
			setBattPass(batterypass);
			setWwanPass(WANPass || !WANSupported);
			setWlanPass(connectedpass && bssidpass && signalpass && ippass);
			setSystemPass(cpuPass && memoryPass && storagePass && processPass);
			setBtPass(enabledpass && addresspass && namepass && discoverablepass && statuspass);
			setGpsPass(latpass && longpass && gpsenabledpass);
			ProgressBar spinner = (ProgressBar) findViewById(R.id.progressBar1);
			spinner.setVisibility(View.GONE);
			// Set only after the static fields are written, which enables the subsystems button
			// from now on.
			hasRan = true;
		}
		@Override
        protected void onProgressUpdate(Void... text) {
        }
 		@Override
        protected void onPreExecute() {
			
			// Runs on the UI thread before doInBackground, so the spinner stays visible for the
			// whole run.
			ProgressBar spinner = (ProgressBar) findViewById(R.id.progressBar1);
			
			spinner.setVisibility(View.VISIBLE);
        }
		
		private void runBT(){
			
			// With no adapter every Bluetooth flag stays false, and btenabled and btstatus are
			// logged as null. A disabled adapter also leaves every flag false, so Bluetooth fails
			// unless it is disabled in TestSettings.
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter != null) {
				if (!mBluetoothAdapter.isEnabled()) {
					btenabled = "Disabled";
				}
				else{
					btenabled = "Enabled";
					enabledpass = true;

					Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
					// enabledpass is already true in this branch, so statuspass is set only when
					// at least one device is bonded; "Not Paired" fails the status check.
					if(pairedDevices.size() > 0){
						btstatus = "Paired";
						if(enabledpass == true)
							statuspass = true;
					}else{
						btstatus = "Not Paired";
						if(enabledpass == false)
							statuspass = true;
					}
					
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					// From Lollipop the address is read from the secure setting instead of from
					// the adapter.
					if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					    address = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
					    		"bluetooth_address");
					} else {
					    address = mBluetoothAdapter.getAddress();
					}
					// Inside the enabled branch this reduces to: the address check passes only
					// when an address was obtained. The same holds for the name check below.
					if(address != null && enabledpass == true){
						addresspass = true;
					}else if(address == null && enabledpass == false){
						addresspass = true;
					}
					
					name = mBluetoothAdapter.getName();
					if(name != null && enabledpass == true){
						namepass = true;
					}else if(name == null && enabledpass == false){
						namepass = true;
					}
					
					// Any other scan mode leaves discoverable at "-----", which is still non-null, so
					// discoverablepass becomes true whenever Bluetooth is enabled.
					if(mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE)
						discoverable = "Connectable";
					else if(mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
						discoverable = "Discoverable";
					else if(mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_NONE)
						discoverable = "None";
					
					if(discoverable != null && enabledpass == true){
						discoverablepass = true;
					}
					
				}
			}
			builder.addItem("Enabled", btenabled);
			builder.addItem("Status", btstatus);
			builder.addItem("Address", address);
			builder.addItem("Name", name);
			builder.addItem("Discoverable", discoverable);
		}
		private void runGPS(){
			
			// A device without the GPS feature passes all three GPS checks and is logged as
			// unsupported.
			if(!hasGPSDevice(getApplicationContext())){	
				gpsenabledpass = true;
				latpass = true;
				longpass = true;
				builder.addItem("Supported", "False");
			}
			else{
				boolean gpsenabled = false;
				
				mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				gpsenabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				
				Location locationGPS = null;
								
				// The last known fix is read only when the GPS provider is on. Otherwise mLocation
				// becomes null and both coordinates read as "-----".
				if(gpsenabled == true){
					locationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					gpsenabledpass = true;
				}
				mLocation = locationGPS;
				
				// latpass and longpass start true and are only ever set true, so a missing fix
				// does not fail GPS; the category's outcome rests on gpsenabledpass.
				if(!(GetLat().equals("-----"))){
					latpass = true;
				}
				if(!(GetLong().equals("-----"))){
					longpass = true;
				}
				builder.addItem("Supported", "True");
				builder.addItem("Enabled", "" + gpsenabled);
				builder.addItem("Longitude", GetLong());
				builder.addItem("Latitude", GetLat());
			}//end of gps device check
		}
		private void runWWAN(){
			TelephonyManager mtm = null;
			try{
				mtm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				
				// PHONE_TYPE_NONE marks a device without telephony, which onPostExecute treats as
				// a WWAN pass. On any other device a pass needs the SIM in the ready state.
				if (mtm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
		        	WANSupported = false;
				}
				else{
					WANSupported = true;
				}
				

		    	if(mtm.getSimState() == TelephonyManager.SIM_STATE_READY){
		    		WANPass = true;
		    	}
		    	else{
		    		WANPass = false;
		    	}
		    	
			}catch (Exception e) {
	            
	            // If the first telephony call throws, both flags keep their initial false. WWAN is
	            // then counted as unsupported and therefore as passing.
	            e.printStackTrace();
			}
			builder.addItem("Supported", "" + WANSupported);
			builder.addItem("Connected", "" + WANPass);
		}
		private void runWLAN(){
			
			ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// The Wi-Fi NetworkInfo decides whether a connection exists, while WifiManager
			// supplies the identity and signal details.
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			WifiManager mainWifi;
	        WifiInfo currentWifi;
	        
			mainWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			currentWifi = mainWifi.getConnectionInfo();
			// With Wi-Fi off, or on but not connected, all four WLAN flags stay false and the
			// logged values stay empty strings, so WLAN fails unless it is disabled in
			// TestSettings.
			if(mainWifi.isWifiEnabled()){
				enabled = "Enabled";
				
				if (mWifi.isConnected()){
					connected = "Connected";
					connectedpass = true;
					
					ESSID = currentWifi.getSSID();
					
					BSSID = currentWifi.getBSSID();
					if(BSSID != null)
						bssidpass = true;
							
					MAC = currentWifi.getMacAddress();
	
					// Signal is built by concatenation and so is never null; the signal check
					// passes for any connected network.
					Signal = currentWifi.getRssi() + "dBm";
					if(Signal != null)
						signalpass = true;
	
					// IP address is stored little-endian
					int tempIP = currentWifi.getIpAddress();
					// Example: a getIpAddress() of 0x0101A8C0 yields 0xC0, 0xA8, 0x01 and 0x01
					// from low byte to high, formatted as 192.168.1.1. Each shift binds tighter
					// than its mask, and the mask drops the sign bits that the arithmetic shift
					// carries into the top byte.
					IP = String.format(	"%d.%d.%d.%d",
							(tempIP & 0xff),
							(tempIP >> 8 & 0xff),
							(tempIP >> 16 & 0xff),
							(tempIP >> 24 & 0xff)
							);
					ippass = true;
	
				}
				
			}
			builder.addItem("Connectivity", connected);
			builder.addItem("ESSID", ESSID);
			builder.addItem("BSSID", BSSID);
			builder.addItem("MAC", MAC);
			builder.addItem("Signal", Signal);
			builder.addItem("IP", IP);
		}
		private void runSystem(){
			// Every reading is taken before res is closed just below.
			currentCPU = res.GetCurrentCPU();
			avgCPU = res.GetAvgCPU();
			freePhysical = res.GetFreePhysicalMem();
			freeStorage = res.GetFreeStorageMem();
			procCount = res.GetNumberOfProcesses();
			
			res.close();

			// The instantaneous CPU value is logged, but only the average is compared against a
			// limit.
			builder.addItem("InstantaneousCPU", currentCPU + "%");
			builder.addItem("AvgCPU", avgCPU + "%");
			builder.addItem("FreeMemory", freePhysical + "b");
			builder.addItem("FreeStorage", freeStorage + "b");
			builder.addItem("ProcessCount", procCount + "");

			// The limits are strict. With a load limit of 80, an average of exactly 80 fails, and
			// free memory or storage equal to its limit also fails. The long readings are compared
			// directly against the int limits.
			if(avgCPU < CPU_LOAD_FAIL){
				cpuPass = true;
			}
			if(freePhysical > FREE_PHYSICAL_FAIL){
				memoryPass = true;
			}
			if(freeStorage > FREE_STORAGE_FAIL){
				storagePass = true;
			}
			if(procCount < PROCESS_COUNT_FAIL){
				processPass = true;
			}
		}
        private void runBattery(){
            // Init is paired with DeInit at the end of this method, and every reading is taken
            // between them.
            Power p = new Power(getApplicationContext());
            p.Init();
            float cap = p.getmBatteryCapacity();
            int cycle = p.getmBatteryCycle();
            float temp = p.getmBatteryTemp();
            int time = p.getmEstimatedTimeRemaining();
            builder.addItem("Capacity", cap + "%");
            builder.addItem("ChargeCycleCount", cycle + "");
            builder.addItem("Temperature", temp + " c");
            builder.addItem("EstimatedRemainingTime", time + " min");
            // All four conditions are strict. With a level limit of 20, a capacity of 20.0 fails,
            // and a temperature of -50 or lower fails regardless of the temperature limit.
            if((cap > BATTERY_LEVEL_FAIL) && (cycle < BATTERY_CYCLE_FAIL)
                    && (temp < BATTERY_TEMP_FAIL) && (temp > -50)){
                batterypass = true;
            }
            else{
                batterypass = false;
            }
            p.DeInit();
        }
		/**
		 * "-----" stands for no fix and is the text that runGPS compares against.
		 */
		public String GetLat(){
			String Lat = "";
			if(mLocation != null){
				Lat = mLocation.getLatitude() + "";
			}
			else{
				Lat = "-----";
			}
			
			return Lat;
		}
		public String GetLong(){
			String Long = "";
			if(mLocation != null){
				Long = mLocation.getLongitude() + "";
			}
			else{
				Long = "-----";
			}
			return Long;
		}
		public boolean hasGPSDevice(Context context) {
		    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		}
		/**
		 * Runs the command, counts the lines it writes to standard output, waits for it to exit
		 * and returns the count. On an exception it returns the lines counted so far, or 0 if the
		 * process never started.
		 */
		public int Executer(String command) {
		
		    int count = 0;
		    Process p;
		    try {
		        p = Runtime.getRuntime().exec(command);
		
		        BufferedReader reader =
		                        new BufferedReader(new InputStreamReader(p.getInputStream()));
		        String line = "";   
		        while ((line = reader.readLine()) != null) {
		        	count++;
		        }
		        p.waitFor();
		        reader.close();
		        p.destroy();
		   }
		   catch (Exception e) {
		        e.printStackTrace();
		   }
		        
		    return count;
		}
    }
	
}
