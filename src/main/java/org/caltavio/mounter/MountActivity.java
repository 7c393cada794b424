/*
 * Shows the Mount tab and drives MountService through its static fields and messages. Taps on the
 * mount control start or stop the service, and the booster spinner and check box write
 * MountService's settings and save them to the default shared preferences. The handler registered
 * in onCreate redraws the labels, power icon, licence controls and storage figures when an action
 * arrives. onStart and onStop switch the service's background countdown off and on.
 */
package org.caltavio.mounter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;

import org.caltavio.cloud.MountService;
import org.caltavio.core.SDCCoreLib;
import org.caltavio.core.SDCFile;

/**
 * The Mount tab: the mount control, the storage figures, the speed booster and the background
 * mode. MountService reports to this tab through its handler.
 */
public class MountActivity extends Activity {
	/**
	 * True only between onStart and onStop; alert shows its dialog only while this holds, so a
	 * message raised while the tab is hidden is dropped.
	 */
	private boolean isStartedActivity = false;

	private TextView slideLabel = null;
	private TextView ipLabel = null;
	private ImageView power = null;
	private Spinner boosterSpinner = null;
	private CheckBox bgmodeCheck = null;

	/**
	 * Bound to the main looper, so every view update below runs on the UI thread whichever thread
	 * sends the message; the action code is read from the data bundle under the key action, and
	 * unknown codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.getData().getInt("action")) {
				case MountService.MSG_DO_UNPLUG:
					// the PC left: release the stopped service so the next tap starts a new one
					MountActivity.this.sendMessage(MountService.MSG_DO_STOPSERVICE);
					showServiceState(false);
					showMountState(false);
					break;
				case MountService.MSG_DO_UPDATEDISPLAY:
					updateLicenseControls();
					break;
				case MountService.MSG_DO_LOADPREF:
					loadPref();
					break;
				case MountService.MSG_DO_SAVEPREF:
					savePref();
					break;
				case MountService.MSG_ON_MOUNT:
					showMountState(true);
					break;
				case MountService.MSG_ON_UNMOUNT:
					showMountState(false);
					break;
				// Both codes recompute the figures from the storage root; they carry no data of
				// their own.
				case MountService.MSG_ON_DISKINFO:
				case MountService.MSG_ON_NEEDDISKINFO:
					updateDiskInfo();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mountpage);
		MountService.setHandler(handler);

		slideLabel = (TextView) findViewById(R.id.slideLabel);
		ipLabel = (TextView) findViewById(R.id.ipLabel);
		power = (ImageView) findViewById(R.id.power);

		// One listener serves the arrow and the USB image, and it toggles on whether a service
		// instance exists, not on the label. Starting casts the parent to MainActivity for the
		// Wi-Fi address, so the tab assumes it is hosted there. The label changes at once, before
		// the service reports back.
		View.OnClickListener mountControl = new View.OnClickListener() {
			public void onClick(View v) {
				if (MountService.isInstanceCreated()) {
					sendMessage(MountService.MSG_DO_STOPSERVICE);
					showServiceState(false);
				} else {
					ipLabel.setText(((MainActivity) getParent()).wifiIpAddress(null));
					sendMessage(MountService.MSG_DO_STARTSERVICE);
					showServiceState(true);
				}
			}
		};
		findViewById(R.id.slideArrow).setOnClickListener(mountControl);
		findViewById(R.id.usb).setOnClickListener(mountControl);

		boosterSpinner = (Spinner) findViewById(R.id.boosterSpinner);
		boosterSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.boosters,
			android.R.layout.simple_spinner_item));
		boosterSpinner.setSelection(MountService.speedBoosterValue);
		boosterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == MountService.speedBoosterValue)
					return;
				// Without the booster licence the spinner snaps back. For example, with 2 stored
				// and 0 picked, speedBoosterValue stays 2 and the purchase alert shows.
				if (MountService.speedBooster) {
					MountService.speedBoosterValue = position;
					savePref();
				} else {
					boosterSpinner.setSelection(MountService.speedBoosterValue);
					alert(getString(R.string.alert_need_purchase_booster), getString(R.string.alert_btn_ok));
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		bgmodeCheck = (CheckBox) findViewById(R.id.bgmodeCheck);
		bgmodeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// This also fires when updateLicenseControls changes the checked state, so
				// redrawing can save preferences.
				MountService.bgmodeChecked = isChecked;
				savePref();
			}
		});

		showServiceState(MountService.isInstanceCreated());
		showMountState(MountService.isMounted());
		updateLicenseControls();
		updateDiskInfo();
	}

	@Override
	public void onStart() {
		super.onStart();
		isStartedActivity = true;
		if (MountService.instance != null)
			MountService.instance.stopBackgroundRemainTimer();
	}

	@Override
	public void onStop() {
		isStartedActivity = false;
		// Starts the countdown only while mounted, and not when serviceMode and the check box are
		// both on. The flag is cleared first, so later alerts are not shown.
		if (MountService.isMounted() && !(MountService.serviceMode && MountService.bgmodeChecked))
			MountService.instance.startBackgroundRemainTimer();
		super.onStop();
	}

	/**
	 * Goes to SDCCoreLib's handler, not to this tab's own handler.
	 */
	private void sendMessage(int action) {
		MountService.sendMessage(SDCCoreLib.handler, action);
	}

