/*
 * Reports the Wi-Fi state once, when the screen is created, as a seven-row list. onCreate queries
 * ConnectivityManager and WifiManager, fills one string per row with a real value or "-----", sets
 * pass flags for the judged rows, and binds everything through a SimpleAdapter. The enabled state,
 * ESSID and MAC address rows carry the info icon and are never judged; the other rows show a tick
 * or an error icon. getMacAddr reads the wlan0 interface's hardware address directly.
 */
package com.symbol.androiddiagnostics;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class wlan_activity extends ActionBarActivity 
{
	
	public void onCreate(Bundle savedInstanceState) 
	{        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wlan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // All flags start false, so every judged row shows the error icon unless the connected
        // branch sets its flag.
        boolean connectedpass, bssidpass, signalpass, ippass;
        connectedpass = bssidpass = signalpass = ippass = false;    
        
		ConnectivityManager connManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);	
		WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		String wlanenabled, wlanstatus, essid, bssid, macaddress, signal, ipaddress;
		
		if (wifiManager.isWifiEnabled())
		{
			wlanenabled = "Enabled";
			
			// Connection is taken from the Wi-Fi NetworkInfo, not from wifiInfo.
			if (networkInfo.isConnected())
			{
				wlanstatus = "Connected";
				connectedpass = true;
				essid = wifiInfo.getSSID();
				bssid = wifiInfo.getBSSID();				
				if (bssid != null)
				{
					bssidpass = true;
				}
				macaddress = getMacAddr();
				signal = wifiInfo.getRssi() + " dBm";
				// signal is built by string concatenation and so is never null here; signalpass is
				// therefore set on every connected path, as is ippass below.
				if (signal != null)
				{
					signalpass = true;
				}
				int tempIP = wifiInfo.getIpAddress();
				// getIpAddress holds the first octet in the lowest byte, so octets are taken from
				// low to high: 0x0101A8C0 gives 192.168.1.1. Masking with 0xff keeps each octet in
				// 0-255 even when >> carries the sign bit in.
				ipaddress = String.format("%d.%d.%d.%d", (tempIP & 0xff),(tempIP >> 8 & 0xff),(tempIP >> 16 & 0xff),(tempIP >> 24 & 0xff));
				ippass = true;												
			}
			else
			{
				wlanstatus = "Not Connected";
				essid = "-----";
				bssid = "-----";
				// When Wi-Fi is enabled but not connected, the MAC address is still read.
				macaddress = getMacAddr();
				signal = "-----";
				ipaddress = "-----";
			}			
		}
		else
		{
			// With Wi-Fi off, even the MAC address is not read.
			wlanenabled = "Disabled";
			wlanstatus = "-----";
			essid = "-----";
			bssid = "-----";
			macaddress = "-----";
			signal = "-----";
			ipaddress = "-----";
		}	
		
        // Populate the testcase result listview 
        
        ListView lv = (ListView) findViewById(R.id.listView1);
        String[] from = { "firstLine", "secondLine" , "firstLinePass", "secondLinePass", "firstLineFail", "secondLineFail", "passFailImage"};
        int[] to = { R.id.firstLine, R.id.secondLine, R.id.firstLinePass, R.id.secondLinePass, R.id.firstLineFail, R.id.secondLineFail, R.id.passFailImage};
   	    List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

        HashMap<String, String> map = new HashMap<String, String>();
   
        /////////// Wlan enabled //////////        
        map.put("firstLine", "WLAN Enabled");		        	
        map.put("secondLine", wlanenabled);	
        map.put("passFailImage", Integer.toString(R.drawable.info));
        fillMaps.add(map);
	            	
           
	    //////// WLAN Status //////////
	    map = new HashMap<String, String>();
		map.put("firstLine", "WLAN Status");			        	
		map.put("secondLine", wlanstatus);		
		if (connectedpass == true)
	       	map.put("passFailImage", Integer.toString(R.drawable.tick));
		else
	       	map.put("passFailImage", Integer.toString(R.drawable.error));
		fillMaps.add(map);
		
	    //////// ESSID //////////
	    map = new HashMap<String, String>();
		map.put("firstLine", "ESSID");			        	
		map.put("secondLine", essid);		
		map.put("passFailImage", Integer.toString(R.drawable.info));
		fillMaps.add(map);
		
	    //////// BSSID //////////
	    map = new HashMap<String, String>();
		map.put("firstLine", "BSSID");			        	
		map.put("secondLine", bssid);		
		if (bssidpass == true)
	       	map.put("passFailImage", Integer.toString(R.drawable.tick));
		else
	       	map.put("passFailImage", Integer.toString(R.drawable.error)); 		
		fillMaps.add(map);
	    
	    //////// MAC Address //////////
	    map = new HashMap<String, String>();
		map.put("firstLine", "MAC Address");			        	
		map.put("secondLine", macaddress);			
		map.put("passFailImage", Integer.toString(R.drawable.info));
		fillMaps.add(map);   	
	    
	    ///////// Signal //////////
	    map = new HashMap<String, String>();
		map.put("firstLine", "Signal");			        	
		map.put("secondLine", signal);		
		if (signalpass == true)
	       	map.put("passFailImage", Integer.toString(R.drawable.tick));
		else
	       	map.put("passFailImage", Integer.toString(R.drawable.error));
		fillMaps.add(map);
	    
	    //////// IP Address //////////
	    map = new HashMap<String, String>();
		map.put("firstLine", "IP Address");			        	
		map.put("secondLine", ipaddress);		
		if (ippass == true)
	       	map.put("passFailImage", Integer.toString(R.drawable.tick));
		else
	       	map.put("passFailImage", Integer.toString(R.drawable.error));
		fillMaps.add(map);
	    
	    // Each row's passFailImage is a drawable id as a string, which SimpleAdapter turns back
	    // into an image resource; keys a row lacks bind as empty text.
	    SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.layout_listview, from, to);
	    lv.setAdapter(adapter);
	    
	    if (Build.DEVICE.contains("ET5"))
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    
	}
	
   public boolean onOptionsItemSelected(MenuItem item) 
   {
       switch (item.getItemId()) 
       {
           case android.R.id.home:
               onBackPressed();
               return true;
           default:
               return super.onOptionsItemSelected(item);
       }
   }
   
   /**
    * Returns the wlan0 hardware address as lowercase hex bytes joined by colons. It returns ""
    * when no interface named wlan0 (compared ignoring case) exists, when it has no hardware
    * address, or when enumeration throws.
    */
   public static String getMacAddr() 
   {
       try 
       {
           List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
           for (NetworkInterface nif : all) 
           {
        	   if(!nif.getName().equalsIgnoreCase("wlan0")) continue;

               byte[] macBytes = nif.getHardwareAddress();
               if (macBytes == null) 
               {
                   return "";
               }

               StringBuilder res1 = new StringBuilder();
               for (byte b : macBytes) 
               {
                  // b & 0xFF turns a negative byte into 0-255, so -1 becomes ff; toHexString does
                  // not pad, so a byte of 0x0a is written as a, not 0a.
                  res1.append(Integer.toHexString(b & 0xFF) + ":");
               }

               if (res1.length() > 0) 
               {
                   // Drops the colon left after the last byte; an empty address array leaves the
                   // builder empty and returns "".
                   res1.deleteCharAt(res1.length() - 1);
               }
               return res1.toString();
           }
       } catch (Exception ex) 
       {
       }
       return "";
   }
   
   
}
