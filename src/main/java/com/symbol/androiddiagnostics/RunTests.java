/*
 * Runs the device health checks on a background thread, writing each reading into a LogBuilder
 * under a section heading and setting one pass flag per check. doInBackground first loads fail
 * thresholds from ConfigReader, then calls the section methods in a fixed order: System,
 * Bluetooth, WLAN, GPS, WWAN, Battery. Each section gets its addTest heading just before its
 * method adds items. Afterwards TestSettings is read, and every flag of a section switched off
 * there is forced to true, so a disabled section cannot fail. Results live only in this instance's
 * fields; the UI callbacks are empty and the task returns "done".
 */
package com.symbol.androiddiagnostics;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Set;

public class RunTests extends AsyncTask<String, Void, String> {

	
	/**
	 * Set by runGPS; mLocation holds the last known GPS fix that GetLat and GetLong format.
	 */
	private LocationManager mLocationManager = null;
	private Location mLocation = null;
	
	
	/**
	 * btenabled and btstatus stay null when there is no adapter, and btstatus also stays null when
	 * the adapter is disabled; the other three keep "-----" unless the enabled branch of runBT
	 * overwrites them.
	 */
	String btenabled;
	String btstatus;
	String discoverable = "-----";
	String address = "-----";
	String name = "-----";
	
	/**
	 * Filled by runWLAN; all except enabled stay empty unless Wi-Fi is both enabled and connected.
	 */
	String enabled = "";
	String connected = "";
	String ESSID = "";
	String BSSID = "";
	String MAC = "";
	String Signal = "";
	String AP = "";
	String IP = "";
		
	// CPU
	int currentCPU;
	int avgCPU;
	boolean cpuPass = false;
	
	// MEMORY
	long freePhysical;
	boolean memoryPass = false;
	
	//STORAGE
	long freeStorage;
	boolean storagePass = false;
	
	// Procs
	int procCount;
	boolean processPass = false;
	
	// Bluetooth
	boolean enabledpass = false;
	boolean addresspass = false;
	boolean namepass = false;
	boolean discoverablepass = false;
	boolean statuspass = false;
	
	
	// WiFi
	boolean connectedpass = false;
	boolean bssidpass = false;
	boolean signalpass = false;
	boolean ippass = false;
	
	//GPS
	boolean gpsenabledpass = false;
	/**
	 * Unlike the other flags, these two start as true.
	 */
	boolean latpass = true;
	boolean longpass = true;
	
	// Cellular
	boolean WANPass = false;
	/**
	 * WANSupported is a reading, not a check, but it is forced to true together with WANPass when
	 * WWAN is off in the settings.
	 */
	boolean WANSupported = false;
	
	// Battery
	boolean batterypass = false;
	
	//thresholds
	private int BATTERY_TEMP_FAIL;
	/**
	 * Zero until doInBackground loads them; runSystem and runBattery compare against them, so they
	 * must be loaded first.
	 */
	private int BATTERY_LEVEL_FAIL;
	private int BATTERY_CYCLE_FAIL;
	private int CPU_LOAD_FAIL;
	private int FREE_PHYSICAL_FAIL;
	private int FREE_STORAGE_FAIL;
	private int PROCESS_COUNT_FAIL;

	//Other
	LogBuilder builder = null;
	
	/**
	 * Constructed once per task; it opens /proc/stat in its constructor and is not closed here.
	 */
	SystemResources resources;
	Context _context;
	
	public RunTests(Context c){
		
		resources = new SystemResources(c);
		_context = c;
		
	}		
	@Override
	protected String doInBackground(String... params) {

		
		

		// Thresholds are read before any section runs, because runSystem and runBattery use them;
		// moving this below would make every comparison run against 0.
		ConfigReader cf = new ConfigReader();
		Log.d("StatusActivity", "Battery temp threshold "+cf.getBatteryTempThreshold());
		BATTERY_TEMP_FAIL = cf.getBatteryTempThreshold();
		Log.d("StatusActivity", "Battery level threshold "+cf.getBatteryLevelThreshold());
		BATTERY_LEVEL_FAIL = cf.getBatteryLevelThreshold();
		Log.d("StatusActivity", "Battery cycle threshold "+cf.getBatteryCyclesThreshold());
		BATTERY_CYCLE_FAIL = cf.getBatteryCyclesThreshold();
		Log.d("StatusActivity", "System load threshold "+cf.getSystemCpuLoadThreshold());
		CPU_LOAD_FAIL = cf.getSystemCpuLoadThreshold();
		Log.d("StatusActivity", "System mem threshold "+cf.getSystemFreeMemThreshold());
		FREE_PHYSICAL_FAIL = cf.getSystemFreeMemThreshold();
		Log.d("StatusActivity", "System storage threshold "+cf.getSystemFreeStorageThreshold());
		FREE_STORAGE_FAIL = cf.getSystemFreeStorageThreshold();
		Log.d("StatusActivity", "System processes threshold "+cf.getSystemProcessesThreshold());
		PROCESS_COUNT_FAIL = cf.getSystemProcessesThreshold();


		
		// A new builder per run, so sections append in exactly the call order below.
		builder = new LogBuilder();		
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
		
		// Sections switched off in the settings file still run and log above; only their flags are
		// overridden here. This must come after runBattery, which assigns batterypass both ways.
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
	}
	
