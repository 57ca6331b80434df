/*
 * Checks the default Bluetooth adapter once, in onCreate, and shows its state as a list of five
 * rows with tick or error icons. The adapter queries fill the string fields and pass flags, and
 * the row-building code then reads them. When the adapter is missing or disabled, the queries are
 * skipped, so the rows keep their defaults and every flag stays false. The Up button returns to
 * the previous screen.
 */
package com.symbol.androiddiagnostics;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class bluetooth_activity extends ActionBarActivity {
	
	/**
	 * Flags start false and are only set true in the enabled branch; each one selects the tick or
	 * error icon for one row.
	 */
	private boolean enabledpass = false;
	private boolean statuspass = false;
	private boolean discoverablepass = false;
	private boolean addresspass = false;
	private boolean namepass = false;
	
	/**
	 * Placeholders shown when the adapter is missing or disabled; enabled stays empty when there
	 * is no adapter at all.
	 */
	String enabled = "";
	String status = "-----";
	String discoverable = "-----";
	String address = "-----";
	String name = "-----";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		ListView lv = (ListView) findViewById(R.id.listView1);
		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// With no adapter only the status text changes, and every row shows the error icon.
		if (mBluetoothAdapter == null) {
			status = "BT not supported";
		} else if (mBluetoothAdapter.isEnabled()) {
			enabled = "Enabled";
			enabledpass = true;
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			// Since enabledpass is already true here, status passes only when at least one device
			// is bonded; with none, the row shows Not Paired with the error icon.
			if (pairedDevices.size() > 0) {
				status = "Paired";
				if (enabledpass) statuspass = true;				
			} else {
				status = "Not Paired";
				if (!enabledpass) statuspass = true;
			}
			
			// From Lollipop on, the address is read from the secure settings key rather than from
			// the adapter.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				address = Settings.Secure.getString(getApplicationContext().getContentResolver(), "bluetooth_address");				
			}
			else address = mBluetoothAdapter.getAddress();
			
			// In this branch enabledpass is true, so the address passes exactly when it is
			// non-null; the same holds for the name below.
			if (address != null && enabledpass) addresspass = true;
			else if (address == null && !enabledpass) addresspass = true;
			
			name = mBluetoothAdapter.getName();
			
			if (name != null && enabledpass) namepass = true;
			else if (name == null && !enabledpass) namepass = true;
			
			// Scan modes other than these three leave the placeholder -----.
			if (mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE) discoverable = "Connectable"; 
			else if (mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) discoverable = "Discoverable";
			else if (mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_NONE) discoverable = "None";
			
			// discoverable starts as ----- and is never set to null, so this passes whenever
			// Bluetooth is enabled.
			if (discoverable != null && enabledpass) discoverablepass = true;			
			
		} else enabled = "Disabled";
		
		// Keys and view ids correspond by position; only firstLine, secondLine and passFailImage
		// are put into the maps.
		String[] from = {"firstLine","secondLine","firstLinePass","secondLinePass","firstLineFail","secondLineFail","passFailImage"};
	    int[] to = {R.id.firstLine, R.id.secondLine,R.id.firstLinePass, R.id.secondLinePass,R.id.firstLineFail, R.id.secondLineFail,R.id.passFailImage};
	    
	    List<HashMap<String,String>> fillMaps = new ArrayList<HashMap<String,String>>();
	    
	    HashMap<String,String> map = new HashMap<String,String>();
	    map.put("firstLine","Enabled");
	    map.put("secondLine", enabled);
	    // The icon is stored as a drawable id in string form, which SimpleAdapter parses to set
	    // the ImageView.
	    if(enabledpass)
	    	map.put("passFailImage", Integer.toString(R.drawable.tick));
	    else
	    	map.put("passFailImage", Integer.toString(R.drawable.error));			    	    
	    fillMaps.add(map);

	    map = new HashMap<String,String>();
	    map.put("firstLine","Status");
	    map.put("secondLine", status);
	    if (statuspass)
	    	map.put("passFailImage",Integer.toString(R.drawable.tick));
	    else
	    	map.put("passFailImage", Integer.toString(R.drawable.error));				    	    
	    fillMaps.add(map);
	    
	    map = new HashMap<String,String>();
	    map.put("firstLine","Connectable/Discoverable");
	    map.put("secondLine", discoverable);
	    if (discoverablepass)
	    	map.put("passFailImage",Integer.toString(R.drawable.tick));
	    else
	    	map.put("passFailImage", Integer.toString(R.drawable.error));				    	    
	    fillMaps.add(map);
	    
	    map = new HashMap<String,String>();
	    map.put("firstLine", "Address");
	    map.put("secondLine", address);
	    
	    if (addresspass)
	    	map.put("passFailImage",Integer.toString(R.drawable.tick));
	    else
	    	map.put("passFailImage", Integer.toString(R.drawable.error));				    	    
	    fillMaps.add(map);
	    
	    map = new HashMap<String,String>();
	    map.put("firstLine","Name");
	    map.put("secondLine", name);
	    
	    if (namepass)
	    	map.put("passFailImage",Integer.toString(R.drawable.tick));
	    else
	    	map.put("passFailImage", Integer.toString(R.drawable.error));				    	    
	    fillMaps.add(map);		
	    	    
		SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.layout_listview, from, to);
		lv.setAdapter(adapter);
		
		// Lock screen to landscape if ET5 
		if (Build.DEVICE.contains("ET5"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	private void testBT()
	{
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
	
}
