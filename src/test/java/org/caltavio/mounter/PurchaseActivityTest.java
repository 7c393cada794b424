/*
 * These tests open the license tab (tab 1) and drive its toggles and activity results, with or
 * without a billing service installed through Host.billing. They then check the MountService
 * static flags, the toggle states and labels, the intent that was started, and the latest alert
 * dialog. After each click or result, Host.run(50) is called before the checks.
 */
package org.caltavio.mounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ToggleButton;

import com.android.vending.billing.StandInBillingService;

import org.caltavio.cloud.MountService;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PurchaseActivityTest extends AppTest {
	private PurchaseActivity licenseTab() {
		return (PurchaseActivity) openTab(1);
	}

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static ToggleButton toggle(Activity tab, int id) {
		return (ToggleButton) tab.findViewById(id);
	}

	@Test
	public void withoutBillingTheButtonsShowTheAlert() {
		PurchaseActivity tab = licenseTab();
		// Clears the latest dialog, so alert() can only read one raised by the click below.
		ShadowAlertDialog.reset();
		// With no billing service installed, the click only shows the unavailable alert and leaves
		// speedBooster off.
		toggle(tab, R.id.boosterSelected).performClick();
		Host.run(50);
		assertEquals(tab.getString(R.string.msg_inapp_service_unavailable), alert());
		assertFalse(MountService.speedBooster);
	}

	@Test
	public void withTheStandInThePricesShowAndATapBuysNothing() {
		Host.billing(new StandInBillingService(Host.app()));
		PurchaseActivity tab = licenseTab();
		int[] ids = {R.id.nameModeSelected, R.id.passwordModeSelected, R.id.bgModeSelected,
			R.id.noadsSelected, R.id.boosterSelected};
		for (int id : ids)
			assertEquals(StandInBillingService.PRICE, toggle(tab, id).getText().toString());

		toggle(tab, R.id.bgModeSelected).performClick();
		Host.run(50);
		Intent buy = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals("com.android.vending.billing.PURCHASE", buy.getAction());
		assertEquals(MountService.SKU_BGMODE, buy.getStringExtra("sku"));
		assertFalse(MountService.serviceMode);
		assertFalse(toggle(tab, R.id.bgModeSelected).isChecked());

		// Checking an unowned item directly does not stick.
		toggle(tab, R.id.nameModeSelected).setChecked(true);
		assertFalse(toggle(tab, R.id.nameModeSelected).isChecked());
	}

	@Test
	public void anItemAlreadyOwnedIsMarkedPurchased() {
		// This reply carries response code 7 and no buy intent, which the tab handles as already
		// owned: speedBooster is set, the toggle shows the purchased label and is disabled.
		Host.billing(new StandInBillingService(Host.app()) {
			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
				Bundle owned = new Bundle();
				owned.putInt("RESPONSE_CODE", 7);
				return owned;
			}
		});
		PurchaseActivity tab = licenseTab();
		toggle(tab, R.id.boosterSelected).performClick();
		Host.run(50);
		assertTrue(MountService.speedBooster);
		assertEquals(tab.getString(R.string.license_label_purchased), toggle(tab, R.id.boosterSelected).getText().toString());
		assertFalse(toggle(tab, R.id.boosterSelected).isEnabled());
	}

	@Test
	public void aPurchaseResultMarksItsProductOrShowsTheAlert() {
		Host.billing(new StandInBillingService(Host.app()));
		PurchaseActivity tab = licenseTab();
		// A request code of 1001 with RESULT_OK and purchase data naming SKU_NOADS sets noAds and
		// checks its toggle.
		tab.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
			"{\"productId\":\"" + MountService.SKU_NOADS + "\"}"));
		Host.run(50);
		assertTrue(MountService.noAds);
		assertTrue(toggle(tab, R.id.noadsSelected).isChecked());

		// Purchase data with no productId marks no product and shows the cannot-purchase alert
		// instead.
		tab.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{}"));
		Host.run(50);
		assertEquals(tab.getString(R.string.alert_msg_cannot_purchase), alert());
	}

	@Test
	public void aboutOpensTheLicensePage() {
		PurchaseActivity tab = licenseTab();
		// The about button starts an ACTION_VIEW intent for the license web page.
		tab.findViewById(R.id.aboutButton).performClick();
		Intent web = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://help.vendor.example/en/aboutlicense/android", web.getDataString());
	}
}