	@Override
	protected void onPreExecute() {

	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
	}

	
	/**
	 * Without an adapter nothing is set, and all five items are still logged with their defaults.
	 * In the enabled branch each pass rule checks enabledpass, which is already true there.
	 */
	private void runBT()
	{
		// Get the BT adapter
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// If there is a BT adapter then we know the device supports BT
		if(mBluetoothAdapter != null)
		{
			// Check if enabled 
			if (!mBluetoothAdapter.isEnabled()) 
			{
				btenabled = "Disabled";
			}
			else
			{
				btenabled = "Enabled";
				enabledpass = true;
				
				// Get a set of currently paired devices
		        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		        
		        // Check whether any device is paired
		        if(pairedDevices.size() > 0)
		        {
		        	btstatus = "Paired";
		        	// Because enabledpass is true in this branch, a paired adapter sets statuspass
		        	// and an unpaired one leaves it false.
		        	if(enabledpass)
						statuspass = true;
		        }
		        else
		        {
		        	btstatus = "Not Paired";
		        	if(enabledpass == false)
						statuspass = true;
		        }
		        
		        // From Lollipop on, the address is read from the secure setting
		        // "bluetooth_address" instead of from the adapter.
		        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		        if(currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){
		        	address = Settings.Secure.getString(_context.getContentResolver(), "bluetooth_address");
		        }
		        else{
		        	address = mBluetoothAdapter.getAddress();
		        }		   
		        
				// With enabledpass true here, only a non-null address passes.
				if((address != null) && (enabledpass == true))
					addresspass = true;
				else if((address == null) && (enabledpass == false))
					addresspass = true;
				
				name = mBluetoothAdapter.getName();
				
				if((name != null) && (enabledpass == true))
					namepass = true;
				else if((name == null) && (enabledpass == false))
					namepass = true;
				
				
				
				// Scan modes other than these three leave discoverable at "-----".
				if (mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE)
					discoverable = "Connectable";
				else if(mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
					discoverable = "Discoverable";
				else if(mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_NONE)
					discoverable = "None";
					
				// discoverable is never null at this point, so reaching it always sets
				// discoverablepass.
				if((discoverable != null) && (enabledpass == true))
					discoverablepass = true;
			}
		}	
		
		
		// Logged on every path, including the no-adapter and disabled cases.
		builder.addItem("Enabled", btenabled);
		builder.addItem("Status", btstatus);
		builder.addItem("Address", address);
		builder.addItem("Name", name);
		builder.addItem("Discoverable", discoverable);
		
		 
	}
	
	private void runGPS()
	{		
		// A device with no GPS hardware passes all three GPS flags and logs only "Supported".
		if (!hasGPSDevice(_context)) {
			gpsenabledpass = true;
			latpass = true;
			longpass = true;
			builder.addItem("Supported", "False");
			
			
        } else {
    		mLocationManager = (LocationManager)_context.getSystemService(Context.LOCATION_SERVICE);
    		
    		// The last known fix is read only when the GPS provider is enabled; otherwise
    		// mLocation becomes null and both coordinates show "-----".
    		boolean gpsProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    		Location locationGPS = null;
    		if ( gpsProviderEnabled ) {
    			locationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);    			
    			gpsenabledpass = true;
    		}
    		
    		mLocation = locationGPS;
    		
    		// GetLat returns the interned "-----" literal when there is no fix, so this reference
    		// comparison does detect that case.
    		if(GetLat() != "-----")
    			latpass = true;
    		if(GetLong() != "-----")
    			longpass = true;
    		
    		builder.addItem("Supported", "True");
    		builder.addItem("Enabled", "" + gpsProviderEnabled);
    		builder.addItem("Longitude", GetLong());
    		builder.addItem("Latitude", GetLat());   	
        }
	}
	
