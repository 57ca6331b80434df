/*
 * Checks the launcher screen's overall run. Its gps_results button starts the run, which needs
 * every requested permission, and its battery_results button opens the subsystems screen only
 * after a run. The tests read the toast texts, the next started intent, the result banner and its
 * colour, and the SelfDiagnosticLogs.ini written under external storage.
 */
package com.symbol.androiddiagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen's overall check. */
@RunWith(RobolectricTestRunner.class)
public class OverallStatusTest {

	private static int colour(activity_status activity) {
		return ((ColorDrawable) activity.findViewById(R.id.button1).getBackground()).getColor();
	}

	@Test
	public void subsystemsBeforeAnyRunAsksForARun() {
		activity_status activity = Device.open(activity_status.class);
		// Without Device.healthy(), the permission request is the first intent that opening the
		// screen starts.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
		activity.findViewById(R.id.battery_results).performClick();
		assertEquals("You must run the test before continuing to subsystems", ShadowToast.getTextOfLatestToast());
		// No run has happened yet, so only the toast appears and nothing is started.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void runWithoutPermissionsOpensTheAppDetails() {
		activity_status activity = Device.open(activity_status.class);
		activity.findViewById(R.id.gps_results).performClick();
		assertEquals("App requires all permissions to run, please enable in settings", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Without granted permissions the run sends the user to this app's details page in system
		// settings.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
		assertEquals("package:com.symbol.androiddiagnostics", next.getData().toString());
	}

	@Test
	public void healthyDeviceIsReadyAndTheLogHoldsEverySection() throws Exception {
		Device.healthy();
		activity_status activity = Device.open(activity_status.class);
		activity.findViewById(R.id.gps_results).performClick();
		// The progress bar shows at once, and the result lands only after the main looper is
		// idled.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
		Device.idle();
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
		assertEquals("Congratulations!\nYour device is ready to use!", Device.text(activity, R.id.button1));
		// Same value that SubsystemsTest names GREEN.
		assertEquals(0xff00b400, colour(activity));
		String log = Device.read("SelfDiagnosticLogs.ini");
		assertTrue(log.startsWith("[DiagnosticResults]\r\nTimeRan="));
		for (String section : new String[] {"System", "Bluetooth", "WLAN", "GPS", "WWAN", "Battery"})
			assertTrue(section, log.contains("\r\n\r\n[" + section + "]\r\n"));
		// Level 80 of scale 100 from Device.battery gives 80.0%.
		assertTrue(log.contains("Capacity=80.0%\r\n"));
		assertTrue(log.contains("ProcessCount="));
		// Expects at least one section on the default shadow device to record Supported=False.
		assertTrue(log.contains("Supported=False\r\n"));
	}

	@Test
	public void batteryAtItsThresholdStopsTheDeviceUnlessSwitchedOff() throws Exception {
		Device.healthy();
		// Level 5 equals the default BatteryLevel threshold of 5, and equality counts as a
		// failure.
		Device.battery(5, 300, 100);
		activity_status activity = Device.open(activity_status.class);
		activity.findViewById(R.id.gps_results).performClick();
		Device.idle();
		assertEquals("STOP\nThere is an issue with this device", Device.text(activity, R.id.button1));
		assertEquals(0xffe82020, colour(activity));
		// battpass and systempass are static fields that the run sets, so they can be read without
		// the screen.
		assertFalse(activity_status.battpass);
		assertTrue(activity_status.systempass);

		// a blank line, a line without '=' and a value that is no number are skipped; missing keys are off
		Device.write("selfdiagnosticsettings.txt", "battery=0\n\nbluetooth=0\nnot a setting\ngps=off\nsystem=1\n");
		// The settings file is read again on this second tap, so battery=0 takes the failing
		// battery out of the verdict.
		activity.findViewById(R.id.gps_results).performClick();
		Device.idle();
		assertEquals("Congratulations!\nYour device is ready to use!", Device.text(activity, R.id.button1));
	}
}
