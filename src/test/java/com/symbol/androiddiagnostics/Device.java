package com.symbol.androiddiagnostics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Sets up the device that Robolectric's shadows stand in for, and reads what the app shows on
 * screen and writes under external storage.
 */
final class Device {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The app started once and the permissions that it asks for granted, background tasks run
	 * when started, and a battery, memory and storage that pass the default thresholds.
	 */
	static void healthy() {
		Activity launcher = open(activity_status.class);
		shadowOf(app()).grantPermissions(shadowOf(launcher).getLastRequestedPermission().requestedPermissions);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		battery(80, 300, 100);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1536L * 1024 * 1024;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		storage(51200);
	}

	/** Free external storage of this many 4 KiB blocks. */
	static void storage(int freeBlocks) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, freeBlocks, freeBlocks);
	}

	/** The sticky ACTION_BATTERY_CHANGED, temperature in tenths of a degree. */
	static void battery(int level, int temperature, int cycle) {
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
				.putExtra("cycle", cycle).putExtra("bkvoltage", 3).putExtra("mfd", "2016-05-01"));
		idle();
	}

	/** Starts the screen and runs what it posts. */
	static <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File file(String name) {
		return new File(Environment.getExternalStorageDirectory(), "SelfDiagnostics/" + name);
	}

	static void write(String name, String text) throws Exception {
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Each row of listView1 as drawn: "first line: second line [icon]". */
	static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<String>();
		if (list.getAdapter() == null)
			return rows;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ImageView icon = (ImageView) row.findViewById(R.id.passFailImage);
			String name = icon.getDrawable() == null ? "none"
					: app().getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
			rows.add(((TextView) row.findViewById(R.id.firstLine)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.secondLine)).getText() + " [" + name + "]");
		}
		return rows;
	}
}
