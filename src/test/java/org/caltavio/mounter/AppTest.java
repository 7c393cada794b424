package org.caltavio.mounter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.caltavio.cloud.MountService;
import org.caltavio.mounter.inapp.InappService;
import org.caltavio.pcclient.PcClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A device with Wi-Fi and an empty storage folder; the app's static state is reset after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File storage;

	@Before
	public void device() throws Exception {
		storage = tmp.newFolder("phone");
		Host.storage(storage);
		Host.wifi(true);
	}

	/** The last launched app, to pause, stop and resume it. */
	protected ActivityController<MainActivity> app;

	protected MainActivity launch() {
		app = Robolectric.buildActivity(MainActivity.class).setup();
		Host.run(300);
		return app.get();
	}

	/** Launches the app and switches to the tab at this index. */
	protected android.app.Activity openTab(int index) {
		MainActivity main = launch();
		main.getTabHost().setCurrentTab(index);
		Host.run(100);
		return main.getCurrentActivity();
	}

	/** Runs the main looper until the condition holds, at most ms milliseconds. */
	protected static boolean waitFor(BooleanSupplier condition, long ms) {
		for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); Host.run(50))
			if (System.currentTimeMillis() > end)
				return false;
		return true;
	}

	/** How many toasts so far end with this text. */
	protected static int toasts(String text) {
		int n = 0;
		for (android.widget.Toast toast : shadowOf(Host.app()).getShownToasts())
			if (Host.text(toast).endsWith(text))
				n++;
		return n;
	}

	/** Taps the Mount tab's mount control and waits until the phone is announced. */
	protected MountActivity tapMount(MainActivity main) {
		MountActivity tab = (MountActivity) main.getLocalActivityManager().getActivity("tab" + "Mount");
		String ready = Host.app().getString(R.string.toast_msg_service_started);
		int before = toasts(ready);
		tab.findViewById(R.id.slideArrow).performClick();
		assertTrue(waitFor(() -> toasts(ready) > before, 15000));
		return tab;
	}

	/** A PC that found the phone by mDNS and mounted it. */
	protected PcClient pc(char style) throws Exception {
		return pc(style, true);
	}

	protected PcClient pc(char style, boolean checkAnnounced) throws Exception {
		int port = MountService.instance.listeningPort;
		boolean announced = !checkAnnounced;
		try (JmDNS dns = JmDNS.create(InetAddress.getByName("127.0.0.1"))) {
			for (long end = System.currentTimeMillis() + 15000; !announced && System.currentTimeMillis() < end; )
				for (ServiceInfo info : dns.list(PcClient.TYPE, 1000))
					announced |= PcClient.NAME.equals(info.getName()) && info.getPort() == port;
		}
		assertTrue(announced);
		InetSocketAddress phone = new InetSocketAddress("127.0.0.1", port);
		PcClient pc = new PcClient(phone, style);
		pc.mount();
		assertTrue(waitFor(MountService::isMounted, 5000));
		return pc;
	}

	@After
	public void reset() throws InterruptedException {
		if (MountService.instance != null) {
			MountService.instance.stopBackgroundRemainTimer();
			MountService.instance.stopMount2();
		}
		// a PC session ends on its own thread, which reads the statics below: let it finish first
		for (Thread session : Thread.getAllStackTraces().keySet())
			if (Arrays.stream(session.getStackTrace()).anyMatch(f -> f.getClassName().endsWith("ReceivingThread")))
				session.join(15000);
		Host.mountService = null;
		MountService.instance = null;
		MountService.handler = null;
		MountService.mountIntent = null;
		MountService.clearAllLicense();
		MountService.speedBoosterValue = 2;
		MountService.IsUserUnmounted = false;
		MountService.IsNeedRestart = false;
		MountService.IsDisconnectedByError = false;
		MountService.rBACKGROUND_REMAINED_TIME = 0;
		InappService.mService = null;
	}
}
