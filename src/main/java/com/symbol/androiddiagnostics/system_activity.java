/*
 * Shows a four-row device health check covering CPU load, free physical memory, free storage and
 * process count, each marked pass or fail. onCreate starts a RunSystem AsyncTask. Its onPreExecute
 * shows the spinner, doInBackground reads the figures from SystemResources and compares them with
 * the ConfigReader thresholds, and onPostExecute fills the list and hides the spinner. The figures
 * and flags live in the task's own fields, written on the background thread and read afterwards on
 * the UI thread.
 */
package com.symbol.androiddiagnostics;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class system_activity extends ActionBarActivity
{	
	private boolean cpuPass = false;
	private boolean memoryPass = false;
	private boolean storagePass = false;
	private boolean processPass = false;

	int currentCPU = 0;
	int avgCPU = 0;
	long freePhysical = 0;
	long freeStorage = 0;
	int procCount = 0;
	
	public void onCreate(Bundle savedInstanceState) 
	{        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);   
        // onPreExecute runs inside execute() and looks up progressBar1, so setContentView must
        // come before this call.
        new RunSystem().execute("");
        
        if (Build.DEVICE.contains("ET5"))
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    
	}
	
	// Runs the command and returns the number of output lines
	public int Executer(String command)
	{
		// Counts the lines of the command's standard output. If exec or reading throws, it returns
		// the lines counted so far, which is 0 when the process never started.
		int counter = 0;		

		try 
		{
			Process p = Runtime.getRuntime().exec(command);

		    BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

		  // Output is drained before waitFor so the process cannot stall on a full pipe while this
		  // thread waits for it.
		  while (reader.readLine() != null) 
		  {
			  counter++;
		  }
		  p.waitFor();
		  reader.close();
		  p.destroy();
		 } 
		 catch (Exception e) { e.printStackTrace(); }
		
		 return counter;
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
   
   private class RunSystem extends AsyncTask<String, Void, String>
   {
	   /**
	    * Built when the task is constructed, on the UI thread, using the application context;
	    * runSystem closes it after its last reading.
	    */
	   SystemResources resources = new SystemResources(system_activity.this.getApplicationContext());
	   /**
	    * These fields shadow the activity's fields of the same names; runSystem writes them and
	    * onPostExecute, which AsyncTask runs after doInBackground returns, reads them.
	    */
	   boolean cpuPass = false;
	   boolean memoryPass = false;
	   boolean storagePass = false;
	   boolean processPass = false;
	   
	   int currentCPU = 0;
	   int avgCPU = 0;
	   long freePhysical = 0;
	   long freeStorage = 0;
	   int procCount = 0;
	   
	   protected String doInBackground(String... names) 
	   {	       
		   runSystem();
	       return "done";
	   }
	   
	   @Override
	   protected void onPostExecute(String results) 
	   {		
		   ListView lv = (ListView) findViewById(R.id.listView1);
		   // SimpleAdapter binds each key in from to the view id at the same index; keys a row map
		   // lacks, such as the Pass and Fail lines, bind as empty text.
		   String[] from = { "firstLine", "secondLine", "firstLinePass", "secondLinePass", "firstLineFail", "secondLineFail", "passFailImage"};
	   	   int[] to = { R.id.firstLine, R.id.secondLine, R.id.firstLinePass, R.id.secondLinePass, R.id.firstLineFail, R.id.secondLineFail, R.id.passFailImage};
	   	   List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		   HashMap<String, String> map = new HashMap<String, String>();
	   		        			        
	        /////// CPU /////////////	    	
	        map.put("firstLine", "CPU Load");		        	
	        map.put("secondLine", "Instantaneous - " + currentCPU + "%" + "\t" + " Avg - " + avgCPU + "%");		           
	        // passFailImage holds a drawable id as a string, which SimpleAdapter parses back into
	        // an image resource.
	        if (cpuPass == true)
	       	 map.put("passFailImage", Integer.toString(R.drawable.tick));
	        else
	       	 map.put("passFailImage", Integer.toString(R.drawable.error));
	        fillMaps.add(map);
		       
	        ////// Memory ////////////   
	        map = new HashMap<String, String>();
	        map.put("firstLine", "Free Physical Memory");			        	
	        // Dividing twice by 1024 treats the value as bytes and truncates: 1,572,864 shows as 1
	        // MB.
	        map.put("secondLine",  + (freePhysical/1024/1024) + " MB");		          
	        if (memoryPass == true)
	       	 map.put("passFailImage", Integer.toString(R.drawable.tick));
	        else
	       	 map.put("passFailImage", Integer.toString(R.drawable.error));	        
	        fillMaps.add(map);
		        
	        ////// Storage //////////
	        map = new HashMap<String, String>();
			map.put("firstLine", "Free Storage");			        	
		    map.put("secondLine", + (freeStorage/1024/1024) + " MB");		       
		    if (storagePass == true)
		       	 map.put("passFailImage", Integer.toString(R.drawable.tick));
		    else
		        	 map.put("passFailImage", Integer.toString(R.drawable.error));
		        fillMaps.add(map);
		        
		        /////// Processes /////////////
	        map = new HashMap<String, String>();
	        map.put("firstLine", "Process Count");		
		    map.put("secondLine", procCount+"");		               
		    if (processPass == true)
		         map.put("passFailImage", Integer.toString(R.drawable.tick));
		    else
		         map.put("passFailImage", Integer.toString(R.drawable.error));
		        fillMaps.add(map);
			    		    
		    SimpleAdapter adapter = new SimpleAdapter(system_activity.this.getApplicationContext(), fillMaps, R.layout.layout_listview, from, to);
		    lv.setAdapter(adapter);
		    
		    ProgressBar spinner;
			spinner = (ProgressBar)findViewById(R.id.progressBar1);
			spinner.setVisibility(View.GONE);
	   }

	   @Override
	   protected void onPreExecute() 
	   {
		   ProgressBar spinner;
		   spinner = (ProgressBar)findViewById(R.id.progressBar1);
		   spinner.setVisibility(View.VISIBLE);
	   }

	   @Override
	   protected void onProgressUpdate(Void... values) 
	   {		
	   }
	   
	   	private void runSystem()
		{
			ConfigReader cf = new ConfigReader();
			// All readings are taken before resources.close() below.
			currentCPU = resources.GetCurrentCPU();
			avgCPU = resources.GetAvgCPU();
			freePhysical = resources.GetFreePhysicalMem();
			freeStorage = resources.GetFreeStorageMem();
			procCount = resources.GetNumberOfProcesses();
			resources.close();
			
			// Each check is a strict comparison, so a value exactly at its threshold fails: CPU
			// average and process count must be below theirs, free memory and storage above. A
			// flag left false shows the error icon.
			if (avgCPU< cf.getSystemCpuLoadThreshold())
				cpuPass = true;
			
			if (freePhysical > cf.getSystemFreeMemThreshold())
				memoryPass = true;
			
			if (freeStorage > cf.getSystemFreeStorageThreshold())
				storagePass = true;
			
			if (procCount < cf.getSystemProcessesThreshold())
				processPass = true;								
		}
	   
   }
}
