package org.caltavio.mounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetAddress;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;


import org.caltavio.cloud.MountService;
import org.caltavio.pcclient.PcClient;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

public class MountTest extends AppTest {
	private static String text(MountActivity tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private static int power(MountActivity tab) {
		return shadowOf(((ImageView) tab.findViewById(R.id.power)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void mountControlMountsAndThePcUnmountsTwice() throws Exception {
		MainActivity main = launch();
		// Two rounds show that after the PC unmounts, the service is released and the label
		// returns to mount, so a second tap starts a fresh service.
		for (int round = 0; round < 2; round++) {
			MountActivity tab = tapMount(main);
			assertEquals("127.0.0.1", text(tab, R.id.ipLabel));
			assertEquals(tab.getString(R.string.body_label_slide_unmount), text(tab, R.id.slideLabel));
			assertEquals("Mounter: Waiting for the PC to mount", notification());
			try (PcClient pc = pc('W')) {
				assertTrue(pc.version.endsWith("/127.0.0.1/B4X"));
				assertTrue(waitFor(() -> power(tab) == R.drawable.power_on, 3000));
				pc.unmount();
				assertTrue(waitFor(() -> power(tab) == R.drawable.power_off, 3000));
			}
			String mount = tab.getString(R.string.body_label_slide_mount);
			assertTrue(waitFor(() -> MountService.instance == null && mount.equals(text(tab, R.id.slideLabel)), 8000));
			Host.run(1000);
		}
	}

	@Test
	public void mountControlUnmountsARunningService() throws Exception {
		MountActivity tab = tapMount(launch());
		try (PcClient pc = pc('W')) {
			// A tap while a service exists stops it, with exactly one stop toast and the label
			// back to mount.
			tab.findViewById(R.id.slideArrow).performClick();
			assertTrue(waitFor(() -> MountService.instance == null, 5000));
			assertEquals(1, toasts(tab.getString(R.string.toast_msg_service_stop)));
			assertEquals(tab.getString(R.string.body_label_slide_mount), text(tab, R.id.slideLabel));
			// the phone closed the PC's session
			assertThrows(IOException.class, () -> pc.request(22, 0, "/"));
		}
	}

	/**
	 * Wi-Fi reports an address the test host does not have, and the tap must end in exactly one
	 * not-announced toast within 15 s.
	 */
	@Test
	public void aWifiAddressThatCannotBeAnnouncedIsToldToTheUser() throws Exception {
		WifiInfo elsewhere = ShadowWifiInfo.newInstance();
		shadowOf(elsewhere).setInetAddress(InetAddress.getByName("192.0.2.7"));
		shadowOf((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(elsewhere);
		MountActivity tab = (MountActivity) launch().getCurrentActivity();
		tab.findViewById(R.id.slideArrow).performClick();
		String failed = tab.getString(R.string.toast_msg_service_not_announced);
		assertTrue(waitFor(() -> toasts(failed) == 1, 15000));
	}

	/**
	 * Joins the title and text of the service's last foreground notification with a colon,
	 * matching the first test's expectation.
	 */
	private String notification() {
		android.app.Notification n = shadowOf(Host.mountService.get()).getLastForegroundNotification();
		return n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
			+ n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
	}

	@Test
	public void storageFiguresComeFromTheStorageFolder() {
		MountActivity tab = (MountActivity) launch().getCurrentActivity();
		// The byte label must match the folder's used space within 100L << 20, which is
		// 104,857,600 bytes, absorbing any change in free space between the two readings.
		MountService.sendMessage(MountService.MSG_ON_DISKINFO);
		Host.run(50);
		long used = storage.getTotalSpace() - storage.getFreeSpace();
		long shown = Long.parseLong(text(tab, R.id.memUsedLabelByte).replace(" Byte", "").replace(",", ""));
		assertTrue(Math.abs(shown - used) < 100L << 20);
		assertTrue(text(tab, R.id.memDeviceLabel).startsWith("Device "));
	}

	@Test
	public void boosterNeedsItsLicenseAndSurvivesARestart() {
		MountActivity tab = (MountActivity) launch().getCurrentActivity();
		Spinner spinner = (Spinner) tab.findViewById(R.id.boosterSpinner);
		// Without the licence, 0 is refused: the value stays at its reset default 2 and the
		// purchase alert shows. After buying, 3 sticks, and MSG_DO_LOADPREF restores 3 from
		// preferences after the static is set back to 2.
		spinner.setSelection(0);
		Host.run(100);
		assertEquals(2, MountService.speedBoosterValue);
		assertEquals(tab.getString(R.string.alert_need_purchase_booster),
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		MountService.setPuarched(MountService.SKU_BOOSTER);
		spinner.setSelection(3);
		Host.run(100);
		assertEquals(3, MountService.speedBoosterValue);
		MountService.speedBoosterValue = 2;
		MountService.sendMessage(MountService.MSG_DO_LOADPREF);
		Host.run(50);
		assertEquals(3, MountService.speedBoosterValue);
	}

	@Test
	public void leavingWhileMountedCountsDownThenUnmounts() throws Exception {
		MountActivity tab = tapMount(launch());
		try (PcClient pc = pc('I')) {
			assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertEquals(tab.getString(R.string.alert_msg_cannot_background),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

			// Stopping starts the countdown, which must reach 178 within 4 s with one toast naming
			// 3 minutes; resuming stops it, so the value stays frozen over 1.5 s.
			app.pause().stop();
			assertTrue(waitFor(() -> MountService.rBACKGROUND_REMAINED_TIME == 178, 4000));
			assertEquals(1, toasts("Unmounting in 3 minute(s) unless you return to the app."));
			app.start().resume();
			int left = MountService.rBACKGROUND_REMAINED_TIME;
			Host.run(1500);
			assertEquals(left, MountService.rBACKGROUND_REMAINED_TIME);

		}
	}

	@Test
	public void theCountdownRunningOutUnmounts() throws Exception {
		MountActivity tab = tapMount(launch());
		try (PcClient pc = pc('W')) {
			app.pause().stop();
			// Lowering the remaining time to 2 makes the countdown run out within 5 s, unmounting
			// and turning the icon off.
			MountService.rBACKGROUND_REMAINED_TIME = 2;
			assertTrue(waitFor(() -> !MountService.isMounted(), 5000));
			assertEquals(R.drawable.power_off, power(tab));
		}
	}

	@Test
	public void withBackgroundLicenseAndCheckBoxTheMountStays() throws Exception {
		MainActivity main = launch();
		// With the background licence and the box checked, back sends the device home and stopping
		// starts no countdown, so the mount stays.
		MountService.setPuarched(MountService.SKU_BGMODE);
		MountActivity tab = tapMount(main);
		Host.run(50);
		tab.findViewById(R.id.bgmodeCheck).performClick();
		assertTrue(MountService.bgmodeChecked);
		try (PcClient pc = pc('W')) {
			tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(shadowOf(Host.app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
			app.pause().stop();
			Host.run(1500);
			assertEquals(0, MountService.rBACKGROUND_REMAINED_TIME);
			assertTrue(MountService.isMounted());
		}
	}

	@Test
	public void wifiBackAfterAnErrorDisconnectRestartsTheService() throws Exception {
		MainActivity main = launch();
		tapMount(main);
		// Closing the first PC without unmounting must pause the service and flag a restart. A
		// Wi-Fi broadcast then restarts it on a new port with a second started toast, and a new PC
		// can mount.
		int port = MountService.instance.listeningPort;
		pc('W').close();
		String paused = Host.app().getString(R.string.toast_msg_paused);
		assertTrue(waitFor(() -> MountService.IsNeedRestart && toasts(paused) == 1, 5000));

		Host.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		String ready = Host.app().getString(R.string.toast_msg_service_started);
		assertTrue(waitFor(() -> MountService.instance.listeningPort != port && toasts(ready) == 2, 15000));
		try (PcClient pc = pc('W')) {
			assertTrue(MountService.isMounted());
		}
	}

	@Test
	public void aNewMainActivityRebindsToTheRunningService() {
		// Host builds a service only when none exists, so the second launch must bind to the
		// running one.
		tapMount(launch());
		MainActivity again = launch();
		assertTrue(again.mountBound);
		assertNotEquals(null, MountService.instance);
	}

	@Test
	public void unplugResetsTheTab() {
		// MSG_ON_MOUNT only changes the icon; MSG_DO_UNPLUG resets icon and label, and
		// MountService must then report unmounted.
		MountActivity tab = (MountActivity) launch().getCurrentActivity();
		MountService.sendMessage(MountService.MSG_ON_MOUNT);
		Host.run(50);
		assertEquals(R.drawable.power_on, power(tab));
		MountService.sendMessage(MountService.MSG_DO_UNPLUG);
		Host.run(50);
		assertEquals(R.drawable.power_off, power(tab));
		assertEquals(tab.getString(R.string.body_label_slide_mount), text(tab, R.id.slideLabel));
		assertFalse(MountService.isMounted());
	}
}
