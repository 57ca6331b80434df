/*
 * Reaches the subsystems screen the way a user does and checks the background colour of its result
 * tiles. A tile is grey for a subsystem that is switched off or absent, green for a pass and red
 * for a fail. Also checks that each button starts its detail screen and that the screen's own run
 * button repeats the check with the current battery and settings.
 */
package com.symbol.androiddiagnostics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The subsystems screen, opened from the overall screen after a run. */
@RunWith(RobolectricTestRunner.class)
public class SubsystemsTest {

	/**
	 * Opaque ARGB colours, compared with the tiles' ColorDrawable backgrounds.
	 */
	private static final int GREY = 0xffaaaaaa, GREEN = 0xff00b400, RED = 0xffe82020;

	@Before
	public void setUp() {
		Device.healthy();
	}

	/** Runs the overall check and taps Subsystems, as a user does. */
	private MainActivity open() {
		activity_status status = Device.open(activity_status.class);
		status.findViewById(R.id.gps_results).performClick();
		Device.idle();
		// Allowed only after the run above has finished, which the idle ensures.
		status.findViewById(R.id.battery_results).performClick();
		Intent intent = shadowOf(status).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The started intent is reused so that the subsystems screen sees what the overall screen
		// put in it.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Device.idle();
		return activity;
	}

	private static int colour(Activity activity, int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void tilesShowTheRunAndButtonsOpenTheScreens() throws Exception {
		// No free blocks fails the system storage check, so the system tile turns red.
		Device.storage(0);
		MainActivity activity = open();
		assertEquals(GREEN, colour(activity, R.id.battery_results));
		assertEquals(RED, colour(activity, R.id.system_results));
		// Bluetooth and WLAN are off in the default settings, so their tiles stay grey.
		assertEquals(GREY, colour(activity, R.id.bt_results));
		assertEquals(GREY, colour(activity, R.id.wlan_results));

		int[] buttons = {R.id.battery_button2, R.id.bt_button, R.id.wlan_button, R.id.wwan_button, R.id.gps_button, R.id.system_button2};
		Class<?>[] screens = {battery_activity.class, bluetooth_activity.class, wlan_activity.class, wwan_activity.class, gps_activity.class, system_activity.class};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		// Level 3 is below the default threshold of 5.
		Device.battery(3, 300, 100);
		activity.findViewById(R.id.button1).performClick();
		Device.idle();
		assertEquals(RED, colour(activity, R.id.battery_results));

		Device.battery(80, 300, 100);
		// Switching system off turns its tile grey even though storage still fails.
		Device.write("selfdiagnosticsettings.txt", "battery=1\nbluetooth=0\ngps=0\nwwan=0\nwlan=0\nsystem=0\n");
		activity.findViewById(R.id.button1).performClick();
		Device.idle();
		assertEquals(GREEN, colour(activity, R.id.battery_results));
		assertEquals(GREY, colour(activity, R.id.system_results));
	}

	@Test
	public void gpsAndWwanWithoutHardwareStayGreyWhenSwitchedOn() throws Exception {
		Device.write("selfdiagnosticsettings.txt", "battery=1\nbluetooth=0\ngps=1\nwwan=1\nwlan=0\nsystem=1\n");
		// With no phone radio, and no GPS feature on the default shadow device, both subsystems
		// are absent.
		shadowOf((TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		MainActivity activity = open();
		assertEquals(GREY, colour(activity, R.id.gps_results));
		assertEquals(GREY, colour(activity, R.id.wwan_results));
		assertEquals(GREEN, colour(activity, R.id.battery_results));
	}
}
