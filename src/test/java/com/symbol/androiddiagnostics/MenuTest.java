/*
 * Drives the overall screen's menu under Robolectric. pick opens the screen that a menu item
 * starts, using the very intent that was fired, and answer taps a button, checks the confirmation
 * text and presses one dialog button. The settings tests read selfdiagnosticsettings.txt back from
 * external storage to check what Save and Restore Defaults write: the keys battery, bluetooth,
 * gps, wwan, wlan and system, in that order.
 */
package com.symbol.androiddiagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The overall screen's menu: Settings and About. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() {
		// Grants the permissions and sets a passing battery, memory and storage before each test,
		// so the menu acts on a ready device.
		Device.healthy();
	}

	/** Picks the menu item on the overall screen and opens the screen it starts. */
	private static Activity pick(int item, Class<? extends Activity> screen) {
		activity_status status = Device.open(activity_status.class);
		// clickMenuItem returns false when nothing handles the item, so this catches a menu entry
		// that does nothing.
		assertTrue(shadowOf(status).clickMenuItem(item));
		Intent intent = shadowOf(status).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the fired intent carries over any extras that the overall screen put in
		// it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static boolean checked(Activity activity, int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	/** Taps the button, checks the question and answers it. */
	private static void answer(Activity activity, int button, String question, int which) {
		activity.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(which).performClick();
		// Runs whatever the answer posts to the main looper, so the file and boxes are settled
		// before the caller checks them.
		Device.idle();
	}

	@Test
	public void settingsSaveOnAFreshDeviceAndShowTheChoiceAgain() throws Exception {
		// Device.healthy() leaves no SelfDiagnostics folder, so saving must create it.
		assertFalse(Device.file("").exists());
		Activity settings = pick(R.id.action_settings, settings_activity.class);
		// With no settings file the screen starts from the defaults, in which system is on.
		assertTrue(checked(settings, R.id.system_box));
		((CheckBox) settings.findViewById(R.id.system_box)).setChecked(false);
		((CheckBox) settings.findViewById(R.id.wlan_box)).setChecked(true);
		answer(settings, R.id.save_button, "Are you sure you want to save?", DialogInterface.BUTTON_POSITIVE);
		String saved = Device.read("selfdiagnosticsettings.txt");
		// Only the two changed boxes differ from the defaults, system now 0 and wlan 1, and the
		// screen writes CRLF line ends.
		assertEquals("battery=1\r\nbluetooth=0\r\ngps=0\r\nwwan=0\r\nwlan=1\r\nsystem=0\r\n", saved);

		settings = pick(R.id.action_settings, settings_activity.class);
		assertTrue(checked(settings, R.id.wlan_box));
		assertFalse(checked(settings, R.id.system_box));
		((CheckBox) settings.findViewById(R.id.gps_box)).setChecked(true);
		// Cancelling leaves the file byte for byte as saved, even though the gps box was changed.
		answer(settings, R.id.save_button, "Are you sure you want to save?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(saved, Device.read("selfdiagnosticsettings.txt"));
	}

	@Test
	public void restoreDefaultsLeavesBatteryAndSystem() throws Exception {
		// The file holds a blank line, a key without '=' and a non-numeric value, and gps=1 must
		// still load from it.
		Device.write("selfdiagnosticsettings.txt", "battery=0\n\nbluetooth=1\ngps=1\nwwan=1\nwlan\nwlan=1\nsystem=off\n");
		Activity settings = pick(R.id.action_settings, settings_activity.class);
		assertTrue(checked(settings, R.id.gps_box));
		answer(settings, R.id.defaults_button, "Are you sure you want to restore test defaults?", DialogInterface.BUTTON_POSITIVE);
		// With no selfdiagnosticsettings_default.txt, Restore writes the built-in defaults with
		// CRLF ends, and the boxes follow them.
		assertEquals("battery=1\r\nbluetooth=0\r\ngps=0\r\nwwan=0\r\nwlan=0\r\nsystem=1\r\n", Device.read("selfdiagnosticsettings.txt"));
		int[] on = {R.id.battery_box, R.id.system_box}, off = {R.id.bluetooth_box, R.id.gps_box, R.id.wlan_box, R.id.wwan_box};
		for (int id : on)
			assertTrue(checked(settings, id));
		for (int id : off)
			assertFalse(checked(settings, id));

		// Once a defaults file exists, Restore copies it unchanged, including its blank line and
		// unparsable wlan value, instead of the built-in set.
		Device.write("selfdiagnosticsettings_default.txt", "battery=1\n\nsystem=1\nwlan=x\n");
		answer(settings, R.id.defaults_button, "Are you sure you want to restore test defaults?", DialogInterface.BUTTON_POSITIVE);
		assertEquals("battery=1\n\nsystem=1\nwlan=x\n", Device.read("selfdiagnosticsettings.txt"));
		assertTrue(checked(settings, R.id.system_box));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		Activity about = pick(R.id.action_about, about_activity.class);
		assertEquals("Self Diagnostics", Device.text(about, R.id.about_name));
		assertEquals("Version 1.0", Device.text(about, R.id.about_version));
	}
}
