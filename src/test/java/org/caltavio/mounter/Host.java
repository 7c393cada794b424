package org.caltavio.mounter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.android.vending.billing.StandInBillingService;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;

import org.caltavio.cloud.MountService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android host's part, for the start and the tests: Android creates MountService when the app
 * starts it (Robolectric does not), and the device has Wi-Fi, a storage folder and, when asked,
 * an installed billing service.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class Host extends ShadowContextImpl {
	public static ServiceController<MountService> mountService;

	@Implementation
	@Override
	protected ComponentName startService(Intent intent) {
		ComponentName name = super.startService(intent);
		if (MountService.class.getName().equals(intent.getComponent().getClassName())
				&& MountService.instance == null) {
			if (mountService != null)
				mountService.destroy();
			mountService = Robolectric.buildService(MountService.class, intent).create();
			IBinder binder = mountService.get().onBind(intent);
			shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
		}
		return name;
	}

	/** Android lets an app that targets SDK 20 or lower bind a service by an implicit intent. */
	@Implementation
	@Override
	protected void validateServiceIntent(Intent intent) {
		if (app().getApplicationInfo().targetSdkVersion >= 21)
			super.validateServiceIntent(intent);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A connected Wi-Fi at 127.0.0.1, or none. */
	public static void wifi(boolean connected) throws Exception {
		Application app = app();
		NetworkInfo info = ShadowNetworkInfo.newInstance(
			connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, connected);
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE))
			.setActiveNetworkInfo(connected ? info : null);
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		if (connected)
			shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Application.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
	}

	public static void storage(File folder) {
		ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
	}

	/** Installs a billing service that answers the billing bind intent. */
	public static void billing(StandInBillingService billing) {
		Application app = app();
		ComponentName name = new ComponentName("com.android.vending", StandInBillingService.class.getName());
		Intent bind = new Intent(StandInBillingService.BIND_ACTION);
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(bind.getAction()));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, billing);
	}

	public static String text(Toast toast) {
		return ReflectionHelpers.getField(shadowOf(toast), "text");
	}

	/** Runs the main looper for about ms milliseconds of real time, as the device would. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}
}
