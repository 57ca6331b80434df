/*
 * Shows a one-time snapshot of battery health in a list. onCreate registers a receiver for the
 * battery-changed broadcast, which is sticky, so the current battery state arrives soon after
 * registration. The receiver checks level, temperature and charge cycles against thresholds from
 * ConfigReader and formats these and other extras into rows. It then binds the rows to the list
 * and unregisters itself, so later broadcasts do not rebuild the list. The Up button returns to
 * the previous screen.
 */
package com.symbol.androiddiagnostics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class battery_activity extends ActionBarActivity {

	/**
	 * Pass flags start false and are only ever set to true, never reset; each one picks the tick
	 * or error icon for its row.
	 */
	private boolean capacitypass = false;
	private boolean temppass = false;
	private boolean cyclepass = false;
	
	public static final String BATTERY_STATE_CHANGED_INTENT = "android.intent.action.BATTERY_CHANGED";

	/**
	 * Handles a single battery broadcast: after building the list it unregisters itself, so only
	 * the first intent delivered after registration is shown.
	 */
	private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BATTERY_STATE_CHANGED_INTENT.equals(intent.getAction())) {

				ConfigReader cf = new ConfigReader();
				
				
				// Level is a percentage compared strictly, e.g. 85 passes against a threshold of
				// 80 but 80 does not.
				if (intent.getIntExtra("level", -1) > cf.getBatteryLevelThreshold()) capacitypass = true;
				
				// Temperature arrives in tenths of a degree Celsius and integer division drops the
				// fraction, so 355 becomes 35; it passes only when below the threshold and above
				// -30. A missing extra gives -1, which divides to 0.
				if ((intent.getIntExtra("temperature", -1) / 10) < cf.getBatteryTempThreshold() && (intent.getIntExtra("temperature", -1) / 10) > -30) temppass = true;
							
				// A missing cycle extra yields -1, which is then compared like any other count.
				if (intent.getIntExtra("cycle", -1) < cf.getBatteryCyclesThreshold()) cyclepass = true;		
				
					String battLevel = String.valueOf(intent.getIntExtra("level", -1)) + "%";					
					// Float division keeps the tenths for display, e.g. 355 is shown as 35.5° C.
					String battTemp = String.valueOf(((float)intent.getIntExtra("temperature", -1) / 10)) + "\u00B0 C";
					// Voltage arrives in millivolts; 4150 is shown as 4.15 V.
					String battVoltage = String.valueOf(((float)intent.getIntExtra("voltage", -1) / 1000)) + " V";
					
					String chargingStatus = null;
					switch (intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)) {
					  case BatteryManager.BATTERY_STATUS_FULL:
						  chargingStatus = "Full";
					    break;
					  case BatteryManager.BATTERY_STATUS_CHARGING:
						  chargingStatus= "Charging";
					    break;
					  case BatteryManager.BATTERY_STATUS_DISCHARGING:
						  chargingStatus = "Discharging";
					    break;
					  case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						  chargingStatus= "Not Charging";
					    break;
					  default:
						  chargingStatus= "Unknown";
					}
										
					String batterySource = "";
					// There is no default case, so any plugged value other than 0, AC or USB
					// leaves the source as an empty string.
					switch (intent.getIntExtra("plugged", 0)) {
			          case 0:
			        	  batterySource = "Battery Power";
			              break;
			          case BatteryManager.BATTERY_PLUGGED_AC:
			        	  batterySource = "AC Power";
			              break;
			          case BatteryManager.BATTERY_PLUGGED_USB:
			        	  batterySource = "USB Power";
			              break;				            
			      } 

					// Bundle.getInt returns 0 when the extra is absent, which gives 0 V.
					String backupVoltage = intent.getExtras().getInt("bkvoltage") + " V";
										
					String manufactureDate = null;
					// Any exception while reading the manufacture date is swallowed, and the row
					// then gets a null value.
					try {manufactureDate = intent.getExtras().getString("mfd");} catch(Exception e){}
					// Read with -1 as the default so that an absent count can be turned into n/a
					// below.
					String chargeCycleCount = "" + intent.getExtras().getInt("cycle", -1);					
								
					ListView lv = (ListView) findViewById(R.id.listView1);
					
					// Keys and view ids correspond by position; only firstLine, secondLine and
					// passFailImage are ever put into the maps, so the other views in the row
					// layout get no data from them.
					String[] from = {"firstLine","secondLine","firstLinePass","secondLinePass","firstLineFail","secondLineFail","passFailImage"};
				    int[] to = {R.id.firstLine, R.id.secondLine,R.id.firstLinePass, R.id.secondLinePass,R.id.firstLineFail, R.id.secondLineFail,R.id.passFailImage};
				    
				    List<HashMap<String,String>> fillMaps = new ArrayList<HashMap<String,String>>();
				    				    
				    HashMap<String,String> map = new HashMap<String,String>();
				    map.put("firstLine","Battery Level");
				    map.put("secondLine",battLevel);
				    // The icon is stored as a drawable id in string form; SimpleAdapter binds a
				    // numeric string to an ImageView by parsing it as a resource id.
				    if (capacitypass) 
				    	map.put("passFailImage",Integer.toString(R.drawable.tick));
				    else
				    	map.put("passFailImage",Integer.toString(R.drawable.error));				    	    		    	
				    fillMaps.add(map);
				    
				    map = new HashMap<String,String>();
				    map.put("firstLine", "Battery Voltage");
				    map.put("secondLine",battVoltage);				    
				    // Informational rows use the info icon and have no pass or fail test.
				    map.put("passFailImage",Integer.toString(R.drawable.info));
				    fillMaps.add(map);

				    map = new HashMap<String,String>();
				    map.put("firstLine", "Status");
				    map.put("secondLine",chargingStatus);				    
				    map.put("passFailImage",Integer.toString(R.drawable.info));
				    fillMaps.add(map);					
					
					map = new HashMap<String,String>();
				    map.put("firstLine", "Power Source");
				    map.put("secondLine",batterySource);				    
				    map.put("passFailImage",Integer.toString(R.drawable.info));
				    fillMaps.add(map);					
					
					map = new HashMap<String,String>();
				    map.put("firstLine","Temperature");
				    map.put("secondLine",battTemp);
				    if (temppass)
				    	map.put("passFailImage",Integer.toString(R.drawable.tick));
				    else 
				    	map.put("passFailImage",Integer.toString(R.drawable.error));				    	    
				    fillMaps.add(map);
				    
				    // If values can't be retrieved they are set to -1. Change to not available
				    if (chargeCycleCount.equals("-1")) chargeCycleCount = "n/a";
				     
				    map = new HashMap<String,String>();
				    map.put("firstLine","Charge Cycles");
				    map.put("secondLine",chargeCycleCount);
				    if (cyclepass) 
				    	map.put("passFailImage",Integer.toString(R.drawable.tick));
				    else 
				    	map.put("passFailImage",Integer.toString(R.drawable.error));		
				    fillMaps.add(map);
				    				    
				    map = new HashMap<String,String>();
				    map.put("firstLine", "Backup Battery Voltage");
				    map.put("secondLine",backupVoltage);				    
				    map.put("passFailImage",Integer.toString(R.drawable.info));
				    fillMaps.add(map);
				    
				    map = new HashMap<String,String>();
				    map.put("firstLine", "Manufacture Date");
				    map.put("secondLine",manufactureDate);				    
				    map.put("passFailImage",Integer.toString(R.drawable.info));
				    fillMaps.add(map);    
					
					// A new adapter replaces the list contents each time this branch runs.
					SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), fillMaps, R.layout.layout_listview, from, to);
					lv.setAdapter(adapter);				
				
			} else {
				// Other actions are only logged, but the receiver is still unregistered below.
				Log.e("androidselftest", "Unhandled Intent Received");
			}
			// Unregistering here ends the subscription after the first delivery, whichever branch
			// ran.
			context.unregisterReceiver(batteryInfoReceiver);
		}

	}; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Because the battery broadcast is sticky, registering makes the receiver run with the
		// current state soon after onCreate, and that run fills the list.
		registerReceiver(batteryInfoReceiver, new IntentFilter(
				BATTERY_STATE_CHANGED_INTENT));
		
		// Lock screen to landscape if ET5 
		if (Build.DEVICE.contains("ET5"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
	}
	
	/**
	 * The Up arrow enabled in onCreate acts like the back button; other items go to the default
	 * handling.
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

}
