package com.symbol.androiddiagnostics;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Per-section on/off flags read from SelfDiagnostics/selfdiagnosticsettings.txt on external
 * storage. Each line is key=value, and only 1 enables a section.
 */
public class TestSettings {
	
	Hashtable<String, Integer> rantests = new Hashtable<String, Integer>();
	
	public TestSettings()
	{
		// Defaults are written first, so the read below finds a file whenever that write
		// succeeded.
		checkForExistingSettings();
		
		File sdcard = Environment.getExternalStorageDirectory();
	 
		//Get the text file
		File file = new File(sdcard,"/SelfDiagnostics/selfdiagnosticsettings.txt");
	 
		//Read text from file
		try {
		    BufferedReader br = new BufferedReader(new FileReader(file));
		    String line;
	 
		    while ((line = br.readLine()) != null) {
			    // A line without "=" or with a non-numeric value is skipped, as in ConfigReader.
			    // For duplicate keys the last value wins.
			    try {
				    String [] parts = line.split("=");
				    
				    String part1 = parts[0]; // Should store battery, bluetooth, gps, wlan, wwan, system
				    String part2 = parts[1]; // Should store 1 or 0 (Did the user want it to run or not)
				    
				    rantests.put(part1, Integer.parseInt(part2));
			    }
			    catch (RuntimeException e) {
			    }
		    }		    
		    
		    br.close();
		    
		}
		catch (IOException e) {
		}
		
	}
	
	/**
	 * A missing key counts as 0, so that section is off.
	 */
	public boolean GPSEnabled()
	{
		int test = rantests.containsKey("gps") ? rantests.get("gps") : 0;		
		return test == 1;		
	}
	
	public boolean WLANEnabled()
	{
		int test = rantests.containsKey("wlan") ? rantests.get("wlan") : 0;		
		return test == 1;		
	}

	public boolean WWANEnabled()
	{
		int test = rantests.containsKey("wwan") ? rantests.get("wwan") : 0;		
		return test == 1;		
	}
	
	public boolean BTEnabled()
	{
		int test = rantests.containsKey("bluetooth") ? rantests.get("bluetooth") : 0;		
		return test == 1;		
	}
	
	public boolean BatteryEnabled()
	{
		int test = rantests.containsKey("battery") ? rantests.get("battery") : 0;		
		return test == 1;		
	}
	
	public boolean SystemEnabled()
	{
		int test = rantests.containsKey("system") ? rantests.get("system") : 0;		
		return test == 1;		
	}
	
	public void checkForExistingSettings()
	{
		boolean writeDefaults = false;
		
		File sdcard = Environment.getExternalStorageDirectory();
	 
		//Get the text file
		File file = new File(sdcard,"/SelfDiagnostics/selfdiagnosticsettings.txt");
	 
		//Check whether the file can be opened
		try {
		    BufferedReader br = new BufferedReader(new FileReader(file));
		    
		    br.close();
		}
		catch (Exception e) {
			writeDefaults = true;
		}
		
		// The defaults enable only battery and system. FileWriter cannot create the SelfDiagnostics
		// directory, so it is made first.
		if(writeDefaults == true)
		{
			
			String toWrite = "battery=1\nbluetooth=0\ngps=0\nwwan=0\nwlan=0\nsystem=1\n";
			
			File sdc = Environment.getExternalStorageDirectory();
			 
			//Get the text file
			File f = new File(sdc,"/SelfDiagnostics/selfdiagnosticsettings.txt");
			f.getParentFile().mkdirs();
        
			try{
				FileWriter fw = new FileWriter(f.getAbsoluteFile());
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(toWrite);
		
				bw.close();
		
			}
			catch(Exception h){
				h.printStackTrace();
			}
		}
	}
}
