package org.caltavio.mounter;

import java.io.File;

import org.caltavio.cloud.MountService;
import org.caltavio.mounter.inapp.InappService;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

	protected MainActivity launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(300);
		return main;
	}

	@After
	public void reset() {
		if (MountService.instance != null) {
			MountService.instance.stopBackgroundRemainTimer();
			MountService.instance.stopMount2();
		}
		Host.mountService = null;
		MountService.instance = null;
		MountService.handler = null;
		MountService.mountIntent = null;
		MountService.clearAllLicense();
		MountService.speedBoosterValue = 2;
		MountService.IsUserUnmounted = false;
		MountService.IsNeedRestart = false;
		MountService.IsDisconnectedByError = false;
		InappService.mService = null;
	}
}
