/*
 * Gathers CPU, memory, storage and process figures. The constructor opens /proc/stat once; both
 * CPU methods seek back to its start and reread it, so an instance can be polled repeatedly until
 * close releases the file. The context, ActivityManager and MemoryInfo are static, so each new
 * instance replaces them for all others. The static fgPackage and fgTask rely on a constructor
 * having run first.
 */
package com.symbol.androiddiagnostics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

public class SystemResources {
    public static final String TAG = "SystemResources";
    /**
     * Remains null if /proc/stat cannot be opened; the CPU methods then throw, catch the
     * exception, and return 0.
     */
    private RandomAccessFile reader = null;
    private static ActivityManager.MemoryInfo mi = null;
    private static ActivityManager activityManager;
    private static final String ACTIVITY_SERVICE = "activity";
    private static final String ERROR = "Not Found";
    private static Context _context = null;
    
    public SystemResources(Context context) {
        _context = context;
        mi = new ActivityManager.MemoryInfo();
        activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if(reader != null)
            {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Computes the share of busy time since boot from the aggregate "cpu" line. Busy time is user,
     * nice, system, irq and softirq (tokens 1–3, 6, 7); idle time is idle plus iowait (tokens
     * 4–5). With the sample line, busy is 693218 and total is 81801541, about 0.85%, which
     * truncates to 0.
     */
    public int GetAvgCPU()
    {
        int avgCPU = 0;
        
        try {
            
             reader.seek(0);
             
            // skip to the line we need
            String load = reader.readLine();
    
            // cpu  8158 363 8795 64496193 16612130 14127 661775 0
            String[] toks = load.split("\\s+");
            
            // we are interested in columns 1, 2, 3, 6, 7
            
            double cpuTime = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])+ Long.parseLong(toks[6]) + Long.parseLong(toks[7]);
            
            // column 4 is idle with iowait in column 5
            
            double idleTime = Long.parseLong(toks[4]) + Long.parseLong(toks[5]);
            
            avgCPU = (int) (cpuTime/ (cpuTime + idleTime)* 100.0);
            
        } catch (Exception e) {

            Log.d(TAG, "Exception getting avg cpu");
        }
        
        return avgCPU;
    }
    
    /**
     * Samples the busy ticks twice, about one second apart. Elapsed milliseconds are multiplied by
     * the core count and divided by 10 to get 10 ms ticks. Example: 4 cores over 1000 ms give 400
     * ticks, and a busy delta of 100 gives 25%.
     */
    public int GetCurrentCPU()
    {
        int currCPU = 0;
        
        try {
            
            reader.seek(0);
             
            // skip to the line we need
            String load = reader.readLine();
            
            long start = System.currentTimeMillis();
    
            // cpu  8158 363 8795 64496193 16612130 14127 661775 0
            String[] toks = load.split("\\s+");
            
            // we are interested in columns 1, 2, 3, 6, 7
            
            double cpuTime1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])+ Long.parseLong(toks[6]) + Long.parseLong(toks[7]);
            
            Thread.sleep(1000);
            
            reader.seek(0);
            
            load = reader.readLine();
            
            long stop = System.currentTimeMillis();
            
            toks = load.split("\\s+");
            
            double cpuTime2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])+ Long.parseLong(toks[6]) + Long.parseLong(toks[7]);
            
            double elapsedTime = stop - start;
            
            int numCores = 0;
            
            // Reading continues after the second aggregate line, counting the per-core "cpuN"
            // lines; 0 matches is treated as one core.
            while((load = reader.readLine()) != null)
            {
                if(Pattern.matches("cpu[0-9].*", load))
                    numCores++;
            }
            
            if(numCores == 0)
                numCores = 1;
            
            elapsedTime *= numCores;
            
            currCPU = (int) (((cpuTime2 - cpuTime1 )/(elapsedTime/10))*100);
            
            // Results above 100 are logged and clamped; no lower bound is applied.
            if(currCPU > 100)
            {
                Log.d(TAG, "CPU out of range: cpuTime1: " + cpuTime1 + " cpuTime2: " + cpuTime2 + " elapsedTime: " + elapsedTime);
                
                currCPU = 100;
            }
            
            return currCPU;
            
        } catch (Exception e) {

            Log.d(TAG, "Exception getting avg cpu");
        }
        
        return currCPU;
    }
    
    public long GetFreePhysicalMem()
    {
        
        long availMem = 0;
        
        // Both are set by the constructor; without one, 0 is returned.
        if(activityManager != null && mi != null)
        {
            activityManager.getMemoryInfo(mi);
            availMem = mi.availMem;
            
        }
        
        return availMem;
    }
    
    public long GetFreeStorageMem()
    {
        // Measures the external storage directory; the long casts keep blocks times block size
        // from overflowing int.
        StatFs statFs = new  StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return ((long)statFs.getAvailableBlocks() * (long)statFs.getBlockSize());
    }
    
    public int GetNumberOfProcesses()
    {
        return activityManager.getRunningAppProcesses().size();
    }
    

    /**
     * Takes the package of the top activity in the first running task; this needs a constructor
     * call to have set _context.
     */
    public static String fgPackage() {
        String foregroundTaskPackageName = "";
        ActivityManager activityManager = (ActivityManager) _context.getSystemService(ACTIVITY_SERVICE);
        foregroundTaskPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        if (foregroundTaskPackageName == "") {
            foregroundTaskPackageName = ERROR;
        }
        return foregroundTaskPackageName;
    }

    /**
     * Returns the application label for the package, or "Not Found" if the package does not exist.
     */
    public static String fgTask(String packNm) {
        String foregroundAppStr = "";
        PackageManager packageManager = _context.getPackageManager();
        PackageInfo foregroundAppPackageInfo = null;

        try {
            foregroundAppPackageInfo = packageManager.getPackageInfo(packNm, 0);
            foregroundAppStr = foregroundAppPackageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
            foregroundAppStr = ERROR;
        }
        return foregroundAppStr;
    }
    
    /**
     * Releases /proc/stat; the CPU methods return 0 after this.
     */
    public void close()
    {
        if(reader != null)
        {
            try {
                reader.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
    
}
