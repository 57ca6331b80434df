package com.symbol.androiddiagnostics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class SESReceiver extends BroadcastReceiver {
         
        @Override
	public void onReceive(Context arg0, Intent arg1) {
        	Context context = arg0.getApplicationContext();
        	CharSequence text = "Android Self Diagnostic Remote Launch";
        	int duration = Toast.LENGTH_SHORT ;
        	Toast toast = Toast.makeText(context, text, duration);
        	toast.show();
        	// Uses the application context so the task does not keep the short-lived receiver
        	// context alive.
        	RunTests r = new RunTests(arg0.getApplicationContext());
        	r.execute();        	
        }
}
