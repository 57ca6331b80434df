/*
 * Writes diagnostic results to an INI-style file, SelfDiagnostics/SelfDiagnosticLogs.ini on
 * external storage. The constructor creates the folder and truncates the file to a fresh
 * [DiagnosticResults] section with a timestamp. addTest appends a section header, and addItem
 * appends key=value lines under the latest header. Each method opens, writes and closes the file
 * on its own, so the constructor must run first or new entries are added after older contents. I/O
 * failures are only printed, never thrown.
 */
package com.symbol.androiddiagnostics;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public class LogBuilder
{

	//constructor initializes the log ini file and titles it with the date it was created
	public LogBuilder()
	{
		File sdcard = Environment.getExternalStorageDirectory();

		File file = new File(sdcard, "/SelfDiagnostics/SelfDiagnosticLogs.ini");
		
		//Create directory if it is not found
		File directory =new File(Environment.getExternalStorageDirectory(), "/SelfDiagnostics/");
		// The mkdirs result is ignored; if the folder cannot be made, the FileWriter below throws
		// and only a stack trace is printed.
		directory.mkdirs();
		
		try 
		{
			// No append flag, so each new LogBuilder replaces any earlier log.
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);

			Date date= new Date();
			bw.write("[DiagnosticResults]\r\n");
			// Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.f.
			bw.write("TimeRan=" + new Timestamp(date.getTime()) + "\r\n");
			bw.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void addTest(String test)
	{
		File sdcard = Environment.getExternalStorageDirectory();

		File file = new File(sdcard, "/SelfDiagnostics/SelfDiagnosticLogs.ini");
		

		try 
		{
			FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);
			BufferedWriter bw = new BufferedWriter(fw);

			// Two blank lines separate sections, and every line ends in CRLF.
			bw.write("\r\n\r\n");
			bw.write("[" + test + "]\r\n");
			bw.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	//write item on new line
	public void addItem(String param, String value)
	{
		File sdcard = Environment.getExternalStorageDirectory();

		File file = new File(sdcard, "/SelfDiagnostics/SelfDiagnosticLogs.ini");
		
		try 
		{
			FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);
			BufferedWriter bw = new BufferedWriter(fw);

			// Nothing is escaped, so an "=" or line break inside param or value is written as it
			// is.
			bw.write(param + "=" + value + "\r\n");
			bw.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	
	
}
