/*
 * Lets the user choose which diagnostic tests run (battery, bluetooth, gps, wwan, wlan, system)
 * using six check boxes. The choices are kept as name=0/1 lines in selfdiagnosticsettings.txt in
 * the SelfDiagnostics folder on external storage. On creation the file is parsed into the rantests
 * map, and the map decides which boxes are checked. Save, after a Yes confirmation, writes the box
 * states back to that file. Restore Defaults copies selfdiagnosticsettings_default.txt over it,
 * first creating that file with fixed values if it cannot be read, and then resets the map and the
 * boxes.
 */
package com.symbol.androiddiagnostics;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

public class settings_activity extends ActionBarActivity
{
	
	/**
	 * Maps each test name to the flag parsed from a settings file; displaySettings shows 1 as
	 * checked and any other value as unchecked. Names are never filled in on their own, so the map
	 * stays empty when the file cannot be read.
	 */
	Hashtable<String, Integer> rantests = new Hashtable();
	
	public void onCreate(Bundle savedInstanceState) 
	{        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
    	Button save = (Button)findViewById(R.id.save_button);
    	save.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v) 
    		{
    			// The file is written only from the dialog's positive button; Cancel, or
    			// dismissing the dialog, leaves it as it was.
    			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
    			{
    			    @Override
    			    public void onClick(DialogInterface dialog, int which) 
    			    {
    			        switch (which)
    			        {
    			        case DialogInterface.BUTTON_POSITIVE:
    			        	saveSettings();
    			        	break;	            

    			        case DialogInterface.BUTTON_NEGATIVE:
    			        	break;
    			        }
    			    }
    			};
    			AlertDialog.Builder builder = new AlertDialog.Builder(settings_activity.this);
    			builder.setMessage("Are you sure you want to save?").setPositiveButton("Yes", dialogClickListener)
    			    .setNegativeButton("Cancel", dialogClickListener).show();			
    		}
    	});
    	
    	Button defaults = (Button)findViewById(R.id.defaults_button); 
    	defaults.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v) 
    		{
    			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
    			{
    			    @Override
    			    public void onClick(DialogInterface dialog, int which) 
    			    {
    			        switch (which)
    			        {
    			        case DialogInterface.BUTTON_POSITIVE:
    			        	restoreDefaults();
    			        	break;            

    			        case DialogInterface.BUTTON_NEGATIVE:
    			        	break;
    			        }
    			    }
    			};
    			AlertDialog.Builder builder = new AlertDialog.Builder(settings_activity.this);
    			builder.setMessage("Are you sure you want to restore test defaults?").setPositiveButton("Yes", dialogClickListener)
    			    .setNegativeButton("Cancel", dialogClickListener).show();
    		}
    	});
    	
    	// Save and Restore Defaults write into SelfDiagnostics, and FileWriter cannot create it.
    	new File(Environment.getExternalStorageDirectory(), "/SelfDiagnostics/").mkdirs();
    	
    	// The map must be filled before displaySettings runs; if the settings file is missing, the
    	// boxes keep their layout state because displaySettings stops at its first lookup.
    	readSettings();
    	displaySettings();
    	
    	// Devices whose name contains ET5 are locked to landscape.
    	if (Build.DEVICE.contains("ET5"))
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    
   }
   
   @Override 
   public void onBackPressed() 
   {
	      super.onBackPressed(); 
   } 
   
   private void restoreDefaults()
   {
	   	// Starts from an empty map so values parsed from the default file are not mixed with the
	   	// current ones.
	   	rantests.clear();
	    File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(sdcard, "/SelfDiagnostics/selfdiagnosticsettings_default.txt");
	    StringBuilder text = new StringBuilder();
	    
	    try 
	    {
	        // Each line of the default file is copied into text with a \n line end and is also
	        // parsed into the map, so text becomes the new content of the settings file.
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        String line;

	        while ((line = br.readLine()) != null) 
	        {
	            text.append(line);
	            text.append('\n');
	            readSetting(line);
	        }	         
	        br.close();	
	    }	    
	    catch (IOException e) 
	    {
	    	// Reached when the default file cannot be opened or read. The file is then written
	    	// with battery and system on and the other four tests off, and the same lines are
	    	// appended to text so the settings file receives them too.
	    	String toWrite = "battery=1\r\n" + "bluetooth=0\r\n" + "gps=0\r\n" + "wwan=0\r\n" + "wlan=0\r\n" + "system=1\r\n";
	    	File sdcardResult = Environment.getExternalStorageDirectory();
			File fileResult = new File(sdcardResult, "/SelfDiagnostics/selfdiagnosticsettings_default.txt");			
			 try 
			 {
		            //Reference to filewriter, to write the text
					
					FileWriter fw = new FileWriter(fileResult.getAbsoluteFile());
					
		            //Reference to BufferedWriter to write entire string data
		            BufferedWriter bw = new BufferedWriter(fw);          
		            bw.write(toWrite);
		            bw.close();
		     }
			 catch (IOException e1) 
			 {
		            e1.printStackTrace();
		     }	    	
	    	
	    	text.append("battery=1\r\n" + "bluetooth=0\r\n" + "gps=0\r\n" + "wwan=0\r\n" + "wlan=0\r\n" + "system=1\r\n");
	    }	
	    	    
	    File sdcardResult = Environment.getExternalStorageDirectory();
		// FileWriter truncates the existing settings file, so after this write it holds exactly
		// the gathered text; a write failure is only printed.
		File fileResult = new File(sdcardResult, "/SelfDiagnostics/selfdiagnosticsettings.txt");			
		try 
		{
	            //Reference to filewriter, to write the text
				
				FileWriter fw = new FileWriter(fileResult.getAbsoluteFile());
				
	            //Reference to BufferedWriter to write entire string data
	            BufferedWriter bw = new BufferedWriter(fw);          
	            bw.write(text.toString());
	            bw.close();
	     }
		 catch (IOException e) 
		 {
	            e.printStackTrace();
	     }	    	
	   
		 // The map is reset to fixed values whatever the default file held, so the boxes shown
		 // afterwards reflect battery=1, system=1 and 0 for the rest, even when the file just
		 // written differs.
		 rantests.clear();   
		 
		 rantests.put("battery",1); 
		 rantests.put("system",1); 
		 rantests.put("gps",0); 
		 rantests.put("bluetooth",0); 
		 rantests.put("wlan",0);
		 rantests.put("wwan",0);
		 
		 // Every box is cleared first; displaySettings then checks only the names whose value is
		 // 1.
		 CheckBox box = (CheckBox)findViewById(R.id.wwan_box);
		 box.setChecked(false);	
		 box = (CheckBox)findViewById(R.id.wlan_box);
		 box.setChecked(false);			
		 box = (CheckBox)findViewById(R.id.bluetooth_box);
		 box.setChecked(false);			
		 box = (CheckBox)findViewById(R.id.battery_box);
		 box.setChecked(false);
		 box = (CheckBox)findViewById(R.id.system_box);
		 box.setChecked(false);
		 box = (CheckBox)findViewById(R.id.gps_box);
		 box.setChecked(false);
		 
		 displaySettings();  
   }
   
   /**
    * Parses the current settings file into the map without clearing it first, so a name absent
    * from the file keeps any earlier value; a missing or unreadable file is ignored.
    */
   private void readSettings()
   {	     
	    File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(sdcard, "/SelfDiagnostics/selfdiagnosticsettings.txt");
	    
	    try 
	    {
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        String line;

	        while ((line = br.readLine()) != null) 
	        {
	            readSetting(line);
	        }	         
	        br.close();	
	    }	
	    catch (IOException e) 
	    {
	    }
   }
   
   /**
    * Puts one name=integer line into rantests. A line without "=" or with a non-number is
    * skipped, as in ConfigReader.
    */
   private void readSetting(String line)
   {
	   // Only the first two pieces of the split are used: "gps=1" puts gps→1 and "a=1=2" puts a→1.
	   // "gps" alone throws ArrayIndexOutOfBoundsException and "gps= 1" throws
	   // NumberFormatException, and the catch swallows both.
	   try 
	   {
		   String[] parts = line.split("=");
		   String part1 = parts[0]; 
		   String part2 = parts[1]; 
		   rantests.put(part1,Integer.parseInt(part2));	    		
	   }
	   catch (RuntimeException e) 
	   {
	   }
   }
   
   private void displaySettings()
   {
	   try
	   {
		   // Each lookup unboxes the stored Integer. A name absent from the map throws
		   // NullPointerException, which the catch prints, leaving that box and every later one
		   // (in the order battery, gps, system, wlan, wwan, bluetooth) unchanged.
		   if (rantests.get("battery") == 1)
			   ((CheckBox)findViewById(R.id.battery_box)).setChecked(true);
		   else
			   ((CheckBox)findViewById(R.id.battery_box)).setChecked(false);
	   
		   if (rantests.get("gps") == 1)
			   ((CheckBox)findViewById(R.id.gps_box)).setChecked(true);
		   else
			   ((CheckBox)findViewById(R.id.gps_box)).setChecked(false);
	   
		   if (rantests.get("system") == 1)
			   ((CheckBox)findViewById(R.id.system_box)).setChecked(true);
		   else
			   ((CheckBox)findViewById(R.id.system_box)).setChecked(false);
	   
		   if (rantests.get("wlan") == 1)
			   ((CheckBox)findViewById(R.id.wlan_box)).setChecked(true);
		   else
			   ((CheckBox)findViewById(R.id.wlan_box)).setChecked(false);
	   
		   if (rantests.get("wwan") == 1)
			   ((CheckBox)findViewById(R.id.wwan_box)).setChecked(true);
		   else
			   ((CheckBox)findViewById(R.id.wwan_box)).setChecked(false);
	   
		   if (rantests.get("bluetooth") == 1)
			   ((CheckBox)findViewById(R.id.bluetooth_box)).setChecked(true);
		   else
			   ((CheckBox)findViewById(R.id.bluetooth_box)).setChecked(false);
	   }	       	   
	   catch (Exception e)
	   {
		   e.printStackTrace();
	   }   
   }
   
   /**
    * Builds the file content only from the six boxes and does not update the map. With only
    * battery and gps checked, the text is battery=1, bluetooth=0, gps=1, wwan=0, wlan=0, system=0,
    * each followed by \r\n.
    */
   private void saveSettings()
   {
	 //Save Setting file again
       CheckBox btbox = (CheckBox)findViewById(R.id.bluetooth_box);
       CheckBox gpsbox = (CheckBox)findViewById(R.id.gps_box);
	   CheckBox systembox = (CheckBox)findViewById(R.id.system_box);
	   CheckBox wwanbox = (CheckBox)findViewById(R.id.wwan_box);
	   CheckBox wlanbox = (CheckBox)findViewById(R.id.wlan_box);
	   CheckBox batterybox = (CheckBox)findViewById(R.id.battery_box);
       
	   int bt,gps,wwan,wlan,system,battery;
	   
	   if (btbox.isChecked())
		   bt = 1;
	   else
		   bt = 0;
	   
	   if (gpsbox.isChecked())
		   gps = 1;
	   else
		   gps = 0;
	   
	   if (wwanbox.isChecked())
		   wwan = 1;
	   else
		   wwan = 0;
	   
	   if (wlanbox.isChecked())
		   wlan = 1;
	   else
		   wlan = 0;
	   
	   if (systembox.isChecked())
		   system = 1;
	   else
		   system = 0;
	  
	   if (batterybox.isChecked())
		   battery = 1;
	   else
		   battery = 0;
	   

	   // The order and the \r\n line ends match the default text in restoreDefaults; readSetting
	   // does not depend on order, since it parses each line on its own.
	   String toWrite = "battery=" + battery + "\r\n" + "bluetooth=" + bt + "\r\n" + "gps=" + gps + "\r\n" + "wwan=" + wwan + "\r\n" + "wlan=" + wlan + "\r\n" + "system=" + system + "\r\n";
	   
	   File sdcard = Environment.getExternalStorageDirectory();
	   File file = new File(sdcard, "/SelfDiagnostics/selfdiagnosticsettings.txt");
	   	   	
		 // Any existing file is overwritten; an IOException is only printed, so the user gets no
		 // notice of a failed save.
		 try 
		 {
	            //Reference to filewriter, to write the text
				
				FileWriter fw = new FileWriter(file.getAbsoluteFile());
				
	            //Reference to BufferedWriter to write entire string data
	            BufferedWriter bw = new BufferedWriter(fw);          
	            bw.write(toWrite);
	            bw.close();
	     }
		 catch (IOException e) 
		 {
	            e.printStackTrace();
	     }		
   }
     
  
   public boolean onOptionsItemSelected(MenuItem item) 
   {
       switch (item.getItemId()) 
       {
           // The action bar's up button behaves like Back and closes this screen.
           case android.R.id.home:
               onBackPressed();
               return true;
           default:
               return super.onOptionsItemSelected(item);
       }
   }
}
