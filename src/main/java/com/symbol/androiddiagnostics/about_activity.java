/*
 * Shows the installed version on the about screen, formatted through R.string.version, and makes
 * the action bar's Up button act like Back.
 */
package com.symbol.androiddiagnostics;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the app's name and the version from its package info.
 */
public class about_activity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String version;
		try {
			// Flag 0 asks for no extra package details, since only versionName is read.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Keeps the screen usable when the package lookup fails.
			version = "-----";
		}
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version, version));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Finishes this screen the way the Back key does instead of starting a parent screen.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
