/*
 * Shows a screen of wireless WAN details. After a one-second delay it asks the WAN helper whether
 * WWAN is supported and, if it is, fills a list with SIM state, network type, signal strength,
 * phone number and device ID rows, each with a tick, error or info icon. onCreate must run first,
 * since it creates the shared static WAN helper and stores the TelephonyManager that the static
 * getters on this class read. A refresh button, wired only when WWAN is supported, rebuilds the
 * list from fresh helper calls. The static getters turn TelephonyManager data-state and
 * network-type codes into display names.
 */
package com.symbol.androiddiagnostics;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class wwan_activity extends ActionBarActivity {
	
	/**
	 * Created anew in each onCreate and held statically, so it refers to the helper built by the
	 * most recently created activity.
	 */
	public static WAN wan;  
	/**
	 * Set by updateWANInfo from WAN.wanSupported() and decides whether the list and the refresh
	 * listener are set up at all.
	 */
	private boolean wanSupported;
	/**
	 * Null until onCreate assigns it, and every static getter below dereferences it.
	 */
	private static TelephonyManager telephonyManager = null;
	private static SignalStrength signalStrength;
	private boolean statepass = false, signalpass = false, phonenumberpass = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wwan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wan = new WAN(this);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
  
        // Declared final so the delayed runnable can hide it once the list has been built.
        final ProgressBar progress = (ProgressBar)findViewById(R.id.progressBar1);
        progress.setVisibility(ProgressBar.VISIBLE);
        
        // Devices whose Build.DEVICE name contains ET5 are locked to landscape.
        if(Build.DEVICE.contains("ET5")) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
        
        // Give the radio a moment before reading its state
        Handler handler = new Handler();
		// The Handler is created on the UI thread in onCreate, so this runnable also runs on the
		// UI thread and may touch views directly.
		Runnable r = new Runnable() {
			@Override
			public void run() {
		
			updateWANInfo();
			progress.setVisibility(ProgressBar.INVISIBLE);
			}
		};
		
		// Until this fires about 1000 ms later, the progress bar stays visible and the list stays
		// empty.
		handler.postDelayed(r, 1000);
    }
    
    /**
     * Queries the helper once per row, puts each answer into its own map and hands the five maps
     * to a SimpleAdapter, so each map becomes one list row in insertion order.
     */
    public void updateWANInfo() {
        if (WAN.wanSupported()) {
        	wanSupported = true;
        	((TextView) findViewById(R.id.supported)).setText("WWAN Supported");
        }
        else {
        	wanSupported = false;
        	((TextView) findViewById(R.id.supported)).setText("WWAN NOT Supported");
        }
        
        if(wanSupported) {
        	
        	ListView lv = (ListView) findViewById(R.id.listView1);
    		// The seven keys pair by position with the seven view ids in layout_listview, but the
    		// rows built below only fill firstLine, secondLine and passFailImage.
    		String[] from = { "firstLine", "secondLine", "firstLinePass", "secondLinePass", "firstLineFail", "secondLineFail", "passFailImage" };
    		int[] to = { R.id.firstLine, R.id.secondLine, R.id.firstLinePass,
    				R.id.secondLinePass, R.id.firstLineFail, R.id.secondLineFail, R.id.passFailImage };
    		
    		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
    		
    		HashMap<String, String> map = new HashMap<String, String>();
    		  		
      		map.put("firstLine", "SIM State");
      		map.put("secondLine", wan.getWANState());
      		// Only the exact string Ready from the helper earns a tick; any other value, including
      		// a different casing, shows the error icon.
      		if(wan.getWANState().equals("Ready")){
      			// Drawable ids are stored as decimal strings because SimpleAdapter parses a String
      			// bound to an ImageView as an image resource id.
      			map.put("passFailImage", Integer.toString(R.drawable.tick));
      		}
      		else{
      			map.put("passFailImage", Integer.toString(R.drawable.error));
      		}
      		fillMaps.add(map);
      		
      		map = new HashMap<String, String>();
      		
      		map.put("firstLine", "WAN Type");
      		map.put("secondLine", wan.getNetworkType());
      		map.put("passFailImage", Integer.toString(R.drawable.info));
      		fillMaps.add(map);
      		
      		map = new HashMap<String, String>();
      		
      		map.put("firstLine", "Signal Strength");
      		int str = wan.getSignalStrength();
      		// A reading of exactly 85 is shown as unknown; any other value gets a dBm suffix, so
      		// -97 becomes -97dBm.
      		if (str == 85){
      			map.put("secondLine", "unknown");
      		}
      		
      		else{
      			map.put("secondLine", str + "dBm");
      		}
      		map.put("passFailImage", Integer.toString(R.drawable.info));
      		fillMaps.add(map);
      		      		
      		map = new HashMap<String, String>();
      		
      		map.put("firstLine", "Phone Number");
      		String phonenumb = wan.getPhoneNumber();
      		// A null number from the helper is replaced with Unknown so the row is never blank.
      		if (phonenumb == null){
      			phonenumb = "Unknown";
      		}
      		map.put("secondLine", phonenumb);
      		map.put("passFailImage", Integer.toString(R.drawable.info));
      		fillMaps.add(map);
      		      		
      		map = new HashMap<String, String>();
      		
      		map.put("firstLine", "Device ID");
      		map.put("secondLine", wan.getDeviceID());
      		map.put("passFailImage", Integer.toString(R.drawable.info));
      		fillMaps.add(map);		
      		
    		SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.layout_listview, from, to);
    		lv.setAdapter(adapter);
    		
    		// This code attaches the click listener only on the supported path.
    		Button refresh_button = (Button) findViewById(R.id.button9);
    		
    		refresh_button.setOnClickListener(new View.OnClickListener() {
    				@SuppressWarnings("deprecation")
					@Override
                
                public void onClick(View v) {		    		  
    						ListView lv = (ListView) findViewById(R.id.listView1);
    				        // Only firstLine and secondLine are bound here, so the passFailImage
    				        // values placed in each map below are not applied by this adapter.
    				        String[] from = { "firstLine", "secondLine"};
    				        int[] to = { R.id.firstLine, R.id.secondLine};
    				        List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
    				        
    				        HashMap<String, String> map = new HashMap<String, String>();
    				        
    				        map.put("firstLine", "WAN State");
    				        map.put("secondLine", wan.getWANState());
    				        // Tick when the helper reports one of the four lower-case states
    				        // connected, connecting, disconnected or suspended; any other string
    				        // gets the error icon.
    				        if(!((wan.getWANState().equals("connected")) || (wan.getWANState().equals("connecting")) || (wan.getWANState().equals("disconnected")) || (wan.getWANState().equals("suspended")))) {
    				          map.put("passFailImage", Integer.toString(R.drawable.error));
    				        }
    				        else {
    				        	map.put("passFailImage", Integer.toString(R.drawable.tick));
    				        }
    				        fillMaps.add(map);
    				        
    				        map = new HashMap<String, String>();
    				        
    				        map.put("firstLine", "WAN Type");
    				        map.put("secondLine", wan.getNetworkType());
    				        map.put("passFailImage", Integer.toString(R.drawable.info));
    				        fillMaps.add(map);
    				        
    				        map = new HashMap<String, String>();
    				        
    				        map.put("firstLine", "Signal Strength");
    				        // Same rule as the first build: 85 shows as unknown, any other value
    				        // gets a dBm suffix.
    				        map.put("secondLine", wan.getSignalStrength() == 85 ? "unknown" : wan.getSignalStrength() + "dBm");
    				        map.put("passFailImage", Integer.toString(R.drawable.info));
    				        fillMaps.add(map);
    				        
    				        map = new HashMap<String, String>();
    				        
    				        map.put("firstLine", "Phone Number");
    				        // Unlike the first build, the number is passed through as returned,
    				        // without the null check.
    				        map.put("secondLine", wan.getPhoneNumber());
    				        map.put("passFailImage", Integer.toString(R.drawable.info));
    				        fillMaps.add(map);
    				        
    				        map = new HashMap<String, String>();
    				        
    				        map.put("firstLine", "Device ID");
    				        map.put("secondLine", wan.getDeviceID());
    				        map.put("passFailImage", Integer.toString(R.drawable.info));
    				        fillMaps.add(map);
    				        
    				        SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), fillMaps, R.layout.layout_listview, from, to);
    				        lv.setAdapter(adapter);
    					}
                });
    	}
    	
    } 
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate acts as Back and reports the item as handled; every
        // other item goes to the superclass.
        boolean rValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                rValue=true; 
                break;

            default:
                rValue=super.onOptionsItemSelected(item);
        }
        return rValue;
    }
        
    //Gets connection status (Connected, Disconnected, Connecting, Suspended)
    public static String getWANState() {
    	// Starts empty, so a data state matching none of the four constants is returned as an
    	// empty string.
    	String dataStatus = "";
    	int dataState = telephonyManager.getDataState();
    	if (dataState == telephonyManager.DATA_CONNECTED){
    		dataStatus = "Connected";
    	} else if (dataState == telephonyManager.DATA_DISCONNECTED){
    		dataStatus = "Disconnected";
    	} else if (dataState == telephonyManager.DATA_SUSPENDED){
    		dataStatus = "Suspended";
    	} else if (dataState == telephonyManager.DATA_CONNECTING){
    		dataStatus = "Connecting";
    	}
    	return dataStatus;
    }
    
    //Gets network type name
    public static String getNetworkType() {
    	// Passes the raw TelephonyManager code to the private lookup below.
    	return getNetworkType(telephonyManager.getNetworkType());
    }
    
    //Gets Phone Number
    public static String getPhoneNumber() {
    	return telephonyManager.getLine1Number();
	}

    //Gets Device ID
    public static String getDeviceID() {
    	return telephonyManager.getDeviceId();
	}
    
    //Returns Network Type
    //(Unknown, GPRS, EDGE, UMTS, CDMA, EVDO_0, EVDO_A, 1xRTT, HSDPA, HSUPA, HSPA, IDEN, EVDO_B, LTE, EHRPD, HSPAP) 
    @SuppressWarnings("deprecation")
	private static String getNetworkType(int type) {
    	// The array index equals the network-type code, so the code picks the name directly: 13
    	// gives LTE and 0 gives Unknown.
    	String network[] = {"Unknown", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A", 
    	"1xRTT", "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE", "EHRPD", "HSPAP"};
    	String found;
    	// Codes outside 0 to 15, such as 20, fall back to Not Found instead of indexing past the
    	// array.
    	if(type >= 0 && type <= 15) {
    		found = network[type];
    	}
    	else {
    		found = "Not Found";
    	}
    	return found;
    }
    
}
