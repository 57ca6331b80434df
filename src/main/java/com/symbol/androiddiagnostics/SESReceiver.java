/*
 * On any broadcast, whatever its action, shows a short toast and starts a RunTests task with the
 * application context, so the task is not tied to the receiver's short-lived context.
 */
package com.symbol.androiddiagnostics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class SESReceiver extends BroadcastReceiver {
         
        @Override
	public void onReceive(Context context, Intent intent) {
        	Context appContext = context.getApplicationContext();
        	CharSequence text = "Android Self Diagnostic Remote Launch";
        	int duration = Toast.LENGTH_SHORT ;
        	Toast toast = Toast.makeText(appContext, text, duration);
        	toast.show();
        	RunTests r = new RunTests(context.getApplicationContext());
        	r.execute();        	
        }
}
