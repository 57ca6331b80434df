/*
 * Sends the remote-launch broadcast to the app and checks its toast and the log it writes. Also
 * checks that RunTests.Executer counts the lines of a long command output.
 */
package com.symbol.androiddiagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The broadcast that runs every check without the screens. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLaunchTest {

	@Test
	public void broadcastShowsToastAndWritesTheLog() throws Exception {
		Device.healthy();
		// setPackage makes the broadcast explicit, so it reaches this app's receiver.
		Device.app().sendBroadcast(new Intent("com.symbol.androiddiagnostics.REMOTE_LAUNCH").setPackage("com.symbol.androiddiagnostics"));
		Device.idle();
		assertEquals("Android Self Diagnostic Remote Launch", ShadowToast.getTextOfLatestToast());
		String log = Device.read("SelfDiagnosticLogs.ini");
		assertTrue(log.startsWith("[DiagnosticResults]\r\nTimeRan="));
		int at = 0;
		for (String section : new String[] {"System", "Bluetooth", "WLAN", "GPS", "WWAN", "Battery"}) {
			// Searching on from the last match also proves the order of the sections.
			at = log.indexOf("\r\n\r\n[" + section + "]\r\n", at);
			assertTrue(section, at > 0);
		}
		// The temperature of 300 tenths from Device.healthy() appears as 30.0 c.
		assertTrue(log.contains("[Battery]\r\nCapacity=80.0%\r\nCharge Cycle Count=100\r\nTemperature=30.0 c\r\n"));
		// 51200 free blocks of 4096 bytes give 209715200 bytes.
		assertTrue(log.contains("Free Storage=209715200b\r\n"));
	}

	@Test(timeout = 20000)
	public void executerCountsEveryLineOfAnOutputLongerThanThePipe() {
		// The output of seq is larger than a pipe buffer, so it blocks unless it is read while the
		// process runs. The timeout turns such a hang into a failure, and the host needs a seq
		// command.
		assertEquals(100000, new RunTests(Device.app()).Executer("seq 100000"));
	}
}
