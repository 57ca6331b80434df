/*
 * Loads optional integer thresholds for battery and system checks from a key=value text file on
 * external storage, once, in the constructor. Each recognised key fills its own field, which stays
 * 0 when the key is absent or unreadable. The getters then return that value or, when it is 0, a
 * built-in default. Read and parse problems are swallowed, so construction never fails, and a
 * missing file simply yields all defaults.
 */
package com.symbol.androiddiagnostics;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigReader
{
	/**
	 * Override values parsed from the file; 0 means "not set", so a file entry of 0 cannot be told
	 * apart from a missing one and the matching default is used.
	 */
	private int BatteryLevelT       = 0;
	private int BatteryCyclesT      = 0;
	private int BatteryTempT        = 0;
	private int SystemMemT          = 0;
	private int SystemLoadT         = 0;
	private int SystemStorageT      = 0;
	private int SystemProcessesT    = 0;
	
	/**
	 * Fallbacks the getters return whenever the matching override is still 0.
	 */
	private int DEFAULT_SYSTEMLOAD			= 97;
	private int DEFAULT_SYSTEMMEM			= 10;
	private int DEFAULT_SYSTEMSTORAGE		= 50;
	private int DEFAULT_SYSTEMPROCESSES		= 500;
	private int DEFAULT_BATTERYCYCLES		= 1000;
	private int DEFAULT_BATTERYLEVEL		= 5;
	private int DEFAULT_BATTERYTEMP			= 47;
	
	
	
	public ConfigReader()
	{
		
	//read threshold overrides from the config file
	try
	{
		// A missing file throws here and lands in the outer catch, leaving every override at 0.
		InputStream instream = new FileInputStream(Environment.getExternalStorageDirectory() + "/SelfDiagnostics/thresholdconfig.txt");

		if (instream != null) 
		{
			// prepare the file for reading
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);

			String line;
			// The loop stops only after readLine returns null; that final null makes line.split
			// throw, which the inner catch absorbs before the while test ends the loop.
			do 
			{
				line = buffreader.readLine();
				
				try
				{
					// Only lines with exactly one "=" and text on both sides count:
					// "BatteryLevel=5" gives two parts, "BatteryLevel=" gives one because split
					// drops trailing empty strings, and "a=b=c" gives three. Keys must match case
					// and spacing exactly, and a repeated key keeps its last value.
					String[] params = line.split("=");

					if (params.length == 2)
					{
						if (params[0].equals("BatteryLevel"))
						{
							// A non-numeric value such as " 5" throws NumberFormatException; the
							// catch skips just this line and the field keeps its earlier value.
							BatteryLevelT = Integer.parseInt(params[1]);
							Log.d("ConfigReader", "BatteryLevel " + BatteryLevelT);
						}
						else if (params[0].equals("BatteryCycles"))
						{
							BatteryCyclesT = Integer.parseInt(params[1]);
							Log.d("ConfigReader", "BatteryCycles " + BatteryCyclesT);
						}
						else if (params[0].equals("BatteryTemp"))
						{
							BatteryTempT = Integer.parseInt(params[1]);
							Log.d("ConfigReader", "BatteryTemp " + BatteryTempT);
						}
						else if (params[0].equals("SystemMem"))
						{
							SystemMemT = Integer.parseInt(params[1]);
							Log.d("ConfigReader", "SystemMem " + SystemMemT);
						}
						else if (params[0].equals("SystemLoad"))
						{
							SystemLoadT = Integer.parseInt(params[1]);
							Log.d("ConfigReader", "SystemLoad " + SystemLoadT);
						}
						else if (params[0].equals("SystemStorage"))
						{
							SystemStorageT = Integer.parseInt(params[1]);
							Log.d("ConfigReader", "SystemStorage " + SystemStorageT);
						}
						else if (params[0].equals("SystemProcesses"))
						{
							SystemProcessesT = Integer.parseInt(params[1]);
							Log.d("ConfigReader", "SystemProcesses " + SystemProcessesT);
						}
					}
				}
				catch(Exception e)
				{
					
				}
				
			} while (line != null);

			instream.close();
		} 
	}
	catch (Exception e) 
	{
		
	}
		
	}
	
	/**
	 * Returns the file value when non-zero, otherwise the default: BatteryLevel=0 or no entry
	 * gives 5. Negative file values are returned as they are. The other getters below follow the
	 * same rule.
	 */
	public int getBatteryLevelThreshold()
	{
		if (BatteryLevelT != 0)
			return BatteryLevelT;
		
		return DEFAULT_BATTERYLEVEL;
	}
	
	public int getBatteryCyclesThreshold()
	{
		if (BatteryCyclesT != 0)
			return BatteryCyclesT;
		
		return DEFAULT_BATTERYCYCLES;
	}
	
	public int getBatteryTempThreshold()
	{
		if (BatteryTempT != 0)	
			return BatteryTempT;
		
		return DEFAULT_BATTERYTEMP;
	}
	
	public int getSystemFreeMemThreshold()
	{
		if (SystemMemT != 0)
			return SystemMemT;
		
		return DEFAULT_SYSTEMMEM;
	}
	
	public int getSystemCpuLoadThreshold()
	{
		if (SystemLoadT != 0)
			return SystemLoadT;
		
		return DEFAULT_SYSTEMLOAD;
	}
	
	public int getSystemFreeStorageThreshold()
	{
		if (SystemStorageT != 0)
			return SystemStorageT;
		
		return DEFAULT_SYSTEMSTORAGE;
	}
	
	public int getSystemProcessesThreshold()
	{
		if (SystemProcessesT != 0)
			return SystemProcessesT;
		
		return DEFAULT_SYSTEMPROCESSES;
	}
	
}
