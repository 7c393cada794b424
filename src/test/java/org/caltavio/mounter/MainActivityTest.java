/*
 * Launches MainActivity on the AppTest device and checks the title, the three tabs, the Wi-Fi icon
 * following connectivity broadcasts, and licence loading both without a billing service and with
 * StandInBillingService installed through Host.billing.
 */
package org.caltavio.mounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TabWidget;

import com.android.vending.billing.StandInBillingService;

import org.caltavio.cloud.MountService;
import org.caltavio.mounter.inapp.InappService;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
	private int wifiIcon(MainActivity main) {
		return shadowOf(((ImageView) main.findViewById(R.id.wifiicon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchShowsTitleThreeTabsAndConnectedWifi() {
		MainActivity main = launch();
		assertEquals("Mounter", ((TextView) main.findViewById(R.id.maintitle)).getText().toString());
		TabWidget tabs = main.getTabWidget();
		assertEquals(3, tabs.getTabCount());
		String[] titles = {"Mount", "License", "Help"};
		for (int i = 0; i < 3; i++)
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
		assertTrue(main.getCurrentActivity() instanceof MountActivity);
		assertEquals(R.drawable.ic_wifi_1, wifiIcon(main));
	}

	@Test
	public void wifiIconFollowsBroadcasts() throws Exception {
		Host.wifi(false);
		MainActivity main = launch();
		assertEquals(R.drawable.ic_wifi_0, wifiIcon(main));
		Host.wifi(true);
		// Host.wifi only changes the shadowed state; the broadcast makes the activity look again,
		// and the looper must run before the icon changes.
		main.sendBroadcast(new android.content.Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION));
		Host.run(800);
		assertEquals(R.drawable.ic_wifi_1, wifiIcon(main));
	}

	@Test
	public void withoutBillingToastsAndClearsLicenses() {
		// A licence owned before launch must be cleared when billing cannot be bound, leaving
		// serviceMode false and the unavailable toast as the latest.
		MountService.setPuarched(MountService.SKU_BGMODE);
		launch();
		assertEquals(Host.app().getString(R.string.msg_inapp_service_unavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(MountService.serviceMode);
	}

	@Test
	public void withStandInBillingLoadsPricesAndNothingOwned() {
		Host.billing(new StandInBillingService(Host.app()));
		launch();
		assertTrue(InappService.isInappV3());
		assertTrue(MountService.WasLicenseLoaded);
		assertFalse(MountService.speedBooster);
		assertEquals(StandInBillingService.PRICE, MountService.SKU_PRICE_BOOSTER);
		assertEquals(StandInBillingService.PRICE, MountService.SKU_PRICE_NAMEMODE);
	}
}