	private void showServiceState(boolean started) {
		slideLabel.setText(started ? R.string.body_label_slide_unmount : R.string.body_label_slide_mount);
	}

	private void showMountState(boolean mounted) {
		power.setImageResource(mounted ? R.drawable.power_on : R.drawable.power_off);
	}

	private void updateLicenseControls() {
		bgmodeCheck.setEnabled(MountService.serviceMode);
		bgmodeCheck.setChecked(MountService.bgmodeChecked);
		boosterSpinner.setSelection(MountService.speedBoosterValue);
	}

	/**
	 * Used is total minus free; for example, 64,000,000,000 total and 16,000,000,000 free shows
	 * 48,000,000,000 used.
	 */
	private void updateDiskInfo() {
		File root = MountService.getRootStorageFile();
		long total = root.getTotalSpace();
		long free = root.getFreeSpace();
		showSize(R.id.memDeviceLabel, R.id.memDeviceLabelByte, R.string.usb_label_mem_device, total);
		showSize(R.id.memFreeLabel, R.id.memFreeLabelByte, R.string.usb_label_mem_free, free);
		showSize(R.id.memUsedLabel, R.id.memUsedLabelByte, R.string.usb_label_mem_used, total - free);
	}

	/**
	 * Fills the caption label with a readable size and the byte label with the exact count grouped
	 * by thousands, e.g. 1234567 becomes 1,234,567 Byte, with the separator taken from the default
	 * locale.
	 */
	private void showSize(int labelId, int byteLabelId, int captionId, long size) {
		((TextView) findViewById(labelId)).setText(getString(captionId) + " " + SDCFile.fileSizeToStr(size));
		((TextView) findViewById(byteLabelId)).setText(new DecimalFormat("#,###").format(size) + " Byte");
	}

	/**
	 * Stored values win; the current statics serve as defaults when a key is missing. The redraw
	 * afterwards can call savePref through the check box listener.
	 */
	private void loadPref() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		MountService.speedBoosterValue = pref.getInt("speedBoosterValue", MountService.speedBoosterValue);
		MountService.bgmodeChecked = pref.getBoolean("bgmodeChecked", MountService.bgmodeChecked);
		updateLicenseControls();
	}

	private void savePref() {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
			.putInt("speedBoosterValue", MountService.speedBoosterValue)
			.putBoolean("bgmodeChecked", MountService.bgmodeChecked)
			.apply();
	}

	/**
	 * Returns true when the key is consumed: back shows an alert when the service cannot go to the
	 * background, or sends the device home while mounted.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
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
		return result;
	}

	private void alert(String msg, String btn) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setPositiveButton(btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		if (isStartedActivity) {
			alert.setMessage(msg);
			alert.show();
		}
	}
}
