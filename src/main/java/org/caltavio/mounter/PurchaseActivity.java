/*
 * Sells the app's optional features as in-app items and shows which of them are already owned.
 * onCreate binds five toggle buttons, each with a product ID; a tap calls buyInAppItem, which
 * either starts the billing flow or, for an item already owned, records it at once. The billing
 * result arrives in onActivityResult, which records the product through MountService.setPuarched.
 * Every path then calls updateLicenseStatus, which redraws the toggles from MountService's static
 * flags on the UI thread. Alerts appear only between onStart and onStop, which is tracked by
 * isStartedActivity.
 */
package org.caltavio.mounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.caltavio.cloud.MountService;
import org.caltavio.core.SDCDefined;
import org.caltavio.core.SDCMD5;
import org.caltavio.mounter.inapp.InappService;

public class PurchaseActivity extends Activity {
	/**
	 * True from onStart until onStop; alert() checks it so that no dialog is shown while the
	 * activity is not started.
	 */
	private boolean isStartedActivity = false;

	private Button aboutButton = null;

	private ToggleButton nameModeButton = null;
	private ToggleButton passwordModeButton = null;
	private ToggleButton bgModeButton = null;
	private ToggleButton noadsButton = null;
	private ToggleButton boosterButton = null;

	/**
	 * Returns false only when no buy bundle comes back or the pending intent cannot be sent. Any
	 * other response code returns true without action, so the caller shows no error for it.
	 */
	private Boolean buyInAppItem(String sku) {
    	Bundle buyIntentBundle = null;
		
		// The last argument is a value derived from the SKU by SDCMD5.getMD5. The result code 1001
		// used below must match the check in onActivityResult.
		buyIntentBundle = InappService.getBuyIntent(3, getPackageName(),
			sku, "inapp", SDCMD5.getMD5(sku));
		
		if (buyIntentBundle == null) {
			return false;
		}
		
		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		int RESPONSE_CODE = buyIntentBundle.getInt("RESPONSE_CODE");
		// 0: billing OK
		if (RESPONSE_CODE == 0) {
            try {
				startIntentSenderForResult(pendingIntent.getIntentSender(),
					1001, new Intent(), Integer.valueOf(0),
					Integer.valueOf(0), Integer.valueOf(0));
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
				return false;
			}
		}
		// 7: item already owned
		else if (RESPONSE_CODE == 7) {
			// The owned item is recorded locally and the toggles are redrawn without opening the
			// purchase screen.
			MountService.setPuarched(sku);
			updateLicenseStatus();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code 1001 from buyInAppItem is handled here. The response code and
		// signature are read from the intent but not used.
		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {
				JSONObject jo;
				boolean updated = false;
				try {
					jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					
					// On success the purchase JSON's "productId" is recorded. If parsing throws,
					// updated stays false and the user sees the cannot-purchase alert. A cancelled
					// flow (resultCode other than RESULT_OK) shows nothing.
					if (sku != null) {
						MountService.setPuarched(sku);
						updateLicenseStatus();
						updated = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (!updated) {
					alert(getString(R.string.alert_msg_cannot_purchase),
						getString(R.string.alert_btn_ok));
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		isStartedActivity = true;
		
		// A package name containing ".pro" after its first character skips the billing
		// availability check. Every other build alerts if in-app v3 is unavailable.
		if (SDCDefined.defined.PKGNAME.indexOf(".pro") > 0) {
    		isStartedActivity = true;
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					if (!InappService.isInappV3()) {
						alert(getString(R.string.msg_inapp_service_unavailable),
							getString(R.string.alert_btn_ok));
					}
				}
			});
		}
	}

	@Override
	public void onStop() {
		// Cleared before super.onStop so that alerts raised during or after stopping are
		// suppressed.
		isStartedActivity = false;
		super.onStop();
	}
	
	/**
	 * Each toggle is disabled and checked once its feature is owned, so a bought item can't be
	 * tapped again. For example, if MountService.nameMode is false, the name-mode toggle stays
	 * enabled and unchecked and shows SKU_PRICE_NAMEMODE. Labels are only rewritten when in-app v3
	 * is available.
	 */
	private void updateLicenseStatus() {
		runOnUiThread(new Runnable() {
			public void run() {
				nameModeButton.setEnabled(!MountService.nameMode);
				nameModeButton.setChecked(MountService.nameMode);
				
				passwordModeButton.setEnabled(!MountService.passwordMode);
				passwordModeButton.setChecked(MountService.passwordMode);
				
				bgModeButton.setEnabled(!MountService.serviceMode);
				bgModeButton.setChecked(MountService.serviceMode);
				
				noadsButton.setEnabled(!MountService.noAds);
				noadsButton.setChecked(MountService.noAds);
				
				boosterButton.setEnabled(!MountService.speedBooster);
				boosterButton.setChecked(MountService.speedBooster);
				
				if (InappService.isInappV3()) {
					// Both the off-text and the current text are set, because a toggle only
					// applies setTextOff on its next state change.
					nameModeButton.setTextOff(nameModeButton.isChecked()
						? getString(R.string.license_label_purchased)
						: MountService.SKU_PRICE_NAMEMODE);
					nameModeButton.setText(nameModeButton.isChecked()
						? getString(R.string.license_label_purchased)
						: MountService.SKU_PRICE_NAMEMODE);

					passwordModeButton.setTextOff(passwordModeButton.isChecked()
						? getString(R.string.license_label_purchased)
						: MountService.SKU_PRICE_PASSWORDMODE);
					passwordModeButton.setText(passwordModeButton.isChecked()
						? getString(R.string.license_label_purchased)
						: MountService.SKU_PRICE_PASSWORDMODE);

					bgModeButton.setTextOff(bgModeButton.isChecked()
						? getString(R.string.license_label_purchased)
						: MountService.SKU_PRICE_BGMODE);
					bgModeButton.setText(bgModeButton.isChecked()
						? getString(R.string.license_label_purchased)
						: MountService.SKU_PRICE_BGMODE);

					noadsButton.setTextOff(noadsButton.isChecked()
						? getString(R.string.license_label_purchased)
						: MountService.SKU_PRICE_NOADS);
					noadsButton.setText(noadsButton.isChecked()
						? getString(R.string.license_label_purchased)
						: MountService.SKU_PRICE_NOADS);

					boosterButton.setTextOff(boosterButton.isChecked()
						? getString(R.string.license_label_purchased)
						: MountService.SKU_PRICE_BOOSTER);
					boosterButton.setText(boosterButton.isChecked()
						? getString(R.string.license_label_purchased)
						: MountService.SKU_PRICE_BOOSTER);
				}
			}
		});
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.purchasepage);

		nameModeButton = (ToggleButton) findViewById(R.id.nameModeSelected);
		nameModeButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// When billing is unavailable, the tap reruns onStart, which shows the unavailable
				// alert again on non-".pro" builds. The same pattern repeats for each toggle
				// below.
				if (!InappService.isInappV3()) {
					onStart();
				} else if (!buyInAppItem("org.caltavio.mounter.inapp.namemode")) {
					alert(getString(R.string.alert_msg_cannot_purchase),
						getString(R.string.alert_btn_ok));
				}
			}
		});
		// Forces the checked state back to the stored flag, so a tap never toggles the button
		// visually. Only a recorded purchase followed by updateLicenseStatus changes it.
		nameModeButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
				paramCompoundButton.setChecked(MountService.nameMode);
			}
		});

		passwordModeButton = (ToggleButton) findViewById(R.id.passwordModeSelected);
		passwordModeButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (!InappService.isInappV3()) {
					onStart();
				} else if (!buyInAppItem("org.caltavio.mounter.inapp.passwordmode")) {
					alert(getString(R.string.alert_msg_cannot_purchase),
						getString(R.string.alert_btn_ok));
				}
			}
		});
		passwordModeButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
				paramCompoundButton.setChecked(MountService.passwordMode);
			}
		});

		bgModeButton = (ToggleButton) findViewById(R.id.bgModeSelected);
		bgModeButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (!InappService.isInappV3()) {
					onStart();
				} else if (!buyInAppItem("org.caltavio.mounter.inapp.bgmode")) {
					alert(getString(R.string.alert_msg_cannot_purchase),
						getString(R.string.alert_btn_ok));
				}
			}
		});
		bgModeButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
				paramCompoundButton.setChecked(MountService.serviceMode);
			}
		});

		noadsButton = (ToggleButton) findViewById(R.id.noadsSelected);
		noadsButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (!InappService.isInappV3()) {
					onStart();
				} else if (!buyInAppItem("org.caltavio.mounter.inapp.noads")) {
					alert(getString(R.string.alert_msg_cannot_purchase),
						getString(R.string.alert_btn_ok));
				}
			}
		});
		noadsButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
				paramCompoundButton.setChecked(MountService.noAds);
			}
		});

		boosterButton = (ToggleButton) findViewById(R.id.boosterSelected);
		boosterButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (!InappService.isInappV3()) {
					onStart();
				} else if (!buyInAppItem("org.caltavio.mounter.inapp.speedbooster")) {
					alert(getString(R.string.alert_msg_cannot_purchase),
						getString(R.string.alert_btn_ok));
				}
			}
		});
		boosterButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
				paramCompoundButton.setChecked(MountService.speedBooster);
			}
		});
		
		aboutButton = (Button) findViewById(R.id.aboutButton);
		aboutButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// The help page path includes the app_lang string resource, so the page follows
				// the app's language.
				openWeb("http://help.vendor.example/" + getString(R.string.app_lang) + "/aboutlicense/android");
			}
		});

		// Run last, after all five toggle fields are assigned, because the runnable dereferences
		// every one of them.
		updateLicenseStatus();
	}
	
	private void openWeb(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	/**
	 * Back is consumed (returns true) when backgrounding isn't allowed or a mount is active. Only
	 * when nothing is mounted does it reach the default handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The alert is shown and break skips the default handling, so the activity stays
				// open.
				if (!MountService.canBackground()) {
					alert(getString(R.string.alert_msg_cannot_background),
						getString(R.string.alert_btn_ok));
					break;
				}
				if (MountService.isMounted()) {
					MountService.goHome(this);
					break;
				}
				// nothing mounted: fall through to the default back handling
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return  result;
	}

	private void alert(String msg, String btn) {
		alert(msg, btn, null);
	}
	
	/**
	 * Synchronized on the activity. A null callback makes the positive button only dismiss the
	 * dialog. With a callback, the dialog is dismissed only if the callback throws, so on success
	 * the callback itself must close or replace it.
	 */
	private synchronized <T> void alert(String msg, String btn, final Callable<T> btnfunc) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setPositiveButton(btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (btnfunc == null) {
					dialog.dismiss();
				} else {
					try {
						btnfunc.call();
					} catch (Exception e) {
						dialog.dismiss();
					}
				}
			}
		});
	
		// When the activity is not started, the builder is dropped and nothing is shown, so the
		// message is lost rather than queued.
		if (isStartedActivity) {
			alert.setMessage(msg);
			alert.show();
		}
	}
}
