/*
 * Checks that thresholdconfig.txt, read from external storage by ConfigReader, overrides the
 * built-in limits key by key, that a line it can't parse keeps the default, and that a value equal
 * to its limit fails. Also checks that TestSettings writes the default settings file when none
 * exists.
 */
package com.symbol.androiddiagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** thresholdconfig.txt and the rules that the checks rest on. */
@RunWith(RobolectricTestRunner.class)
public class ThresholdsTest {

	@Before
	public void setUp() {
		Device.healthy();
	}

	@Test
	public void overridesChangeTheOverallCheckAndTheScreens() throws Exception {
		// BatteryLevel=90 makes the 80% battery fail, and SystemProcesses=1 makes the process
		// count fail. The other two lines are ignored.
		Device.write("thresholdconfig.txt", "BatteryLevel=90\nnot a threshold\nBatteryTemp=hot\nSystemProcesses=1\n");
		activity_status status = Device.open(activity_status.class);
		status.findViewById(R.id.gps_results).performClick();
		Device.idle();
		assertEquals("STOP\nThere is an issue with this device", Device.text(status, R.id.button1));
		assertFalse(activity_status.battpass);
		assertFalse(activity_status.systempass);

		List<String> battery = Device.rows(Device.open(battery_activity.class));
		assertEquals("Battery Level: 80% [error]", battery.get(0));
		// BatteryTemp=hot did not parse, so 30.0° still passes against the default of 47.
		assertEquals("Temperature: 30.0\u00B0 C [tick]", battery.get(4));
		List<String> system = Device.rows(Device.open(system_activity.class));
		assertTrue(system.get(3).endsWith("[error]"));
		assertTrue(system.get(2).endsWith("[tick]"));
	}

	@Test
	public void configParsingKeepsDefaultsForWhatDoesNotParse() throws Exception {
		ConfigReader defaults = new ConfigReader();
		assertEquals(5, defaults.getBatteryLevelThreshold());
		assertEquals(1000, defaults.getBatteryCyclesThreshold());
		assertEquals(47, defaults.getBatteryTempThreshold());
		assertEquals(10, defaults.getSystemFreeMemThreshold());
		assertEquals(97, defaults.getSystemCpuLoadThreshold());
		assertEquals(50, defaults.getSystemFreeStorageThreshold());
		assertEquals(500, defaults.getSystemProcessesThreshold());

		// Keys are matched case by case with no spaces around '=', and a value holding a second
		// '=' or no number is ignored.
		Device.write("thresholdconfig.txt", "BatteryLevel=20\nBatteryCycles=many\nSystemLoad = 80\nSystemMem=0\n"
				+ "SystemStorage=1=2\nbatterytemp=30\nSystemProcesses=250\n");
		ConfigReader config = new ConfigReader();
		assertEquals(20, config.getBatteryLevelThreshold());
		assertEquals(1000, config.getBatteryCyclesThreshold());
		assertEquals(97, config.getSystemCpuLoadThreshold());
		// The test expects SystemMem=0 to leave the default of 10.
		assertEquals(10, config.getSystemFreeMemThreshold());
		assertEquals(50, config.getSystemFreeStorageThreshold());
		assertEquals(47, config.getBatteryTempThreshold());
		assertEquals(250, config.getSystemProcessesThreshold());
	}

	@Test
	public void missingSettingsFileGetsTheDefaults() throws Exception {
		TestSettings settings = new TestSettings();
		assertTrue(settings.BatteryEnabled());
		assertTrue(settings.SystemEnabled());
		assertFalse(settings.BTEnabled() || settings.GPSEnabled() || settings.WLANEnabled() || settings.WWANEnabled());
		// Unlike the settings screen's save, which writes CRLF, this first write ends each line
		// with LF only.
		assertEquals("battery=1\nbluetooth=0\ngps=0\nwwan=0\nwlan=0\nsystem=1\n", Device.read("selfdiagnosticsettings.txt"));
	}

	@Test
	public void systemValuesAtTheirThresholdsFail() throws Exception {
		// Both limits equal what Device.healthy() set: 51200 × 4096 = 209715200 bytes of storage
		// and 1536 × 1048576 = 1610612736 bytes of memory.
		Device.write("thresholdconfig.txt", "SystemStorage=209715200\nSystemMem=1610612736\n");
		List<String> rows = Device.rows(Device.open(system_activity.class));
		// Equality fails, and the rows still show the values in MB.
		assertEquals("Free Physical Memory: 1536 MB [error]", rows.get(1));
		assertEquals("Free Storage: 200 MB [error]", rows.get(2));
	}
}