	/**
	 * A phone type of NONE marks WWAN unsupported, and a READY SIM state sets WANPass. If an
	 * exception is thrown, the flags keep their values and both items are still logged.
	 */
	private void runWWAN()
	{
		try{
			TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
			{
				WANSupported = false;
			}
			else
			{
				WANSupported = true;				
			}
			
			if(tm.getSimState() == TelephonyManager.SIM_STATE_READY)
				WANPass = true;			

		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		builder.addItem("Supported", "" + WANSupported);
		builder.addItem("Connected", "" + WANPass);
		
	}
	
	private void runWLAN()
	{
		// networkInfo is the Wi-Fi entry only; its isConnected decides whether any details are
		// collected.
		ConnectivityManager connManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		WifiManager wifiManager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		// checks if Wifi is enabled
		boolean wifiEnabled = wifiManager.isWifiEnabled();
		
		if (wifiEnabled){
			enabled = "Enabled";
			
			
			if (networkInfo.isConnected()){
				
				connected = "Connected";
				connectedpass = true;
				
				ESSID = wifiInfo.getSSID();
				BSSID = wifiInfo.getBSSID();	
				
				if(BSSID != null)
					bssidpass = true;
				
				
				MAC = wifiInfo.getMacAddress();
				// The concatenation is never null, so signalpass is set whenever Wi-Fi is
				// connected.
				Signal = wifiInfo.getRssi() + "dBm";
				
				if(Signal != null)
					signalpass = true;
				
				int tempIP = wifiInfo.getIpAddress();         
				IP = String.format("%d.%d.%d.%d",(tempIP & 0xff),(tempIP >> 8 & 0xff),(tempIP >> 16 & 0xff),(tempIP >> 24 & 0xff));
				ippass = true;
			}
		}
		else
			enabled = "Disabled";
		
		
		builder.addItem("Enabled", enabled);
		builder.addItem("Connectivity", connected);
		builder.addItem("ESSID", ESSID);
		builder.addItem("BSSID", BSSID);
		builder.addItem("MAC", MAC);
		builder.addItem("Signal", Signal);
		builder.addItem("IP", IP);
		
	}

	/**
	 * GetCurrentCPU blocks for about a second. Only the since-boot average, not the instantaneous
	 * value, decides cpuPass.
	 */
	private void runSystem() 
	{		
		currentCPU = resources.GetCurrentCPU();
		avgCPU = resources.GetAvgCPU();
		
		freePhysical = resources.GetFreePhysicalMem();
		freeStorage = resources.GetFreeStorageMem();
		procCount =  resources.GetNumberOfProcesses();
		
		
		builder.addItem("Instantaneous CPU", currentCPU +"%");
		builder.addItem("Avg CPU", avgCPU +"%");
		builder.addItem("Free Memory", freePhysical+"b");
		builder.addItem("Free Storage", freeStorage+"b");
		builder.addItem("Process Count", "" + procCount);
		
		
		// The comparisons are strict: with CPU_LOAD_FAIL at 90, an average of 90 fails. Likewise,
		// free memory equal to its threshold fails.
		if(avgCPU < CPU_LOAD_FAIL)
			cpuPass = true;
		
		if(freePhysical > FREE_PHYSICAL_FAIL)
			memoryPass = true;
		
		if(freeStorage > FREE_STORAGE_FAIL)
			storagePass = true;
		
		if(procCount < PROCESS_COUNT_FAIL)
			processPass = true;
		
	}
	
	
	/**
	 * Runs a command, reads its output before waiting for it to exit, so a full pipe cannot block
	 * it, and returns the number of lines it printed. Returns 0 if the command cannot start or any
	 * exception occurs.
	 */
	public int Executer(String command)
	{
	    int counter = 0;
	    
	    
	    try 
	    {
	      Process p = Runtime.getRuntime().exec(command);

	      BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

	      String line = "";
	      
	      // count the lines of output
	      while ((line = reader.readLine()) != null) 
	      { 
	        counter ++; 
	      }
	      
	      // The output is read to its end first, so waiting here cannot stall on a full pipe.
	      p.waitFor();
	      reader.close();
	      p.destroy();
	    } 
	    catch (Exception e) 
	    {
	      e.printStackTrace();
	    }

	    return counter;
	  }
	
	
	/**
	 * Power must be initialised before its getters are read and deinitialised afterwards.
	 */
	private void runBattery() 
	{
		Power p = new Power( _context);
		p.Init();
		
		float cap = p.getmBatteryCapacity();
		int cycle = p.getmBatteryCycle();
		float temp = p.getmBatteryTemp();
		int time = p.getmEstimatedTimeRemaining();
		
		
		builder.addItem("Capacity", cap +"%");
		
		// -1 means the cycle count is unavailable; it still passes the cycle check whenever
		// BATTERY_CYCLE_FAIL is above -1.
		if(cycle == -1)
			builder.addItem("Charge Cycle Count", "n/a");
		else
			builder.addItem("Charge Cycle Count", ""+cycle);
		
		builder.addItem("Temperature", temp+" c");
		builder.addItem("Estimated Remaining Time", time + " min");
		
		// All four conditions must hold. The -50 floor rejects implausibly low temperatures, so
		// -60 fails even though it is below the temperature limit.
		if(cap > BATTERY_LEVEL_FAIL && cycle < BATTERY_CYCLE_FAIL && temp < BATTERY_TEMP_FAIL && temp > -50)
			batterypass = true;
		else
			batterypass = false;
		
		p.DeInit();
	}	
	
	
	/**
	 * Returns "-----" until runGPS stores a fix.
	 */
	public String GetLat()
	{		
		return (mLocation != null) ? "" + mLocation.getLatitude() :  "-----"; 
	}
	
	public String GetLong()
	{
		return (mLocation != null) ? "" +  mLocation.getLongitude() :  "-----"; 		
	}
	
	/**
	 * Checks for GPS hardware only, whether or not the provider is enabled.
	 */
	public boolean hasGPSDevice(Context context) {
	    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);	    
	}		

}
