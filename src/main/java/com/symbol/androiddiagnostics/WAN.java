/*
 * Exposes cellular state through a static TelephonyManager and a signal-strength listener. The
 * constructor sets both and registers the listener, so the static getters need an instance built
 * first, and the latest instance replaces them for all. DeInit unregisters the listener and Init
 * re-registers it.
 */
package com.symbol.androiddiagnostics;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class WAN {


	private static TelephonyManager tm = null;
	private static SignalStrengthListener ssl;
	
    public static final String TAG = "Cellular";
    
	private static Context _context = null;

	public WAN(Context context)
	{
		
		_context = context;
		tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
		
		/** listener for signal strength updates **/ 
		ssl = new SignalStrengthListener(tm);
		
		Init();
	}

	
	public void Init()
	{
		tm.listen(ssl, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	public void DeInit()
	{
		tm.listen(ssl, PhoneStateListener.LISTEN_NONE);
	}
	
	public static String getWANState() {
		String dataStatus;
		if(tm.getSimState() == TelephonyManager.SIM_STATE_READY)
			dataStatus = "Ready";
		else
			dataStatus = "Not ready";
		
		return dataStatus;
	}

	public static String getNetworkType() {
		return getNetworkType(tm.getNetworkType());
	}

	
	public static int getSignalStrength()
	{
		// Returns -1 until the first strength callback arrives.
		return ssl.getSigStrength();
	}
	
	public static String getPhoneNumber()
	{
		return tm.getLine1Number();
	}
	
	public static String getDeviceID()
	{
		return tm.getDeviceId();
	}	
	
	public static boolean wanSupported(){		
		return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
	
	
    /** Maps a TelephonyManager network type id to its name */
    private static String getNetworkType(int networkID)
    {
        String returnValue = "Not Found";
        // The array index is the network type id; ids outside 0–15 give "Not Found".
        String[] networkTypes = { 
        	"Unknown", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A", "1xRTT", "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE", "EHRPD", "HSPAP"
        };
        
        if(networkID >= 0 && networkID <= 15)
        	returnValue = networkTypes[networkID];        		
        
        return returnValue;
    }
	
	
	private class SignalStrengthListener extends PhoneStateListener{
		
		private TelephonyManager _tm = null;
		/**
		 * Stays -1 for phone types other than CDMA and GSM.
		 */
		private int strength = -1;
		
		public SignalStrengthListener(TelephonyManager tm)
		{
			_tm = tm;
		}
		
		
	    @Override
	    /** get signal strength **/
	    public void onSignalStrengthsChanged (SignalStrength signalStrength)
        {
            super.onSignalStrengthsChanged(signalStrength);
            if(_tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA)
            {
            	// The CDMA value is already in dBm, negative as the GSM one below.
            	strength = signalStrength.getCdmaDbm();
            }
            else if(_tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
            {
            	// Converts the GSM 0–31 reading to dBm: a reading of 15 gives 30 - 113 = -83.
            	strength = (signalStrength.getGsmSignalStrength() * 2) - 113;
            }
        }
	    
	    public int getSigStrength()
	    {
	    	return strength;
	    }
	}
}
