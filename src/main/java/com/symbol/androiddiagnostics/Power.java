/*
 * Gathers battery and display readings for the diagnostics. The constructor stores the Context in
 * a static field shared by all instances, which the static isScrOn also uses, so a Power must be
 * built before isScrOn is called. batteryInit takes one snapshot from the sticky battery-changed
 * broadcast, falls back to sysfs files read by shell cat for the current, and the getters return
 * that snapshot. Init runs batteryInit and registers two receivers that only log, and DeInit
 * unregisters them.
 */
package com.symbol.androiddiagnostics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Power {
	public static final String TAG = "Power";
	public static final String EVENT_TYPE_POWER = "Power";
	/**
	 * Non-standard keys looked up on the battery-changed intent in batteryInit; an absent int key
	 * yields -1 and an absent string key yields null.
	 */
	public static final String EXTRA_LASTCHARGELENGTH = "lastchargelength";
	public static final String EXTRA_TIMESINCELASTCHARGE = "timesincelastcharge";
	public static final String EXTRA_TIMESINCELASTFULLCHARGE = "timesincelastfullcharge";
	public static final String EXTRA_TIMEREMAINING = "timeremaining";
	public static final String EXTRA_CYCLE = "cycle";
	public static final String BATTERY_CURRENT = "batterycurrent";
	public static final String EXTRA_MFD		      = "mfd"; 
	public static final String EXTRA_SERIALNUMBER = "serialnumber";
	/**
	 * Static, so constructing another Power replaces the Context used by every instance and by
	 * isScrOn.
	 */
	private static Context _context = null;
	
	private float mBatteryCapacity = 0;
	private int mBatteryCurrent = 0;
	private int mBatteryVoltage = 0;
	private float mBatteryTemp = 0;
	private int mBatteryCycle = 0;
	private String mBatteryMfdDate = null;
	private String mBatterySerialNumber = null;
	private int mLengthOfLastCharge = 0;
	private int mTimeSinceLastCharge = 0;
	private int mTimeSinceLastFullCharge = 0;
	private int mEstimatedTimeRemaining = 0;
	
    /**
     * Only logs; neither receiver keeps any state.
     */
    private BroadcastReceiver mPowerConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	Log.d(TAG, "Got power connected");
        }
    };
    
    private BroadcastReceiver mPowerDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	Log.d(TAG, "Got power disconnected");
        }
    };
       
    public Power(Context context) {
    	_context = context;
    }
    
    /**
     * batteryInit runs before registration, so the snapshot exists as soon as Init returns; the
     * receivers stay registered until DeInit.
     */
    public void Init() {
		batteryInit();
	
		_context.registerReceiver(mPowerConnectedReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
		_context.registerReceiver(mPowerDisconnectedReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
	}
    
    /**
     * Must follow Init on the same instance, since Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    public void DeInit() {
		_context.unregisterReceiver(mPowerDisconnectedReceiver);
		_context.unregisterReceiver(mPowerConnectedReceiver);
	}
    
    private int getNumWakelocks()
    {
    	 return 0;
    }

	/**
	 * Returns 1 when the screen is on and 0 otherwise; _context must already be set by a
	 * constructor, or this throws NullPointerException.
	 */
	public static int isScrOn() { 
		PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
		
		boolean isOn = pm.isScreenOn();
		
		if (isOn)
			return 1;
		else
			return 0;
	}
	
	
	/**
	 * Returns the first line of the backlight sysfs file as an int, or -1 if the command fails,
	 * prints nothing or prints a non-number. The finally block releases the process and reader on
	 * every path.
	 */
	public static int getBrightness() {
		{
			 
			Process process = null;
			BufferedReader bufferedReader = null;
			int brightness = -1;
			
			try 
			{
		    		process = Runtime.getRuntime().exec("cat /sys/class/leds/lcd-backlight/brightness");
		    	    
		    		//tell the java program to wait while we finish execution
		    		process.waitFor();
		    	    
		    		bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		    		String line;
		    		line = bufferedReader.readLine();
		            if(line != null)
			            brightness = Integer.parseInt(line);
			  
			} 
			catch (Exception ex) 
			{ 
				Log.d(TAG, ex.toString());
			}
			finally
			{
				
				
				if (process != null)
					process.destroy();
				
				if (bufferedReader != null)
				{
					try 
			         {
			        	 bufferedReader.close();
			         }
			         catch (Exception e)
			         {
			         }
				}
				
			}
			
			return brightness;
	    }
	
			   
	}
	
	private String getBootCount() {
		String bootcount = null;
		
		Process process = null;
		try 
		{
		    process = Runtime.getRuntime().exec("getprop persist.sys.reboot_count");
		    
		    BufferedReader bt = new BufferedReader(new InputStreamReader(
							process.getInputStream()));
		    bootcount = bt.readLine(); 
		    
	     } 
		 catch (Exception e) 
		{
			 Log.e(TAG, "Exception on getting bootcount error:" + e.getMessage());
		}

		if (process != null)
		{
			 process.destroy();
		}
		
		if (bootcount == null || bootcount.isEmpty())
			bootcount = "Unknown";
		
		return bootcount;
	}
	
	public void batteryInit() {
		// A null receiver registers nothing; the call just returns the last sticky battery
		// broadcast, or null if there is none.
		Intent battInfo = _context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		boolean isCharging;
		
		if (battInfo != null) {
			int level = battInfo.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battInfo.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			
			// Percentage from level over scale: level 37, scale 50 gives 0.74 * 100 = 74, and the
			// int cast drops any fraction.
			setmBatteryCapacity((int) ((float) level / scale * 100));	
			
			mBatteryVoltage = (battInfo.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1));
			
	        // The extra is in tenths of a degree Celsius: 315 becomes 31, as integer division
	        // drops the fraction before the value is widened to float.
	        setmBatteryTemp((battInfo.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10));
	        setmBatteryCycle(battInfo.getIntExtra(EXTRA_CYCLE, -1));
	        
	        mBatteryMfdDate = (battInfo.getStringExtra(EXTRA_MFD));
	        mBatterySerialNumber = (battInfo.getStringExtra(EXTRA_SERIALNUMBER));
	        
	        // A -1 here, the absent-key default, is what sends control into the sysfs fallback
	        // below.
	        mBatteryCurrent = (battInfo.getIntExtra(BATTERY_CURRENT, -1));
	        mLengthOfLastCharge = (battInfo.getIntExtra(EXTRA_LASTCHARGELENGTH, -1));
	        mTimeSinceLastCharge = (battInfo.getIntExtra(EXTRA_TIMESINCELASTCHARGE, -1));
	        mTimeSinceLastFullCharge = (battInfo.getIntExtra(EXTRA_TIMESINCELASTFULLCHARGE, -1));
	        setmEstimatedTimeRemaining(battInfo.getIntExtra(EXTRA_TIMEREMAINING, -1));
	        
	        
	        // The three sysfs paths are tried in order, each only while the current is still -1.
	        // Each raw reading is divided by 1000 with integer division, so 850000 becomes 850. A
	        // raw value that divides to -1, such as -1500, looks like a failed read and lets the
	        // next path overwrite it.
	        if (mBatteryCurrent == -1)
			{
	        	Process p = null;
				try 
				{
					//fall back to reading the current from sysfs
					p = Runtime.getRuntime().exec("cat /sys/class/power_supply/twl6030_battery/current_now");
					
					// waitFor lets cat finish before its single output line is read; any exception
					// leaves the current at -1 for the next attempt.
					p.waitFor();
					
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
					String line = bufferedReader.readLine();
					
					if(line != null)
						mBatteryCurrent = Integer.parseInt(line) / 1000;
					
					bufferedReader.close();
					p.destroy();
				} 
				catch (Exception ex) 
				{
					
				}
				
				if (mBatteryCurrent == -1)
				{
					try 
					{
						p = Runtime.getRuntime().exec("cat /sys/class/power_supply/battery/current_now");
						
						p.waitFor();
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
						String line = bufferedReader.readLine();
						
						if(line != null)
							mBatteryCurrent = Integer.parseInt(line) / 1000;
						
						bufferedReader.close();
						p.destroy();
					} 
					catch (Exception ex) 
					{
					}
				}
				
				if (mBatteryCurrent == -1)
				{
					try 
					{
						p = Runtime.getRuntime().exec("cat /sys/class/power_supply/battery/batt_current_now");
						p.waitFor();
						
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
						String line = bufferedReader.readLine();
						
						if(line != null)
							mBatteryCurrent = Integer.parseInt(line) / 1000;
						
						bufferedReader.close();
						p.destroy();
					} 
					catch (Exception ex) 
					{
					}
				}
				
				int status = -1;
				status = (battInfo.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
				// Only BATTERY_STATUS_CHARGING counts as charging; full, discharging and unknown
				// status all take the negative branch.
				isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING);

				//make sure the current reported matches the battery state
				if (isCharging && mBatteryCurrent != -1)
				{
					// While charging the value is forced positive, otherwise negative: -850 while
					// charging becomes 850, and 850 on battery becomes -850. This only applies
					// inside the fallback branch, so a current taken from the intent keeps its
					// sign, and -1 (no read succeeded) stays unknown.
					mBatteryCurrent = (mBatteryCurrent >= 0 ? mBatteryCurrent : mBatteryCurrent * -1);
				}
				else
				{
					mBatteryCurrent = (mBatteryCurrent < 0 ? mBatteryCurrent : mBatteryCurrent * -1);
				}
			}
		} 
		else 
		{
			// Without a broadcast only these four readings become -1. Cycle, manufacture date,
			// serial number and the charge-time fields keep their prior values, which are 0 or
			// null on a fresh object.
			setmBatteryCapacity(-1);
			mBatteryVoltage = (-1);
			setmBatteryTemp(-1);
	        mBatteryCurrent = (-1);
		}
	
	}

	/**
	 * Capacity percentage from the last batteryInit: 0 before any call, and -1 when no broadcast
	 * was available.
	 */
	public float getmBatteryCapacity() {
		return mBatteryCapacity;
	}

	public void setmBatteryCapacity(float mBatteryCapacity) {
		this.mBatteryCapacity = mBatteryCapacity;
	}
	
	/**
	 * Whole degrees Celsius from batteryInit, or -1 when no broadcast was available.
	 */
	public float getmBatteryTemp() {
		return mBatteryTemp;
	}

	public void setmBatteryTemp(float mBatteryTemp) {
		this.mBatteryTemp = mBatteryTemp;
	}
	
	/**
	 * Value of the timeremaining extra, or -1 when the broadcast lacks it; with no broadcast at
	 * all, batteryInit leaves it unchanged.
	 */
	public int getmEstimatedTimeRemaining() {
		return mEstimatedTimeRemaining;
	}

	public void setmEstimatedTimeRemaining(int mEstimatedTimeRemaining) {
		this.mEstimatedTimeRemaining = mEstimatedTimeRemaining;
	}

	/**
	 * Value of the cycle extra, or -1 when the broadcast lacks it; with no broadcast at all,
	 * batteryInit leaves it unchanged.
	 */
	public int getmBatteryCycle() {
		return mBatteryCycle;
	}

	public void setmBatteryCycle(int mBatteryCycle) {
		this.mBatteryCycle = mBatteryCycle;
	}

}
