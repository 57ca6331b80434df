/*
 * Opens each detail screen directly under Robolectric after shadowing the hardware it reads, then
 * compares the rows drawn in its list as Device.rows formats them: label, value and icon name. The
 * icon name carries the verdict: tick for a value that passed its threshold, error for one that
 * failed, info for a value that is only shown, and none for no icon. Each test starts from
 * Device.healthy(), so the battery, memory and storage pass unless a test changes them.
 */
package com.symbol.androiddiagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

/** The six detail screens that the subsystems screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() {
		Device.healthy();
	}

	@Test
	public void batteryRowsComeFromTheStickyIntent() {
		// Level 80, temperature 300 tenths and voltage 4123 from Device.healthy() show as 80%,
		// 30.0° C and 4.123 V. Only level, temperature and cycles get a verdict.
		assertEquals(Arrays.asList("Battery Level: 80% [tick]", "Battery Voltage: 4.123 V [info]",
				"Status: Charging [info]", "Power Source: AC Power [info]", "Temperature: 30.0\u00B0 C [tick]",
				"Charge Cycles: 100 [tick]", "Backup Battery Voltage: 3 V [info]", "Manufacture Date: 2016-05-01 [info]"),
				Device.rows(Device.open(battery_activity.class)));
	}

	@Test
	public void batteryValuesAtTheirThresholdsFail() {
		// Each value equals its default threshold of 5%, 47° C or 1000 cycles, and each fails, so
		// these checks treat equality as failure.
		Device.battery(5, 470, 1000);
		List<String> rows = Device.rows(Device.open(battery_activity.class));
		assertEquals("Battery Level: 5% [error]", rows.get(0));
		assertEquals("Temperature: 47.0\u00B0 C [error]", rows.get(4));
		assertEquals("Charge Cycles: 1000 [error]", rows.get(5));
	}

	@Test
	public void bluetoothEnabledAndPairedOrDisabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// One bonded device is enough for the Paired status.
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
		shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
		adapter.setName("Scanner");
		// The address row comes from this secure setting, not from the adapter.
		Settings.Secure.putString(Device.app().getContentResolver(), "bluetooth_address", "00:A0:C6:12:34:56");
		assertEquals(Arrays.asList("Enabled: Enabled [tick]", "Status: Paired [tick]",
				"Connectable/Discoverable: Connectable [tick]", "Address: 00:A0:C6:12:34:56 [tick]", "Name: Scanner [tick]"),
				Device.rows(Device.open(bluetooth_activity.class)));

		shadowOf(adapter).setEnabled(false);
		// With the adapter disabled, every other row is blanked to ----- and marked as an error.
		assertEquals(Arrays.asList("Enabled: Disabled [error]", "Status: ----- [error]",
				"Connectable/Discoverable: ----- [error]", "Address: ----- [error]", "Name: ----- [error]"),
				Device.rows(Device.open(bluetooth_activity.class)));
	}

	@Test
	public void wlanConnectedOrSwitchedOff() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Lab");
		shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
		shadowOf(info).setRssi(-55);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.10"));
		WifiManager wifi = (WifiManager) Device.app().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		// A connected Wi-Fi network entry is set so that the status row can read Connected.
		shadowOf((ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		List<String> rows = Device.rows(Device.open(wlan_activity.class));
		assertEquals("WLAN Enabled: Enabled [info]", rows.get(0));
		assertEquals("WLAN Status: Connected [tick]", rows.get(1));
		// The screen shows the ESSID with quotes around it.
		assertEquals("ESSID: \"Lab\" [info]", rows.get(2));
		assertEquals("BSSID: aa:bb:cc:dd:ee:ff [tick]", rows.get(3));
		// The row at index 4 is not checked here.
		assertEquals("Signal: -55 dBm [tick]", rows.get(5));
		assertEquals("IP Address: 192.168.1.10 [tick]", rows.get(6));

		// Switching Wi-Fi off changes the enabled row to Disabled, still marked info, and blanks
		// the IP address as an error.
		wifi.setWifiEnabled(false);
		rows = Device.rows(Device.open(wlan_activity.class));
		assertEquals("WLAN Enabled: Disabled [info]", rows.get(0));
		assertEquals("IP Address: ----- [error]", rows.get(6));
	}

	@Test
	public void wwanListsTheRadioAfterItsWaitAndOnRefresh() {
		TelephonyManager telephony = (TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(telephony).setLine1Number("5551234");
		shadowOf(telephony).setDeviceId("356938035643809");
		wwan_activity activity = Device.open(wwan_activity.class);
		// The list is empty when the screen opens, and its rows appear only after a delayed step
		// on the main looper.
		assertEquals(0, Device.rows(activity).size());
		// The radio reports its strength to the screen's listener during the wait.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
		// Moving the main looper's clock on by one second runs that delayed step after the
		// strength has been reported.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("WWAN Supported", Device.text(activity, R.id.supported));
		List<String> expected = Arrays.asList("SIM State: Ready [tick]", "WAN Type: LTE [info]", "Signal Strength: -73dBm [info]",
				"Phone Number: 5551234 [info]", "Device ID: 356938035643809 [info]");
		assertEquals(expected, Device.rows(activity));

		// button9 rebuilds the list: the first label becomes WAN State and every icon is dropped.
		activity.findViewById(R.id.button9).performClick();
		assertEquals(Arrays.asList("WAN State: Ready [none]", "WAN Type: LTE [none]", "Signal Strength: -73dBm [none]",
				"Phone Number: 5551234 [none]", "Device ID: 356938035643809 [none]"), Device.rows(activity));
	}

	@Test
	public void wwanWithoutPhoneRadioIsNotSupported() {
		shadowOf((TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		wwan_activity activity = Device.open(wwan_activity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Without a phone radio the wait ends in the not-supported text and an empty list.
		assertEquals("WWAN NOT Supported", Device.text(activity, R.id.supported));
		assertEquals(0, Device.rows(activity).size());
	}

	@Test
	public void gpsShowsTheLastFixOrNoSupport() {
		// Robolectric reports no GPS feature by default, so the screen says GPS is not supported.
		assertEquals("GPS NOT Supported", Device.text(Device.open(gps_activity.class), R.id.supported));

		// The feature flag, an enabled provider and a last known fix together give the supported
		// screen its rows.
		shadowOf(Device.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		LocationManager locations = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.5);
		fix.setLongitude(-74.25);
		fix.setAltitude(12);
		fix.setBearing(90);
		fix.setSpeed(1.5f);
		fix.setAccuracy(4);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		gps_activity activity = Device.open(gps_activity.class);
		assertEquals("GPS Supported", Device.text(activity, R.id.supported));
		// The fix's numbers are shown with the units m, deg and m/s, and only the provider row
		// gets a verdict.
		assertEquals(Arrays.asList("GPS Provider Enabled: true [tick]", "Latitude: 40.5 [info]", "Longitude: -74.25 [info]",
				"Altitude: 12.0m [info]", "Bearing: 90.0deg [info]", "Speed: 1.5m/s [info]", "Accuracy: 4.0m [info]"),
				Device.rows(activity));
	}

	@Test
	public void systemRowsAgainstTheirThresholds() {
		List<String> rows = Device.rows(Device.open(system_activity.class));
		// CPU load changes between runs, so only its format and the tick are matched.
		assertTrue(rows.get(0), rows.get(0).matches("CPU Load: Instantaneous - \\d+%\t Avg - \\d+% \\[tick\\]"));
		// An availMem of 1536 MiB set by Device.healthy() shows as 1536 MB.
		assertEquals("Free Physical Memory: 1536 MB [tick]", rows.get(1));
		// 51200 blocks of 4 KiB make 209715200 bytes, shown as 200 MB.
		assertEquals("Free Storage: 200 MB [tick]", rows.get(2));
		assertTrue(rows.get(3), rows.get(3).matches("Process Count: \\d+ \\[tick\\]"));
	}
}
