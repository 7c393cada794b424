/*
 * Keeps the in-app billing connection in static fields and copies owned items and prices into
 * MountService. initInappService must run before mServiceConn is bound. onServiceConnected stores
 * the interface and loads licences, and onServiceDisconnected clears it so later calls return
 * false or null. Each remote call catches RemoteException.
 */
package org.caltavio.mounter.inapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.caltavio.cloud.MountService;
import org.caltavio.core.SDCDefined;

/**
 * The in-app billing (v3) connection. MainActivity binds mServiceConn; on connect the owned items
 * and the prices of the five licences are loaded into MountService.
 */
public class InappService {
	public static IInAppBillingService mService = null;
	public static ServiceConnection mServiceConn = null;

	/**
	 * Only these product ids are priced; owned items come from whatever getPurchases returns,
	 * unfiltered.
	 */
	private static final ArrayList<String> SKUS = new ArrayList<String>(Arrays.asList(
		MountService.SKU_NAMEMODE, MountService.SKU_PASSWORDMODE, MountService.SKU_BGMODE,
		MountService.SKU_NOADS, MountService.SKU_BOOSTER));

	public static void initInappService() {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				loadLicenses();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
	}

	/**
	 * Needs a connection and a zero response for API version 3 and type inapp; a nonzero code or
	 * remote failure reads as unsupported.
	 */
	public static boolean isInappV3() {
		try {
			return mService != null
				&& mService.isBillingSupported(3, SDCDefined.defined.PKGNAME, "inapp") == 0;
		} catch (RemoteException e) {
			return false;
		}
	}

	public static Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		if (mService == null)
			return null;
		try {
			return mService.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
		} catch (RemoteException e) {
			return null;
		}
	}

	/**
	 * WasLicenseLoaded is set when both remote calls return, even with nonzero response codes. A
	 * RemoteException or JSON error leaves it unset, possibly after some prices were applied.
	 */
	private static void loadLicenses() {
		if (!isInappV3())
			return;
		String pkg = SDCDefined.defined.PKGNAME;
		try {
			Bundle owned = mService.getPurchases(3, pkg, "inapp", null);
			if (owned.getInt("RESPONSE_CODE") == 0) {
				for (String sku : owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"))
					MountService.setPuarched(sku);
			}

			Bundle query = new Bundle();
			query.putStringArrayList("ITEM_ID_LIST", SKUS);
			Bundle details = mService.getSkuDetails(3, pkg, "inapp", query);
			if (details.getInt("RESPONSE_CODE") == 0) {
				for (String detail : details.getStringArrayList("DETAILS_LIST")) {
					JSONObject jo = new JSONObject(detail);
					MountService.setInAppPrice(jo.getString("productId"), jo.getString("price"));
				}
			}
			MountService.WasLicenseLoaded = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
