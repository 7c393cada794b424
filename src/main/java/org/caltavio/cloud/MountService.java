/*
 * Runs an Android service that serves the device's external storage to a desktop client over
 * Wi-Fi. startMount opens two server sockets on system-chosen ports and announces the first
 * through JmDNS. The client's requests arrive on that socket, where ReceivingThread reads a
 * 16-byte little-endian header, dispatches on its command code to a file operation under rootPath
 * and writes back a header plus an optional payload. The second socket only carries notices the
 * phone pushes, such as file-change lists and the unmount command. Static flags shared by these
 * threads, the Wi-Fi receiver and timers drive pausing, reconnecting and shutdown, and UI updates
 * leave as Handler messages.
 */
package org.caltavio.cloud;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.caltavio.core.SDCCoreLib;
import org.caltavio.core.SDCFile;
import org.caltavio.core.SDCFileCore;
import org.caltavio.core.SDCFileItem;
import org.caltavio.mounter.MainActivity;
import org.caltavio.mounter.R;

public class MountService extends Service {

	/**
	 * Set in onCreate and cleared by onDestroy, stopMount2 and both unmount paths; static helpers
	 * reach the running service through it, and null means no service is running.
	 */
	public static MountService instance = null;
	public static Intent mountIntent = null;
	/**
	 * Written by chkWifi: true only when the active network is connected or connecting and is of
	 * Wi-Fi type.
	 */
	public static boolean IsConnectedWifi = false;
	/**
	 * Set when the Wi-Fi receiver starts a restart; it makes didMount repeat its mounted handling
	 * even while isMounted is still true, and didMount clears it.
	 */
	public static boolean IsReconnected = false;
	/**
	 * True when the phone side ended the session (MountServer.tearDown) or the UI did not accept
	 * MSG_ON_UNMOUNT; it ends the receive loop and skips the paused/unplug handling at the end of
	 * ReceivingThread.run.
	 */
	public static boolean IsUserUnmounted = false;
	/**
	 * Raised when the request connection is lost while mounted; the Wi-Fi receiver and the
	 * background timer act on it only together with IsDisconnectedByError.
	 */
	public static boolean IsNeedRestart = false;
	/**
	 * Set when the request socket throws, or returns end-of-stream a hundred times while mounted;
	 * reset at the start of each receiving session.
	 */
	public static boolean IsDisconnectedByError = false;
	private NotificationCompat.Builder mBuilder = null;
	/**
	 * UI handler installed through setHandler and used by the one-argument sendMessage; while it
	 * is null messages are dropped and sendMessage returns false, which didUnmount reads as no UI
	 * attached.
	 */
	public static Handler handler = null;
	/**
	 * Static copy of mountServer2 so the static fileMonitorEvent can reach the notice channel; it
	 * is set and cleared together with mountServer2.
	 */
	private static MountServer2 _mountServer2 = null;

	/**
	 * Binder handed out by onBind; messages from bound clients are delivered to IncomingHandler on
	 * the thread that created the service.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	/**
	 * Only MSG_DO_STARTSERVICE and MSG_DO_STOPSERVICE are handled in this class, through msg.what
	 * in IncomingHandler; the other codes travel under the "action" key of the Bundle that
	 * sendMessage builds.
	 */
	public static final int MSG_ON_STARTSERVICE = 101;
	public static final int MSG_ON_STOPSERVICE = 102;
	public static final int MSG_ON_REGCLIENT = 103;
	public static final int MSG_ON_UNREGCLIENT = 104;
	public static final int MSG_ON_CHANGEDNETSTATE = 105;
	public static final int MSG_DO_SHOWWAIT = 200;
	public static final int MSG_DO_HIDEWAIT = 201;
	public static final int MSG_DO_STARTSERVICE = 202;
	public static final int MSG_DO_STOPSERVICE = 203;
	public static final int MSG_DO_UNPLUG = 204;
	public static final int MSG_DO_TOAST = 205;
	public static final int MSG_DO_TOAST2 = 206;
	public static final int MSG_DO_UPDATEDISPLAY = 207;
	public static final int MSG_DO_LOADPREF = 208;
	public static final int MSG_DO_SAVEPREF = 209;
	public static final int MSG_DO_HIDEWAIT_THREAD = 210;
	public static final int MSG_ON_MOUNT = 301;
	public static final int MSG_ON_UNMOUNT = 302;
	public static final int MSG_ON_DISKINFO = 303;
	public static final int MSG_ON_NEEDDISKINFO = 304;

	/**
	 * Numeric codes shared with the client. Error replies carry the negative of an ERROR_ value in
	 * the header's error field (a missing file gives -2). O_ values are bit flags tested in
	 * openFileAtPath, and FileMode_ values are compared whole in CreateFile.
	 */
	public static class DEF {
		static final int DOKAN_SUCCESS = 0;
		static final int DOKAN_ERROR = -1; /* General Error */
		static final int DOKAN_DRIVE_LETTER_ERROR = -2; /* Bad Drive letter */
		static final int DOKAN_DRIVER_INSTALL_ERROR = -3; /*
														 * Can't install driver
														 */
		static final int DOKAN_START_ERROR = -4; /* Driver something wrong */
		static final int DOKAN_MOUNT_ERROR = -5; /* Can't assign drive letter */
		static final int DOKAN_MOUNT_POINT_ERROR = -6;
		static final int DOKAN_VERSION = 600;

		static final int ERROR_ACCESS_DENIED = 5;
		static final int ERROR_FILE_NOT_FOUND = 2;
		static final int ERROR_PATH_NOT_FOUND = 3;
		static final int ERROR_INVALID_NAME = 123;
		static final int ERROR_SHARING_VIOLATION = 32;
		static final int ERROR_FILE_EXISTS = 80;
		static final int ERROR_ALREADY_EXISTS = 183;

		static final int O_RDONLY = 0x0000;
		static final int O_WRONLY = 0x0001;
		static final int O_RDWR = 0x0002;

		static final int O_CREAT = 0x0200; // O_CREAT can be combined with O_EXCL
		static final int O_EXCL = 0x0800;
		static final int O_TRUNC = 0x0400; // O_TRUNC can be combined with O_CREAT
		static final int O_APPEND = 0x0008;

		static final int FileMode_CreateNew = 1;
		static final int FileMode_Create = 2;
		static final int FileMode_Open = 3;
		static final int FileMode_OpenOrCreate = 4;
		static final int FileMode_Truncate = 5;
		static final int FileMode_Append = 6;
	}

	/**
	 * Holds the four words most recently decoded by bin2SIG; they are static, so every SDFS_DATA
	 * shares the last signature read.
	 */
	public static class SDFS_SIG {
		private static long SIG1 = 0;
		private static long SIG2 = 0;
		private static long SIG3 = 0;
		private static long SIG4 = 0;
	}
	public static class SDFS_PREFIX_SIG {
		static final short ISFILECHANGED = 0x0001;
		static final short SDFS_PREFIX_SIG = 0;
	}

	/**
	 * The four Signature values are what isSIG compares against. SDFS_CMD_SIG and SDFS_CMD_RLT
	 * fill sig and result in pushed notices, and the other codes are the command field that
	 * cmdReceive switches on.
	 */
	public static class SDFS_CMD {
		static final long SDFS_CMD_Signature1 = 893327661L;
		static final long SDFS_CMD_Signature2 = 2965222451L;
		static final long SDFS_CMD_Signature3 = 577078946L;
		static final long SDFS_CMD_Signature4 = 2638721893L;
		static final int SDFS_CMD_RLT = 34466;
		static final short SDFS_CMD_SIG = 0x1920;

		static final short SDFS_CMD_FileChanged = 33;
		static final short SDFS_CMD_contentsOfDirectoryAtPath = 1;
		static final short SDFS_CMD_finderAttributesAtPath = 2;
		static final short SDFS_CMD_resourceAttributesAtPath = 3;
		static final short SDFS_CMD_contentsAtPath = 4;
		static final short SDFS_CMD_openFileAtPath = 5;
		static final short SDFS_CMD_releaseFileAtPath = 6;
		static final short SDFS_CMD_readFileAtPath = 7;
		static final short SDFS_CMD_didMount = 8;
		static final short SDFS_CMD_didUnmount = 9;
		static final short SDFS_CMD_moveItemAtPath = 10;
		static final short SDFS_CMD_removeDirectoryAtPath = 11;
		static final short SDFS_CMD_removeItemAtPath = 12;
		static final short SDFS_CMD_createDirectoryAtPath = 13;
		static final short SDFS_CMD_createFileAtPath = 14;
		static final short SDFS_CMD_writeFileAtPath = 15;
		static final short SDFS_CMD_exchangeDataOfItemAtPath = 16;
		static final short SDFS_CMD_attributesOfFileSystemForPath = 17;
		static final short SDFS_CMD_versionInfo = 18;
		static final short SDFS_CMD_OpenDirectory = 19;
		static final short SDFS_CMD_CreateFile = 20;
		static final short SDFS_CMD_CloseFile = 21;
		static final short SDFS_CMD_FindFiles = 22;
		static final short SDFS_CMD_GetFileInformation = 23;
		static final short SDFS_CMD_ReadFile = 24;
		static final short SDFS_CMD_CreateDirectory = 25;
		static final short SDFS_CMD_WriteFile = 26;
		static final short SDFS_CMD_MoveFile = 27;
		static final short SDFS_CMD_SetFileTime = 28;
		static final short SDFS_CMD_DeleteFile = 29;
		static final short SDFS_CMD_DeleteDirectory = 30;
		static final short SDFS_CMD_SetEndOfFile = 31;
		static final short SDFS_CMD_SetAllocationSize = 32;
	}

	/**
	 * One message header plus its payload. bin is the 16-byte wire form: sig and cmd as 16-bit
	 * values, then result, len and error as 32-bit values, all little-endian. bin2var and var2bin
	 * convert between bin and the fields, and data holds len payload bytes.
	 */
	public static class SDFS_DATA {
		public short sig;
		public short cmd;
		public int result;
		public int len;
		public int error;
		public byte[] bin;
		public byte[] data;
		/**
		 * Header length on the wire; the receive loop collects exactly this many bytes before
		 * decoding.
		 */
		public static int sizeOf = 16;

		public SDFS_DATA() {
			sig = 0;
			cmd = 0;
			result = 0;
			len = 0;
			error = 0;
			bin = new byte[16];
			data = null;
		}

		/**
		 * Compares the shared static words from the last bin2SIG, not this instance's bin, so
		 * bin2SIG must run first; all four must match.
		 */
		public boolean isSIG() {
			return SDFS_SIG.SIG1 == SDFS_CMD.SDFS_CMD_Signature1 && SDFS_SIG.SIG2 == SDFS_CMD.SDFS_CMD_Signature2
					&& SDFS_SIG.SIG3 == SDFS_CMD.SDFS_CMD_Signature3 && SDFS_SIG.SIG4 == SDFS_CMD.SDFS_CMD_Signature4;
		}

		/**
		 * Decodes bin as four unsigned little-endian 32-bit words. The top byte is widened to long
		 * before the shift, so bytes 01 00 00 80 give 2147483649 rather than a negative int.
		 */
		public void bin2SIG() {
			SDFS_SIG.SIG1 = (bin[0] & 0xff) | ((bin[1] & 0xff) << 8)
					| ((bin[2] & 0xff) << 16) | ((long) (bin[3] & 0x00ff) << 24);
			SDFS_SIG.SIG2 = (bin[4] & 0xff) | ((bin[5] & 0xff) << 8)
					| ((bin[6] & 0xff) << 16)
					| ((long) (bin[7] & 0x00ff) << 24);
			SDFS_SIG.SIG3 = (bin[8] & 0xff) | ((bin[9] & 0xff) << 8)
					| ((bin[10] & 0xff) << 16)
					| ((long) (bin[11] & 0x00ff) << 24);
			SDFS_SIG.SIG4 = (bin[12] & 0xff) | ((bin[13] & 0xff) << 8)
					| ((bin[14] & 0xff) << 16)
					| ((long) (bin[15] & 0x00ff) << 24);
		}

		/**
		 * sig and cmd are cast to short and the other fields stay signed ints, so bytes FE FF FF
		 * FF decode to -2; this is how negative error codes survive the round trip with var2bin.
		 */
		public void bin2var() {
			sig = (short) ((bin[0] & 0xff) | ((bin[1] & 0xff) << 8));
			cmd = (short) ((bin[2] & 0xff) | ((bin[3] & 0xff) << 8));
			result = (bin[4] & 0xff) | ((bin[5] & 0xff) << 8)
					| ((bin[6] & 0xff) << 16)
					| ((bin[7] & 0xff) << 24);
			len = (bin[8] & 0xff) | ((bin[9] & 0xff) << 8)
					| ((bin[10] & 0xff) << 16)
					| ((bin[11] & 0xff) << 24);
			error = (bin[12] & 0xff) | ((bin[13] & 0xff) << 8)
					| ((bin[14] & 0xff) << 16)
					| ((bin[15] & 0xff) << 24);
		}

		/**
		 * Must be called after the fields are set and before bin is written. Example: len = 300
		 * (0x012C) becomes bin[8] = 0x2C, bin[9] = 0x01, and bin[10] and bin[11] are 0.
		 */
		public void var2bin() {
			bin[0] = (byte) (sig & 0xff);
			bin[1] = (byte) (sig >> 8 & 0xff);
			bin[2] = (byte) (cmd & 0xff);
			bin[3] = (byte) (cmd >> 8 & 0xff);
			bin[4] = (byte) (result & 0xff);
			bin[5] = (byte) (result >> 8 & 0xff);
			bin[6] = (byte) (result >> 16 & 0xff);
			bin[7] = (byte) (result >> 24 & 0xff);
			bin[8] = (byte) (len & 0xff);
			bin[9] = (byte) (len >> 8 & 0xff);
			bin[10] = (byte) (len >> 16 & 0xff);
			bin[11] = (byte) (len >> 24 & 0xff);
			bin[12] = (byte) (error & 0xff);
			bin[13] = (byte) (error >> 8 & 0xff);
			bin[14] = (byte) (error >> 16 & 0xff);
			bin[15] = (byte) (error >> 24 & 0xff);
		}

		public static SDFS_DATA make() {
			return new SDFS_DATA();
		}

	}

	/**
	 * Product identifiers compared in setPuarched and setInAppPrice; the matching SKU_PRICE_
	 * strings hold the price text passed to setInAppPrice and are emptied by clearAllLicense.
	 */
	public static final String SKU_NAMEMODE = "org.caltavio.mounter.inapp.namemode";
	public static final String SKU_PASSWORDMODE = "org.caltavio.mounter.inapp.passwordmode";
	public static final String SKU_BGMODE = "org.caltavio.mounter.inapp.bgmode";
	public static final String SKU_NOADS = "org.caltavio.mounter.inapp.noads";
	public static final String SKU_BOOSTER = "org.caltavio.mounter.inapp.speedbooster";
	public static String SKU_PRICE_NAMEMODE = "";
	public static String SKU_PRICE_PASSWORDMODE = "";
	public static String SKU_PRICE_BGMODE = "";
	public static String SKU_PRICE_NOADS = "";
	public static String SKU_PRICE_BOOSTER = "";
	public static Boolean WasLicenseLoaded = false;

	/**
	 * Turns on the flag that matches sku; an unknown sku changes nothing, and sku must not be null
	 * because equals is called on it. The refresh and reload messages go to the UI handler even
	 * when no flag changed.
	 */
	public static void setPuarched(String sku) {
		if (sku.equals(SKU_NAMEMODE))
			nameMode = true;
		if (sku.equals(SKU_PASSWORDMODE))
			passwordMode = true;
		if (sku.equals(SKU_BGMODE))
			serviceMode = true;
		if (sku.equals(SKU_NOADS))
			noAds = true;
		if (sku.equals(SKU_BOOSTER))
			speedBooster = true;

		MountService.sendMessage(MSG_DO_UPDATEDISPLAY);
		MountService.sendMessage(MSG_DO_LOADPREF);
	}

	/**
	 * Stores price under the matching SKU; an unknown sku is ignored, and sku must not be null.
	 */
	public static void setInAppPrice(String sku, String price) {
		if (sku.equals(SKU_NAMEMODE))
			SKU_PRICE_NAMEMODE = price;
		else if (sku.equals(SKU_PASSWORDMODE))
			SKU_PRICE_PASSWORDMODE = price;
		else if (sku.equals(SKU_BGMODE))
			SKU_PRICE_BGMODE = price;
		else if (sku.equals(SKU_NOADS))
			SKU_PRICE_NOADS = price;
		else if (sku.equals(SKU_BOOSTER))
			SKU_PRICE_BOOSTER = price;
	}

	public static boolean isInstanceCreated() {
		return instance != null;
	}

	/**
	 * Start and stop only schedule their work on a Timer thread, so this handler returns at once;
	 * any other code goes to the base Handler.
	 */
	@SuppressLint("HandlerLeak")
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DO_STARTSERVICE:
				startMount();
				break;
			case MSG_DO_STOPSERVICE:
				stopMount();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Service type and instance name announced through JmDNS in startMount2 and restartMount and
	 * matched by isAlreadyDnsService.
	 */
	public static String type = "_2040783559E3AB6D._tcp.local.";
	public static String name = "DE489D3E1502A73A";

	/**
	 * Absolute external storage path set in onCreate; each client path is appended to it, so the
	 * payload "/DCIM/a.jpg" resolves to rootPath + "/DCIM/a.jpg".
	 */
	private String rootPath = "";
	/**
	 * Ports assigned to the request and notice sockets: listeningPort is announced over mDNS,
	 * while listeningPort2 reaches the client only inside the versionInfo reply.
	 */
	public int listeningPort = 0;
	public int listeningPort2 = 0;
	/**
	 * Address text from wifiIpAddress; it binds JmDNS and is also sent back in the versionInfo
	 * reply.
	 */
	public String deviceWifiIPAddress = "";
	private MountServer mountServer = null;
	private MountServer2 mountServer2 = null;
	private ServiceInfo serviceInfo = null;
	private JmDNS serviceDns = null;
	public static BroadcastReceiver broadcastReceiver = null;
	/**
	 * Watches the directories the client lists or creates; fileMonitorEvent drains its queued
	 * events to the notice socket.
	 */
	public static FileMonitor mFileMonitor = new FileMonitor();
	public static InetAddress wifiAddress = null;
	/**
	 * True from the client's didMount until didUnmount or a lost connection; it gates the restart
	 * logic, canBackground and how the receive loop treats end-of-stream.
	 */
	public boolean isMounted = false;
	/**
	 * Feature flags set by setPuarched and cleared by clearAllLicense; serviceMode together with
	 * bgmodeChecked lets canBackground return true while mounted.
	 */
	public static boolean nameMode = false;
	public static boolean passwordMode = false;
	public static boolean serviceMode = false;
	public static boolean noAds = false;
	public static boolean speedBooster = false;
	/**
	 * Read pacing level: versionInfo reports 0 to 3 as B1X, B2X, B4X or B8X, and the read handlers
	 * use 8 KiB chunks at 0, 16 KiB at 1, up to 64 KiB at 2 and one single read at 3; other values
	 * behave like 2.
	 */
	public static int speedBoosterValue = 2;
	public static boolean bgmodeChecked = false;
	/**
	 * Set from the first character of the client's version text in versionInfo ('W' or 'I'); any
	 * other character leaves both as they were.
	 */
	public static boolean isPCWindows = false;
	public static boolean isPCApple = false;

	/**
	 * Per-session options set in versionInfo. USESIGNATURE makes the receive loop check a 16-byte
	 * signature before every header, and USEPREFIXSIG is only echoed back in the version reply.
	 */
	private boolean USESIGNATURE = false;
	private boolean USEPREFIXSIG = false;

	static public void clearAllLicense() {
		nameMode = false;
		passwordMode = false;
		serviceMode = false;
		noAds = false;
		speedBooster = false;
		bgmodeChecked = false;
		SKU_PRICE_NAMEMODE = "";
		SKU_PRICE_PASSWORDMODE = "";
		SKU_PRICE_BGMODE = "";
		SKU_PRICE_NOADS = "";
		SKU_PRICE_BOOSTER = "";
	}

	static public boolean isAllLicense() {
		return nameMode && passwordMode && serviceMode && noAds
				&& speedBooster;
	}

	/**
	 * Returns false when no service instance exists, so callers need not test instance first.
	 */
	static public boolean isMounted() {
		return isInstanceCreated() && instance.isMounted;
	}

	/**
	 * Handle counter for CreateFile replies. getFileNumber increments it and resets it to 1 on
	 * overflow, so a handle is never 0 or negative and cannot be mistaken for the 0 that
	 * CreateFile uses for refusals.
	 */
	private static int fileNumber = 0;

	private static int getFileNumber() {
		fileNumber++;
		if (fileNumber < 1)
			fileNumber = 1;
		return fileNumber;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the context may be the service rather than an
	 * activity.
	 */
	public static void goHome(Context context) {
		Intent backtoHome = new Intent(Intent.ACTION_MAIN);
		backtoHome.addCategory(Intent.CATEGORY_HOME);
		backtoHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(backtoHome);
	}

	/**
	 * A null ctx falls back to the running service; nothing is sent when neither exists or when no
	 * launcher activity of this package is found.
	 */
	public static void setBadge(Context ctx, int num) {
		if (ctx == null) {
			if (instance == null)
				return;
			ctx = instance;
		}

		String cls = getLauncherClassName(ctx);
		if (cls != null) {
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count", num);
			intent.putExtra("badge_count_package_name", ctx.getPackageName());
			intent.putExtra("badge_count_class_name", cls);
			ctx.sendBroadcast(intent);
		}
	}

	/**
	 * Returns the class of the first launcher-category activity whose package equals this app's
	 * package, compared case-insensitively, or null if there is none.
	 */
	public static String getLauncherClassName(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		// create intent
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo res : resolves) {
			String pkgName = res.activityInfo.applicationInfo.packageName;
			if (pkgName.equalsIgnoreCase(ctx.getPackageName())) {
				return res.activityInfo.name;
			}
		}
		return null;
	}

	/**
	 * The wait dialog is driven through SDCCoreLib.handler, not this class's handler; false means
	 * that handler is null or refused the message.
	 */
	private boolean showWait(int resId) {
		return sendMessage(SDCCoreLib.handler, MSG_DO_SHOWWAIT, resId);
	}

	private boolean hideWait() {
		return sendMessage(SDCCoreLib.handler, MSG_DO_HIDEWAIT);
	}

	/**
	 * Sent after operations that change stored data so the UI refreshes free-space figures.
	 */
	private void needUpdateDiskInfo() {
		sendMessage(MSG_ON_NEEDDISKINFO);
	}

	/**
	 * Modes for startNotifications(int). BGALERT is the countdown shown by the background timer
	 * and is never remembered as the last mode.
	 */
	public static final int STATUS_MODE_MOUNT = 1;
	public static final int STATUS_MODE_UNMOUNT = 2;
	public static final int STATUS_MODE_MOUNTED = 3;
	public static final int STATUS_MODE_UNMOUNTED = 4;
	public static final int STATUS_MODE_PAUSED = 5;
	public static final int STATUS_MODE_RESTART = 6;
	public static final int STATUS_MODE_RESUME = 7;
	public static final int STATUS_MODE_BGALERT = 8;
	public static final int STATUS_MODE_DISCONNECTED = 9;

	/**
	 * With operator precedence this is (!mounted && !created) || (serviceMode && bgmodeChecked);
	 * the first part is true only when no instance exists, so a running service needs background
	 * mode bought and enabled.
	 */
	public static boolean canBackground() {
		return !isMounted() && !isInstanceCreated() || (serviceMode && bgmodeChecked);
	}

	public static long updateDiskInfoIndex = 0L;

	/**
	 * 256 KiB (262144 bytes) for the request streams' buffers and for the socket send and receive
	 * buffers.
	 */
	public static final int InputBufferSize = 262144;
	public static final int OutputBufferSize = 262144;

	public static final int SocketReceiveBufferSize = 262144;
	public static final int SocketSendBufferSize = 262144;

	/**
	 * USESIGNATURECODE is copied into USESIGNATURE when the version reply is built, so it decides
	 * whether signatures are checked.
	 */
	public static final boolean USESIGNATURECODE = false;
	public static final boolean USEPREFIXSIGCODE = true;

	/**
	 * Countdown of 180 seconds for the background timer; rBACKGROUND_REMAINED_TIME holds the
	 * seconds left and loses one per tick.
	 */
	public static final int BACKGROUND_REMAINED_TIME = 60 * 3;
	public static int rBACKGROUND_REMAINED_TIME = 0;
	private static Timer backgroundRemainningTimer = null;
	
	/**
	 * Creates the reference-counted lock once, then releases until no hold remains, so a new
	 * session starts from zero holds however many earlier sessions left.
	 */
	public void initWifiLock() {
		if(wifiLock == null) {
			WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");
			wifiLock.setReferenceCounted(true);
		}
		while(wifiLock.isHeld()) wifiLock.release();
	}
	
	/**
	 * With reference counting each true adds a hold and each false removes one, so the lock is
	 * freed only after as many false calls as true calls, or by initWifiLock.
	 */
	public void setWifiLock(boolean on) {
		if(on) {
			if(wifiLock == null) {
				WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");
				wifiLock.setReferenceCounted(true);
			}
			wifiLock.acquire();
		}
		else
			if(wifiLock != null && wifiLock.isHeld()) wifiLock.release();
	}

	/**
	 * Same pattern as initWifiLock for the partial wake lock: created once and drained to zero
	 * holds.
	 */
	public void initWakeLock() {
		if(wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
			wakeLock.setReferenceCounted(true);
		}
		while(wakeLock.isHeld()) wakeLock.release();
	}
	
	/**
	 * Reference-counted like setWifiLock; a false call while no hold exists does nothing.
	 */
	public void setWakeLock(boolean on) {
		if(on) {
			if (wakeLock == null) {
				PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
				wakeLock.setReferenceCounted(true);
			}
			wakeLock.acquire();
		}
		else
			if(wakeLock != null && wakeLock.isHeld()) wakeLock.release();
	}

	/**
	 * Called from the MountServer constructor so every new server starts with no Wi-Fi or wake
	 * lock holds.
	 */
	public void initWakeLockMode() {
		initWifiLock();
		initWakeLock();
	}
	
	/**
	 * Called by ReceivingThread.run with true when a client session begins and with false when it
	 * ends.
	 */
	public void setWakeLockMode(boolean lock) {
		setWifiLock(lock);
		setWakeLock(lock);
		setSleepPolicy(lock);
	}
	
	public static WifiManager.WifiLock wifiLock = null;
	public static PowerManager.WakeLock wakeLock = null;

	public void logWakeLockMode() {
	}

	/**
	 * Only below API level 17 it writes the Wi-Fi sleep policy, never while locked and the default
	 * otherwise; on later levels it does nothing.
	 */
	private void setSleepPolicy(boolean lock) {
		ContentResolver cr = this.getContentResolver();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (lock) {
				Settings.System.putInt(cr, Settings.Global.WIFI_SLEEP_POLICY,
						Settings.Global.WIFI_SLEEP_POLICY_NEVER);
			} else {
				Settings.System.putInt(cr, Settings.Global.WIFI_SLEEP_POLICY,
						Settings.Global.WIFI_SLEEP_POLICY_DEFAULT);
			}
		}
	}

	/**
	 * Counts down from 180 once per second. The TimerTask posts each tick to the Handler made
	 * here, so ticks run on the caller's looper and the caller needs a Looper thread. A tick
	 * either reports a lost connection and stops, or decrements, updates notification and badge,
	 * warns, and at zero ends the mount.
	 */
	public void startBackgroundRemainTimer() {
		rBACKGROUND_REMAINED_TIME = BACKGROUND_REMAINED_TIME;
		final Handler handler = new Handler();
		backgroundRemainningTimer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A dropped connection awaiting a restart ends the countdown at once with
						// the disconnected notice.
						if (IsDisconnectedByError && IsNeedRestart) {
							startNotifications(STATUS_MODE_DISCONNECTED);
							toast2(R.string.toast_msg_backgroundalert);
							callVibratorBackgroundRemainAlert();
							stopBackgroundRemainTimer();
						} else {
							rBACKGROUND_REMAINED_TIME--;
							if (rBACKGROUND_REMAINED_TIME >= 0) {
								boolean beep = false;
								// Above 60 seconds the shown number is minutes rounded up, from 60
								// down it is the seconds themselves with a short pulse per tick.
								// Example: 125 left gives 125/60+1 = 3; 61 gives 2; 60 gives 60.
								int n = rBACKGROUND_REMAINED_TIME / 60 + 1;
								if (rBACKGROUND_REMAINED_TIME <= 60) {
									n = rBACKGROUND_REMAINED_TIME;
									beep = true;
								}
								if (notification != null) {
									// Work happens only when the shown number changes: once per
									// minute above 60 seconds and every second below.
									if(notification.number != n) {
										notification.number = n;
										setBadge(null, n);
										// From the 180 start, n is 3 and then 2 before the final
										// minute, so those changes take the else branch (alert
										// notification, vibration, toast); 60 and below repost
										// here, and n == 60 switches to the alert notification.
										if (beep || n >= 5) {
											startForeground(1, notification);
											if (n == 60) {
												startNotifications(STATUS_MODE_BGALERT);
												toast2(R.string.toast_msg_backgroundalert);
											}
											if (!beep)
												toast2(R.string.toast_msg_backgroundalert);
										} else {
											startNotifications(STATUS_MODE_BGALERT);
											callVibratorBackgroundRemainAlert();
											toast2(R.string.toast_msg_backgroundalert);
										}
									}
								}
								if (beep && n > 0) {
									callVibratorBackgroundRemainAlert1();
								}
								// At zero the session is ended from the phone side through the
								// receiving thread's didUnmount, then the countdown stops.
								if (n == 0) {
									instance.mountServer.didUnmount();
									callVibratorBackgroundRemainAlert();
									stopBackgroundRemainTimer();
								}
							}
						}
					}
				});
			}
		};
		// First tick after one second, then every second until stopBackgroundRemainTimer cancels
		// it.
		backgroundRemainningTimer.schedule(doAsynchronousTask, 1000, 1000);
	}

	/**
	 * Does nothing when no countdown is running; purge drops the cancelled task.
	 */
	public void stopBackgroundRemainTimer() {
		if (backgroundRemainningTimer != null) {
			backgroundRemainningTimer.cancel();
			backgroundRemainningTimer.purge();
			backgroundRemainningTimer = null;
		}
	}

	/**
	 * Only the active network is checked, so Wi-Fi that is connected but not the active network
	 * reads as not connected.
	 */
	private void chkWifi() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		boolean isWiFi = isConnected && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
		IsConnectedWifi = isConnected && isWiFi;
	}

	/**
	 * Each Wi-Fi or network broadcast waits 300 ms on a Timer, then rechecks Wi-Fi on the handler
	 * thread. If Wi-Fi is back after an error disconnect that still awaits a restart, the servers
	 * are torn down and started again; 15 s later the mDNS announcement is retried, and 15 s after
	 * that IsNeedRestart is raised again so a later broadcast can retry.
	 */
	private void initWifi() {
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public synchronized void onReceive(Context context, Intent intent) {
				// Created inside onReceive, so the posts run on the thread that delivers the
				// broadcast.
				final Handler handler = new Handler();
				Timer timer = new Timer();
				TimerTask doAsynchronousTask = new TimerTask() {
					@Override
					public void run() {
						// Cancelling the one-shot timer here lets its thread end after this run.
						timer.cancel();
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									chkWifi();
									if (IsConnectedWifi && IsDisconnectedByError && IsNeedRestart) {
										if (mountServer != null) {
											// Cleared before the restart so broadcasts arriving
											// during it do not start a second one.
											IsNeedRestart = false;
											IsReconnected = true;
											startNotifications(STATUS_MODE_RESUME);
											toast2(R.string.toast_msg_service_restart);
											Timer t = new Timer();
											t.schedule(new TimerTask() {
												public void run() {
													try {
														// off the main thread: it writes to the PC and waits
														stopMount2(true);
														startNotifications(STATUS_MODE_RESUME);
														toast2(R.string.toast_msg_service_restart);
														// startMount(true) only schedules startMount2 30 ms
														// later and does nothing while mountServer is set;
														// stopMount2(true) has just cleared it.
														startMount(true);
													} catch (Exception e) {
														e.printStackTrace();
														// the restart failed: the connection stays lost until Wi-Fi changes again
														IsNeedRestart = true;
														startNotifications(STATUS_MODE_PAUSED);
														toast(R.string.toast_msg_paused);
														return;
													}
													// If the client has not mounted 15 s after the
													// restart, the service is re-announced once more.
													Timer t2 = new Timer();
													t2.schedule( new TimerTask() {
														public void run() {
															if(!isMounted) {
																startNotifications(STATUS_MODE_RESUME);
																toast2(R.string.toast_msg_service_restart);
																restartMount();
																Timer t3 = new Timer();
																t3.schedule( new TimerTask() {
																	public void run() {
																		if(!isMounted) IsNeedRestart = true;
																	}
																}, 15000);
															}
														}
													}, 15000);
												}
											}, 500);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				};
				timer.schedule(doAsynchronousTask, 300);
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Called from onDestroy; the receiver registered in onCreate has to be unregistered before the
	 * service goes away.
	 */
	private void releaseWifi() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * One long pulse on connect, two short pulses on disconnect; a repeat index of -1 plays the
	 * pattern once.
	 */
	private void callVibrator(boolean connect) {
		long[] pattern;
		if (connect) {
			pattern = new long[] { 0, 1000 };
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(pattern, -1);
		} else {
			pattern = new long[] { 0, 200, 100, 200 };
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(pattern, -1);
		}
	}

	/**
	 * Three short pulses, used for countdown alerts and its end.
	 */
	private void callVibratorBackgroundRemainAlert() {
		long[] pattern = { 0, 200, 100, 200, 100, 200 };
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * One 100 ms pulse, played every second during the final minute of the countdown.
	 */
	private void callVibratorBackgroundRemainAlert1() {
		long[] pattern = { 0, 100 };
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Catching the interruption clears the thread's interrupt flag, so loops that test
	 * isInterrupted after this call do not see it.
	 */
	private void sleep(int msec) {
		try {
			Thread.sleep(msec);
		} catch (InterruptedException e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Mode reused by startNotifications(-1); it starts at -1, which matches no mode, so such a
	 * call posts nothing until a mode has been set.
	 */
	private static int lastNotificationsMode = -1;

	/**
	 * Builds the notification, keeps it in the static notification field and posts it with
	 * startForeground id 1, which keeps the service in the foreground. The number goes into the
	 * notification and the launcher badge; tapping opens MainActivity with SINGLE_TOP so a running
	 * instance is reused.
	 */
	@SuppressWarnings("deprecation")
	protected void startNotifications(int iconLarge, int iconId, String ticker,
			String contentTitle, String contentText, int numberMessages) {

		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setSmallIcon(iconId).setTicker(ticker)
				.setContentTitle(contentTitle).setContentText(contentText)
				.setWhen(System.currentTimeMillis());
		if (iconLarge > 0) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(), iconLarge);
			mBuilder.setLargeIcon(bm);
		}

		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setNumber(numberMessages);
		notification = mBuilder.build();
		notification.number = numberMessages;
		startForeground(1, notification);

		setBadge(this, numberMessages);
	}

	/**
	 * Last posted notification; the background timer compares its number to avoid reposting an
	 * unchanged count.
	 */
	static private Notification notification = null;

	/**
	 * Maps a STATUS_MODE to texts and icons; -1 repeats the last non-alert mode and an unknown
	 * mode posts nothing. For BGALERT the count is minutes left rounded up: 0 is treated as 179
	 * (shows 3) and 60 as 59 (shows 1), while 125 shows 3.
	 */
	public void startNotifications(int m) {
		int mode = m;
		if (mode == -1)
			mode = lastNotificationsMode;
		else if (mode != STATUS_MODE_BGALERT)
			lastNotificationsMode = mode;

		if (mode == STATUS_MODE_BGALERT) {
			int rr = rBACKGROUND_REMAINED_TIME;
			if (rr == 0)
				rr = BACKGROUND_REMAINED_TIME - 1;
			if (rr == 60)
				rr--;
			startNotifications(R.drawable.ic_status, R.drawable.ic_status_1,
					getString(R.string.msg_service_backgroundalert_ticker),
					getString(R.string.app_name),
					getString(R.string.msg_service_backgroundalert_text)
							.replace("%d", "" + (rr / 60 + 1)), rr / 60 + 1);
		} else if (mode == STATUS_MODE_MOUNT)
			startNotifications(R.drawable.ic_status, R.drawable.ic_status_0,
					getString(R.string.msg_service_start_ticker),
					getString(R.string.app_name),
					getString(R.string.msg_service_start_text), 0);
		else if (mode == STATUS_MODE_UNMOUNT)
			startNotifications(R.drawable.ic_status, R.drawable.ic_status_0,
					getString(R.string.msg_service_stop_ticker),
					getString(R.string.app_name),
					getString(R.string.msg_service_stop_text), 0);
		else if (mode == STATUS_MODE_MOUNTED)
			startNotifications(R.drawable.ic_status, R.drawable.ic_status_1,
					getString(R.string.msg_service_mounted_ticker),
					getString(R.string.app_name),
					getString(R.string.msg_service_mounted_text), 0);
		else if (mode == STATUS_MODE_UNMOUNTED)
			startNotifications(R.drawable.ic_status, R.drawable.ic_status_0,
					getString(R.string.msg_service_unmounted_ticker),
					getString(R.string.app_name),
					getString(R.string.msg_service_unmounted_text), 0);
		else if (mode == STATUS_MODE_PAUSED)
			startNotifications(R.drawable.ic_status, R.drawable.ic_status_0,
					getString(R.string.msg_service_paused_ticker),
					getString(R.string.app_name),
					getString(R.string.msg_service_paused_text), 0);
		else if (mode == STATUS_MODE_RESTART)
			startNotifications(R.drawable.ic_status, R.drawable.ic_status_0,
					getString(R.string.msg_service_restart_ticker),
					getString(R.string.app_name),
					getString(R.string.msg_service_restart_text), 0);
		else if (mode == STATUS_MODE_RESUME)
			startNotifications(R.drawable.ic_status, R.drawable.ic_status_0,
					getString(R.string.msg_service_resume_ticker),
					getString(R.string.app_name),
					getString(R.string.msg_service_resume_text), 0);
		else if (mode == STATUS_MODE_DISCONNECTED)
			startNotifications(R.drawable.ic_status, R.drawable.ic_status_0,
					getString(R.string.msg_service_disconnected_ticker),
					getString(R.string.app_name),
					getString(R.string.msg_service_disconnected_text), 0);
	}

	/**
	 * Clears earlier watches before starting, so a session watches only directories listed or
	 * created from then on.
	 */
	public void startWatching() {
		mFileMonitor.StopAndClearAll();
		mFileMonitor.startWatching();
	}

	/**
	 * Stops first, then clears, so no event is queued for a directory after its watch list is
	 * dropped.
	 */
	public void stopWatching() {
		mFileMonitor.stopWatching();
		mFileMonitor.StopAndClearAll();
	}

	/**
	 * instance is published before initWifi and the rest, so static helpers called from here
	 * already see the service.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		setBadge(this, 0);
		instance = this;
		initWifi();
		rootPath = getRootStorageFile().getPath();
		FileMonitor.baseLen = rootPath.length();
	}

	/**
	 * If still mounted, stopMount2 also tells the client to unmount through the notice socket,
	 * before instance is cleared.
	 */
	@Override
	public void onDestroy() {
		setBadge(this, 0);
		releaseWifi();
		if (isMounted) stopMount2();
		instance = null;
		super.onDestroy();
	}

	public static void setHandler(Handler h) {
		handler = h;
	}

	/**
	 * The Bundle carries "action" and "resid", and msg.what stays 0. Returns false when h is null
	 * or refuses the message, which didUnmount reads as no UI attached; the lock on the class
	 * serializes calls from server threads and timers.
	 */
	public static synchronized boolean sendMessage(Handler h, int action, int resId) {
		boolean r = false;
		if(h != null) {
			Bundle resultMap = new Bundle();
			resultMap.putInt("action", action);
			resultMap.putInt("resid", resId);
			Message msg = h.obtainMessage();
			msg.setData(resultMap);
			r = h.sendMessage(msg);
		}
		return r;
	}

	public static boolean sendMessage(Handler h, int action) {
		return sendMessage(h, action, 0);
	}
	
	public static boolean sendMessage(int action) {
		return sendMessage(handler, action, 0);
	}
	
	/**
	 * toast and toast2 both go to SDCCoreLib.handler with a string resource id and differ only in
	 * the action code.
	 */
	private boolean toast(int resId) {
		return sendMessage(SDCCoreLib.handler, MSG_DO_TOAST, resId);
	}

	private boolean toast2(int resId) {
		return sendMessage(SDCCoreLib.handler, MSG_DO_TOAST2, resId);
	}

	/**
	 * Clients control the service only through the Messenger, i.e. through IncomingHandler.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/**
	 * Returning false means onRebind is not called when clients bind again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
	}

	// Function of Socket operation
	
	protected String wifiIpAddress(Context context) {
		if(context == null) context = this;
	    WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
	    int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

	    // Convert little-endian to big-endian if needed
	    if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
	        ipAddress = Integer.reverseBytes(ipAddress);
	    }

	    // ipAddress is a signed int, so toByteArray gives four bytes for a first octet from 1 to
	    // 254, e.g. C0 A8 01 05; an address of 0, as when not connected, gives one byte,
	    // getByAddress throws and the method returns null.
	    byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

	    String ipAddressString = null;
	    try {
	        ipAddressString = InetAddress.getByAddress(ipByteArray)
	                                     .getHostAddress();
	    } catch (UnknownHostException ex) {
	        Log.e("WIFIIP", "Unable to get host address.");
	        ipAddressString = null;
	    }

	    return ipAddressString;
	}

	/**
	 * Drains queued events into one newline-separated text and pushes it as a FileChanged notice.
	 * When watching is off or there is no notice channel the queue is cleared instead, so those
	 * events never reach a later session; MergeEvent runs before draining.
	 */
	public static void fileMonitorEvent() {
		if(!mFileMonitor.start || _mountServer2 == null) {
			mFileMonitor.ClearEvent();
			return;
		}
		mFileMonitor.MergeEvent();
		StringBuilder sb = new StringBuilder();
		for(FileMonitor.FileMonitorFileItem ep = mFileMonitor.PopEvent(); ep != null; ep = mFileMonitor.PopEvent()) {
			if(sb.length() > 0) sb.append("\n");
			sb.append(ep.toString());
		}
		if(sb.length() > 0) {
			_mountServer2.sendCmd_2(SDFS_CMD.SDFS_CMD_FileChanged, sb.toString());
		}
	}

	private void startMount() {
		   startMount(false);
	}

	public static File getRootStorageFile() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Called from startMount's timer thread. Both servers must have started accept threads;
	 * otherwise any that did are torn down and all references cleared, so mountServer stays null
	 * and startMount can try again. On success the request port is announced over mDNS, reusing an
	 * existing JmDNS; a failed announcement only shows a toast and the sockets stay open.
	 */
	private void startMount2(boolean restart) {
		USESIGNATURE = false;
		USEPREFIXSIG = false;
		
		mountServer = new MountServer();
		mountServer2 = new MountServer2();
		_mountServer2 = mountServer2;
		if (mountServer.isCreated() && mountServer2.isCreated()) {
			startNotifications(restart? STATUS_MODE_RESTART:STATUS_MODE_MOUNT);
			listeningPort = mountServer.getLocalPort();
			listeningPort2 = mountServer2.getLocalPort();
			deviceWifiIPAddress = wifiIpAddress(null);
			startWatching();

			try {
				// getByName with a null string from wifiIpAddress yields the loopback address
				// rather than an error.
				wifiAddress = InetAddress.getByName(deviceWifiIPAddress);
				if (serviceDns == null)
					serviceDns = JmDNS.create(wifiAddress);

				serviceInfo = ServiceInfo.create(type, name, listeningPort, 0, 0,
						"domain=org.caltavio.mounter");
				serviceDns.registerService(serviceInfo);
				
				toast(R.string.toast_msg_service_started);

			} catch (Exception e) {
				e.printStackTrace();
				toast(R.string.toast_msg_service_not_announced);
			}
		}
		else {
			if (mountServer.isCreated()) mountServer.tearDown();
			if (mountServer2.isCreated()) mountServer2.tearDown();
			mountServer = null;
			mountServer2 = null;
			_mountServer2 = null;
		}
	}

	/**
	 * Ignored while a server exists. The wait dialog is shown and the socket setup runs 30 ms
	 * later on a Timer thread, so the caller, possibly the main thread, is not blocked.
	 */
	private void startMount(final boolean restart) {
		if (mountServer == null) {
			showWait(R.string.wait_startmountservice);
			new Timer().schedule(new TimerTask() {
				public void run() {
					toast(restart?R.string.toast_msg_service_restart:R.string.toast_msg_service_start);
					startMount2(restart);
				}
			}, 30);
		}
	}

	/**
	 * Re-announces without touching the sockets: after 100 ms, if the client has not mounted, all
	 * mDNS services are withdrawn and a fresh ServiceInfo on the same listeningPort is registered
	 * 2.5 s later.
	 */
	public void restartMount() {
		if(mountServer == null) return;
		startNotifications(STATUS_MODE_RESTART);
		new Timer().schedule(new TimerTask() {
			public void run() {
				if (!isMounted) {
					if (serviceDns != null) {
						toast2(R.string.toast_msg_connection_retry);
						try {
							if(serviceInfo != null) serviceDns.unregisterService(serviceInfo);
							serviceDns.unregisterAllServices();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					new Timer().schedule(new TimerTask() {
						public void run() {
							try {
								if(serviceDns != null) {
									toast2(R.string.toast_msg_connection_retry);
									serviceInfo = ServiceInfo.create(type, name, listeningPort, 0, 0, "domain=org.caltavio.mounter");
									serviceDns.registerService(serviceInfo);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 2500);
				}
			}
		}, 100);
	}

	/**
	 * Ignored when nothing runs; the teardown happens 30 ms later on a Timer thread.
	 */
	public void stopMount() {
		if (mountServer != null) {
			showWait(R.string.wait_stopmountservice);
			new Timer().schedule(new TimerTask() {
				public void run() {
					toast(R.string.toast_msg_service_stop);
					stopMount2();
				}
			}, 30);
		}
	}

	/**
	 * True when JmDNS lists a service of this type whose name equals name; false without a JmDNS
	 * instance.
	 */
	public boolean isAlreadyDnsService() {
		boolean r = false;
		if(serviceDns != null) {
			ServiceInfo[] si = serviceDns.list(type);
			if(si != null && si.length > 0) {
				for(int i = 0; i < si.length; i++) {
					if(name.equals(si[i].getName())) r = true;
				}
			}
		}
		return r;
	}
	
	/**
	 * Withdraws the services, waits 300 ms, then closes JmDNS and clears serviceDns so the next
	 * startMount2 creates a new one. It returns false in every case, and stopMount2 passes that
	 * on.
	 */
	public boolean stopDns() {
		boolean r = false;
		if(serviceDns != null) {
			try {
				if(serviceInfo != null) serviceDns.unregisterService(serviceInfo);
				serviceDns.unregisterAllServices();
			} catch (Exception e) {
				e.printStackTrace();
			}
			sleep(300);
			try {
				serviceDns.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			serviceDns = null;
		}
		return r;
	}

	public boolean stopMount2() {
		return stopMount2(false);
	}
	
	/**
	 * Order matters: watching stops, the client is told to unmount over the notice socket and
	 * given 500 ms, then mDNS is withdrawn and both servers closed. Without restart the service
	 * also stops itself and clears instance; with restart it stays for startMount. The result is
	 * stopDns's when an instance exists, else true.
	 */
	public boolean stopMount2(boolean restart) {
		boolean r = true;

		stopWatching();
		if(mountServer2 != null) {
			// Sent before tearDown, because tearDown clears msgSocket and sendCmd_2 then sends
			// nothing.
			mountServer2.sendCmd_2(SDFS_CMD.SDFS_CMD_didUnmount, null);
			sleep(500);
		}

		if(instance != null)
			r = instance.stopDns();
		if (mountServer != null) {
			mountServer.tearDown();
		}
		if (mountServer2 != null) {
			mountServer2.tearDown();
		}

		if (restart) {
			startNotifications(STATUS_MODE_RESUME);
		} else {
			startNotifications(STATUS_MODE_UNMOUNT);
		}

		mountServer = null;
		mountServer2 = null;
		_mountServer2 = null;
		hideWait();

		if (!restart && instance != null) {
			instance.stopSelf();
			instance = null;
		}
		return r;
	}

	/**
	 * Notice channel: accepts connections in a loop, keeps only the newest socket and writes to it
	 * from whichever thread calls sendCmd_2. isCreated only tells whether the accept thread
	 * started; if the ServerSocket could not open, mThread stays null.
	 */
	private class MountServer2 {
		ServerSocket mServerSocket = null;
		Thread mThread = null;
		Socket socket = null;
		BufferedOutputStream output = null;

		public MountServer2() {
			try {
				// port 0 lets the system assign a free port
				mServerSocket = new ServerSocket(0);
				mThread = new Thread(new ServerThread());
				mThread.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public boolean isCreated() {
			return mThread != null;
		}

		public int getLocalPort() {
			return mServerSocket.getLocalPort();
		}

		public void onConnected() throws IOException {
			// A fresh buffered stream per connection; nothing leaves until sendCmd_2 flushes.
			output = new BufferedOutputStream(socket.getOutputStream());
		}

		/**
		 * Writes one header with sig SDFS_CMD_SIG, result SDFS_CMD_RLT and cmd, then strdata's
		 * bytes in the platform charset. len is the byte count, not the string length, so
		 * multi-byte names are measured correctly; returns false before any client connected or
		 * when the write fails.
		 */
		public boolean sendCmd_2(short cmd, String strdata) {
			if(output == null) return false;
			if(msgSocket == null) return false;

			boolean r = false;
			SDFS_DATA sp = SDFS_DATA.make();
			sp.sig = SDFS_CMD.SDFS_CMD_SIG;
			sp.error = 0;
			sp.result = SDFS_CMD.SDFS_CMD_RLT;
			sp.cmd = cmd;
			if(strdata != null) {
				sp.data = strdata.getBytes();
				sp.len = sp.data.length;
			}
			else sp.len = 0;
			sp.var2bin();

			try {
				output.write(sp.bin);
				if (sp.len > 0)
					output.write(sp.data, 0, sp.len);
				output.flush();
				r = true;
			} catch (IOException e) {
				e.printStackTrace();
			}

			return r;
		}

		/**
		 * Clearing msgSocket first makes sendCmd_2 refuse to send. Closing the ServerSocket makes
		 * the blocked accept throw, which ends ServerThread; the interrupt alone would not unblock
		 * accept.
		 */
		public void tearDown() {
			msgSocket = null;
			if(socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				socket = null;
			}
			if (mServerSocket != null) {
				try {
					mServerSocket.close();
				} catch (IOException e) {
				}
				mServerSocket = null;
			}
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
			}
		}

		/**
		 * Each accepted connection replaces and closes the previous one and gets a new output
		 * stream; the loop ends when accept throws after tearDown.
		 */
		class ServerThread implements Runnable {
			@Override
			public void run() {
				try {
					while (!Thread.currentThread().isInterrupted()) {
						msgSocket = mServerSocket.accept();
						if (msgSocket != null) {
							if(socket != null) {
								try {
									if(socket.isConnected()) socket.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								socket = null;
							}
							socket = msgSocket;
							onConnected();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Latest notice-channel socket; sendCmd_2 needs it non-null and MountServer2.tearDown clears
	 * it.
	 */
	public static Socket msgSocket = null;

	/**
	 * Request channel: accepts exactly one client, then its accept thread ends and a max-priority
	 * ReceivingThread serves that socket until it closes. The server socket stays open but accepts
	 * nothing further, so a new session needs a new MountServer.
	 */
	private class MountServer {
		ServerSocket mServerSocket = null;
		Thread mThread = null;
		Socket socket = null;
		Thread rThread = null;
		ReceivingThread receivingThread = null;

		public MountServer() {
			// Constructing a server resets the Wi-Fi and wake locks to no holds before the session
			// takes them.
			initWakeLockMode();
			try {
				// port 0 lets the system assign a free port
				mServerSocket = new ServerSocket(0);
				mThread = new Thread(new ServerThread());
				mThread.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Lets the background timer end the session as if the client had unmounted; nothing
		 * happens before a client has connected.
		 */
		public void didUnmount() {
			if (receivingThread != null)
				receivingThread.didUnmount();
		}

		public boolean isCreated() {
			return mThread != null;
		}

		public int getLocalPort() {
			return mServerSocket.getLocalPort();
		}

		/**
		 * receivingThread is kept so didUnmount can reach it later.
		 */
		public void onConnected() {
			receivingThread = new ReceivingThread();
			rThread = new Thread(receivingThread);
			rThread.setPriority(Thread.MAX_PRIORITY);
			rThread.start();
		}

		/**
		 * Closing the sockets is what unblocks accept and the receiving thread's read;
		 * interrupting a thread does not end a blocked socket read.
		 */
		public void tearDown() {
			if (mServerSocket != null) {
				try {
					mServerSocket.close();
				} catch (IOException e) {
				}
				mServerSocket = null;
			}
			if (socket != null) {
				// the phone ends the session: the receiving thread leaves its read without an error
				IsUserUnmounted = true;
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				socket = null;
			}
			if (rThread != null) {
				rThread.interrupt();
				rThread = null;
			}
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
			}
		}

		/**
		 * Serves one client. sp is the single reusable message for both the request just read and
		 * the reply, so each handler reads its payload first, then overwrites sp's fields and
		 * calls sendData. run calls handlers one at a time, so requests are answered in order.
		 */
		class ReceivingThread implements Runnable {
			SDFS_DATA sp = SDFS_DATA.make();
			BufferedInputStream input = null;
			BufferedOutputStream output = null;

			/**
			 * Reads exactly sp.len bytes into a new sp.data and returns the count, which is
			 * smaller on end-of-stream, an I/O error or interruption.
			 */
			private synchronized int receiveData() {
				int received = 0;
				// Lengths outside 1 to 5242879 (5 MiB is 5242880) read nothing and return 0,
				// leaving sp.data as it was and the payload unread in the stream.
				if (sp.len > 0 && sp.len < 5 * 1024 * 1024) {
					sp.data = new byte[sp.len];
					received = 0;
					int len = sp.len;
					while (received < sp.len
							&& !Thread.currentThread().isInterrupted()) {
						try {
							// read may return fewer bytes than asked, so the loop continues at
							// received with len bytes still wanted.
							int r = input.read(sp.data, received, len);
							if (r > 0) {
								len -= r;
								received += r;
							} else if (r < 0)
								break;
						} catch (IOException e) {
							e.printStackTrace();
							break;
						}
					}
				}
				return received;
			}

			/**
			 * Replies with sig 0 and the current result, len and error; the payload is written
			 * only when len > 0, so handlers set len to 0 whenever data is null. The returned flag
			 * is not used by callers.
			 */
			private boolean sendData() {
				boolean r = false;
				sp.sig = 0;
				sp.var2bin();
				try {
					output.write(sp.bin);
					if (sp.len > 0)
						output.write(sp.data, 0, sp.len);
					output.flush();
					r = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				return r;
			}

			/**
			 * Returns null when the payload exceeds 8192 bytes (it is then left unread), yields no
			 * bytes, or contains a ".." component; otherwise the text, decoded with the platform
			 * charset, prefixed with rootPath.
			 */
			private String getPath() {
				String path = null;
				if (sp.len <= 8192) {
					int received = receiveData();
					if (received > 0) {
						path = new String(sp.data);
						if (!staysUnderRoot(path))
							return null;
						path = rootPath + path;
					}
				}
				return path;

			}

			// every component of a request path must stay below rootPath
			private boolean staysUnderRoot(String path) {
				// Splitting on "\r" as well covers the multi-part payloads of the move and time
				// commands. Example: "/a/../b" has the segment ".." and is refused, while
				// "/a..b/c" is accepted.
				for (String segment : path.split("[/\\r]")) {
					if (segment.equals(".."))
						return false;
				}
				return true;
			}

			/**
			 * Adds rootPath without the ".." check; moveItemAtPath passes a part of a payload that
			 * getPath() already checked.
			 */
			private String getPath(String path) {
				return rootPath + path;
			}

			/**
			 * Text after the last "/", or null when the only "/" is at index 0 or there is none;
			 * "/a/b/7" gives "7" and "/x" gives null.
			 */
			private String lastPathComponent(String path) {
				int pos = path.lastIndexOf('/');
				if (pos > 0)
					path = path.substring(pos + 1);
				else
					path = null;
				return path;
			}

			/**
			 * "/a/b/7" gives "/a/b"; without a "/" past index 0 the path is returned unchanged, so
			 * "/x" stays "/x".
			 */
			private String stringByDeletingLastPathComponent(String path) {
				int pos = path.lastIndexOf('/');
				if (pos > 0)
					path = path.substring(0, pos);
				return path;
			}

			/**
			 * Joins with one "/" and collapses doubled slashes; "/r/" and "f" give "/r/f".
			 */
			private String stringByAppendingPathComponent(String path1,
					String path2) {
				return ((path1 + "/").replace("//", "/") + path2).replace("//", "/");
			}


			// HFS+ use NFD Unicode; falls back to a case-insensitive lookup
			private String findHFSPath(String filepath) {
				if(filepath == null) return null;
				if (filepath.endsWith("/"))
					filepath = filepath.substring(0, filepath.length() - 1);

				// Tries in order the path as given, its NFD form, a case-insensitive match of the
				// last name in its parent, and finally that match inside the parent resolved
				// recursively by this method; returns null for null input or when nothing matches.
				if (SDCFileCore.existsFile(filepath))
					return filepath;

				String filepath_nfd = Normalizer.normalize(filepath,
						Normalizer.Form.NFD);
				if(SDCFileCore.existsFile(filepath_nfd))
					return filepath_nfd;

				String path = stringByDeletingLastPathComponent(filepath);
				String name = lastPathComponent(filepath);
				if (SDCFileCore.isDirectory(path)) {
					File folder = new File(path);
					String[] filelist = folder.list();
					if (filelist != null) {
						for (int i = 0; i < filelist.length; i++) {
							if (filelist[i].equalsIgnoreCase(name)) {
								filepath_nfd = stringByAppendingPathComponent(
										path, filelist[i]);
								return filepath_nfd;
							}
						}
					}
				}
				// Recursion stops at "/". Each level resolves one more ancestor, so a request for
				// "Dir/File.txt" can find "dir/file.txt" on disk.
				if (path.equals("/"))
					return null;
				path = findHFSPath(path);
				if (path == null)
					return null;
				File folder = new File(path);
				String[] filelist = folder.list();
				if (filelist != null) {
					for (int i = 0; i < filelist.length; i++) {
						if (filelist[i].equalsIgnoreCase(name)) {
							filepath_nfd = stringByAppendingPathComponent(path,
									filelist[i]);
							return filepath_nfd;
						}
					}
				}
				return null;
			}

			/**
			 * Opening in append mode keeps the existing bytes and creates a missing file empty.
			 * FileChannel.truncate only shrinks: a size at or above the current length leaves the
			 * file as is. Returns true when truncate completed.
			 */
			private boolean truncateFile(String path, long size) {
				boolean r = false;
				try {
					FileChannel outChan = new FileOutputStream(new File(path), true)
							.getChannel();
					try {
						outChan.truncate(size);
						r = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						outChan.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				return r;
			}

			private boolean truncateFile(String path) {
				return truncateFile(path, 0);
			}

			/**
			 * Runs once per mount, or again after a reconnect, updating the notification,
			 * vibrating, telling the UI and hiding the wait dialog.
			 */
			private void didMount() {
				if (!isMounted || IsReconnected) {
					IsReconnected = false;
					startNotifications(STATUS_MODE_MOUNTED);
					isMounted = true;
					callVibrator(true);
					sendMessage(MSG_ON_MOUNT);
					hideWait();
				}
			}

			/**
			 * If the UI handler is missing or refuses MSG_ON_UNMOUNT, the service shuts itself
			 * down and IsUserUnmounted ends the receive loop; if the UI takes it, the flag is
			 * cleared and the loop keeps running for a later mount.
			 */
			public void didUnmount() {
				if (isMounted) {
					isMounted = false;
					startNotifications(STATUS_MODE_UNMOUNTED);
					
					if(!sendMessage(MSG_ON_UNMOUNT)) {
						IsUserUnmounted = true;
						toast(R.string.toast_msg_unmounted);
						callVibrator(false);
						toast(R.string.toast_msg_service_stop);
						if (instance != null) {
							instance.stopDns();
							instance.stopSelf();
							instance = null;
						}
					}
					else {
						IsUserUnmounted = false;
					}
					
					hideWait();
				}
			}

			/**
			 * Resets the options, then reads the client's version text: the first character sets
			 * the platform flags, and the option names are looked for past index 0.
			 * MSG_ON_DISKINFO is sent only when the whole payload arrived.
			 */
			private void versionInfo() {
				USESIGNATURE = false;
				USEPREFIXSIG = false;
				int len = receiveData();
				if (len >= 0 && len == sp.len) {
					String version = new String(sp.data);
					if(version.charAt(0) == 'W') {
						isPCWindows = true;
						isPCApple = false;
					}
					else if(version.charAt(0) == 'I') {
						isPCWindows = false;
						isPCApple = true;
					}
					if(version.indexOf("USESIGNATURE") > 0) USESIGNATURE = true;
					if(version.indexOf("USEPREFIXSIG") > 0) USEPREFIXSIG = true;
					sendMessage(MSG_ON_DISKINFO);
				}

				String ver = null;
				try {
					ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (ver == null) ver = "1.0";
				// Example with versionName 1.0, notice port 40123 and booster level 2:
				// "A1.0/65536/40123/<address>/B4X", followed by "/USEPREFIXSIG" if the client
				// asked for it.
				ver = "A" + ver +"/65536" + "/" + listeningPort2 + "/" + deviceWifiIPAddress;

				String booster = "B4X";
				if(speedBoosterValue == 0) booster = "B1X";
				if(speedBoosterValue == 1) booster = "B2X";
				if(speedBoosterValue == 2) booster = "B4X";
				if(speedBoosterValue == 3) booster = "B8X";
				ver += "/" + booster;

				// USESIGNATURE comes from the constant here, not from the client's text, so
				// signature checks follow USESIGNATURECODE.
				USESIGNATURE = USESIGNATURECODE;
				if(USESIGNATURE) ver += "/USESIGNATURE";
				if(USEPREFIXSIG) ver += "/USEPREFIXSIG";

				sp.result = 1;
				sp.data = ver.getBytes();
				sp.len = sp.data.length;
				sendData();
			}

			/**
			 * Replies "NSFileSystemSize/<total>/NSFileSystemFreeSize/<free>" in bytes for the
			 * volume holding the path, or zeros if it does not exist; when the path cannot be
			 * resolved no reply is sent.
			 */
			private void attributesOfFileSystemForPath() {
				if (sp.len > 0) {
					String path = getPath();
					path = findHFSPath(path);
					if (path != null) {
						File file = new File(path);
						String retstr;
						if (file.exists())
							retstr = "NSFileSystemSize/" + file.getTotalSpace()
									+ "/NSFileSystemFreeSize/"
									+ file.getFreeSpace();
						else
							retstr = "NSFileSystemSize/0/NSFileSystemFreeSize/0";
						sp.result = 1;
						sp.data = retstr.getBytes();
						sp.len = sp.data.length;
						sendData();
					}
				}
			}

			/**
			 * Reply is one "/"-separated run of five fields per entry: name, 1 or 0 for directory,
			 * time in seconds, 0, size, e.g. "a.txt/0/1000/0/12/pics/1/1000/0/0". An empty
			 * directory gives len 0; an unresolved path or a non-directory gets no reply.
			 */
			private void contentsOfDirectoryAtPath() {
				if (sp.len > 0) {
					String path = getPath();
					path = findHFSPath(path);
					if (path != null && SDCFileCore.isDirectory(path)) {
						mFileMonitor.Add(path);
					} else
						return;

					boolean isFirst = true;
					StringBuilder sb = new StringBuilder();
					ArrayList<SDCFileItem> fileList = SDCFile.getFileList(path, SDCFile.showHidden);
					for (SDCFileItem fileItem : fileList) {
						if(!isFirst) sb.append("/");
						sb.append(fileItem.fileName());
						sb.append("/");
						sb.append(fileItem.isDir()?"1":"0");
						sb.append("/");
						sb.append(fileItem.fileTime()/1000);
						sb.append("/");
						sb.append(0);
						sb.append("/");
						sb.append(fileItem.fileSize());
						isFirst = false;
					}
					
					sp.error = 0;
					sp.result = 1;
					sp.len = sb.length();
					if (sp.len > 0) {
						sp.data = sb.toString().getBytes();
						sp.len = sp.data.length;
					}
					sendData();
				}
			}

			/**
			 * Payload "<path>/<mode>" with decimal open flags; result 0 means success, -1 failure.
			 * On an existing file, 1538 (O_RDWR|O_CREAT|O_TRUNC) gives 0 and empties it, 2562
			 * (O_RDWR|O_CREAT|O_EXCL) gives -1. A combination without O_CREAT succeeds only if it
			 * equals a plain access mode; a missing file succeeds only with O_CREAT, created
			 * empty.
			 */
			private void openFileAtPath() {
				if (sp.len > 0) {
					sp.result = -1;
					String path = getPath();
					if(path != null) {
						String smode = lastPathComponent(path);
						int mode = Integer.parseInt(smode);
						path = stringByDeletingLastPathComponent(path);
						String hfsPath = findHFSPath(path);
						if (hfsPath != null) {
							path = hfsPath;
							if (mode == DEF.O_RDONLY || mode == DEF.O_WRONLY
									|| mode == DEF.O_RDWR) {
								sp.result = 0;
							}
							if ((mode & DEF.O_CREAT) == DEF.O_CREAT) {
								sp.result = 0;
								if ((mode & DEF.O_EXCL) == DEF.O_EXCL) {
									sp.result = -1; // error
								}
							}
							if (sp.result != -1) {
								if ((mode & DEF.O_TRUNC) == DEF.O_TRUNC) {
									truncateFile(path);
								}
							}
						} else { // file not found
							if ((mode & DEF.O_CREAT) == DEF.O_CREAT) {
								sp.result = 0;
								truncateFile(path);
							}
						}
					}
					sp.len = 0;
					sp.data = null;
					sendData();
				}
			}

			/**
			 * Payload "<path>/<fd>"; fd is echoed as result when the path resolves, else -1.
			 * Nothing is closed because no file stays open between requests.
			 */
			private void releaseFileAtPath() {
				if (sp.len > 0) {
					sp.result = -1;
					String path = getPath();
					if(path != null) {
						String sfd = lastPathComponent(path);
						int fd = Integer.parseInt(sfd);
						path = stringByDeletingLastPathComponent(path);
						path = findHFSPath(path);
						if (path != null) {
							sp.result = fd;
						}
					}
					sp.len = 0;
					sp.data = null;
					sendData();
					needUpdateDiskInfo();
				}
			}

			/**
			 * Payload "<path>/<x>/<size>/<offset>"; x is dropped unread. The size bytes of file
			 * data follow on the stream and are read by receiveData, e.g. ".../4096/8192" writes
			 * 4096 bytes at offset 8192. Result is the byte count or -1, and an empty write counts
			 * as -1.
			 */
			private void writeFileAtPath() {
				if (sp.len > 0) {
					int received = -1;
					sp.result = -1;
					String path = getPath();
					sp.len = 0;
					if(path != null) {
						String offset = lastPathComponent(path);
						path = stringByDeletingLastPathComponent(path);
						String size = lastPathComponent(path);
						path = stringByDeletingLastPathComponent(path);
						path = stringByDeletingLastPathComponent(path);
						path = findHFSPath(path);
						int datasize = Integer.parseInt(size);
						sp.data = null;
						sp.len = datasize;
						received = receiveData();
						if (received > 0) {
							RandomAccessFile f;
							try {
								f = new RandomAccessFile(path, "rw");
								try {
									f.seek(Long.parseLong(offset));
									f.write(sp.data, 0, received);
									sp.result = received;
								} catch(Exception e) {
									sp.result = -1;
								}
								try {
									f.close();
								} catch(Exception e) {
									sp.result = -1;
								}
							} catch (Exception e) {
								sp.result = -1;
							}
						}
					}
					if (sp.result >= 0) {
						File file = new File(path);
						// lastModified is in milliseconds, unlike the seconds the listing commands
						// send.
						String rs = file.getName() + "/"
								+ (file.isDirectory() ? "1" : "0") + "/"
								+ file.lastModified() + "/" + "0" + "/"
								+ file.length();
						sp.data = rs.getBytes();
						sp.len = sp.data.length;
					} else {
						sp.result = -1;
						sp.data = null;
						sp.len = 0;
					}
					sendData();
				}
			}

			/**
			 * Same payload as writeFileAtPath; the reply carries up to size bytes from offset, and
			 * len is the count, shorter near end of file. Success shows as error 0; result keeps
			 * the -1 set above.
			 */
			private void readFileAtPath() {
				if (sp.len > 0) {
					int readlen = 0;
					sp.result = -1;
					String path = getPath();
					sp.len = 0;
					if(path != null) {
						String offset = lastPathComponent(path);
						path = stringByDeletingLastPathComponent(path);
						String size = lastPathComponent(path);
						path = stringByDeletingLastPathComponent(path);
						path = stringByDeletingLastPathComponent(path);
						path = findHFSPath(path);
						if (path != null) {
							int isize = Integer.parseInt(size);
							sp.data = new byte[isize];
							FileInputStream instream = null;
							try {
								instream = new FileInputStream(path);
								try {
									instream.skip(Long.parseLong(offset));
									// Level 3 asks for everything in one read call, which may
									// return fewer bytes than requested.
									if(speedBoosterValue == 3) readlen = instream.read(sp.data, 0, isize);
									else {
										// read in chunks, pausing between them depending on the booster level
										int read = 0;
										int len = isize;
										int dlen = len;
										// A 25 ms pause follows a chunk only while more than 32
										// KiB and more than half of the request remain. Example at
										// level 0 with 262144 bytes: 8 KiB chunks pause until
										// 131072 remain, i.e. 15 pauses.
										int len2 = len/2;
										if(speedBoosterValue == 0) dlen = 8192;
										else if(speedBoosterValue == 1) dlen = 16384;
										else if(len > 64*1024) dlen = 64*1024;
										while(len > 0) {
											int rd = instream.read(sp.data, read, Math.min(dlen, len));
											// End of file before any byte gives -1, which is sent
											// in error; end of file later returns the bytes read
											// so far.
											if(rd < 0 && read == 0) {
												read = rd;
												break;
											}
											if(rd <= 0) break;
											read += rd;
											len -= rd;
											if(len > 32*1024 && len > len2) sleep(25);
										}
										readlen = read;
									}
									if (readlen < 0) {
										sp.error = readlen;
										sp.len = 0;
									} else {
										sp.error = 0;
										sp.len = readlen;
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								try {
									instream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
					sendData();
				}
			}

			/**
			 * mkDirsPath also creates missing parents and works on the case-matched path when one
			 * exists; result 0 on success, -1 otherwise, and the new directory is watched.
			 */
			private void createDirectoryAtPath() {
				if (sp.len > 0) {
					sp.result = -1;
					String path = getPath();
					if(path != null) {
						String path2 = findHFSPath(path);
						if(path2 != null) path = path2;
						if(SDCFileCore.mkDirsPath(path)) {
							mFileMonitor.Add(path);
							sp.result = 0;
						}
					}
					sp.len = 0;
					sp.data = null;
					sendData();
				}
			}

			/**
			 * Result 0 when the file already exists or an empty one can be written; an existing
			 * file is left unchanged.
			 */
			private void createFileAtPath() {
				if (sp.len > 0) {
					sp.result = -1;
					String path = getPath();
					if(path != null) {
						String path2 = findHFSPath(path);
						if(path2 != null) path = path2;
						if (SDCFileCore.existsFile(path) || SDCFile.writeFile(path, "")) {
							sp.result = 0;
						}
					}
					sp.len = 0;
					sp.data = null;
					sendData();
				}
			}

			private void moveItemAtPath() {
				if (sp.len > 0) {
					sp.result = -1;
					String path = getPath();
					if(path != null) {
						// Payload "<from>\r<to>": ss[0] already holds rootPath because getPath
						// prefixed the whole payload, and ss[1] gets it through getPath(String).
						// Only the source is case-resolved; result 0 on success.
						String[] ss = path.split("\r");
						if (ss != null && ss.length == 2) {
							String path1 = ss[0];
							path1 = findHFSPath(path1);
							if (path1 != null) {
								String path2 = getPath(ss[1]);
								boolean r = SDCFileCore.moveFile(new File(path1),
										new File(path2));
								if (r)
									sp.result = 0;
							}
						}
					}
					sp.len = 0;
					sp.data = null;
					sendData();
				}
			}

			/**
			 * A path that cannot be resolved counts as already removed and gives 0; an entry that
			 * is not a directory gives -1.
			 */
			private void removeDirectoryAtPath() {
				if (sp.len > 0) {
					sp.result = -1;
					String path = getPath();
					if(path != null) {
						path = findHFSPath(path);
						if (path != null) {
							if (SDCFileCore.isDirectory(path)
									&& SDCFileCore.deleteFile(new File(path)))
								sp.result = 0;
						} else
							sp.result = 0;
					}
					sp.len = 0;
					sp.data = null;
					sendData();
					needUpdateDiskInfo();
				}
			}

			/**
			 * A path that cannot be resolved counts as already removed and gives 0; an entry that
			 * is not a regular file gives -1.
			 */
			private void removeItemAtPath() {
				if (sp.len > 0) {
					sp.result = -1;
					String path = getPath();
					if(path != null) {
						path = findHFSPath(path);
						if (path != null) {
							if (SDCFileCore.isFile(path)
									&& SDCFileCore.deleteFile(new File(path)))
								sp.result = 0;
						} else
							sp.result = 0;
					}
					sp.len = 0;
					sp.data = null;
					sendData();
					needUpdateDiskInfo();
				}
			}

			/**
			 * Payload "<path>\r<x>\r<time>" with seconds, possibly fractional; only the third part
			 * is applied, in milliseconds, so "1000.5" sets 1000500. A missing file gives result 0
			 * with error -2, otherwise result 1 and error 0 whatever setLastModified returns;
			 * another part count leaves result -1.
			 */
			private void SetFileTime() {
				int rr = -1;
				if (sp.len > 0) {
					sp.result = -1;
					String path = getPath();
					if(path != null) {
						String[] ss = path.split("\r");
						if (ss != null && ss.length == 3) {
							String filename = ss[0];
							String sLastWriteTime = ss[2];
							filename = findHFSPath(filename);
							if (filename == null) {
								rr = -DEF.ERROR_FILE_NOT_FOUND;
								sp.error = rr;
								sp.result = 0;
							} else {
								double d = Double.parseDouble(sLastWriteTime) * 1000;
								File file = new File(filename);
								file.setLastModified((long) d);
								rr = 0;
								sp.error = 0;
								sp.result = 1;
							}
						}
					}
					sp.len = 0;
					sp.data = null;
					sendData();
				}
			}

			/**
			 * Only answers whether the path is an existing directory: result 1 with error 0, or
			 * result 0 with error -3; nothing is opened.
			 */
			private void OpenDirectory() {
				int rr = 0;
				if (sp.len > 0) {
					sp.result = rr;
					rr = -DEF.ERROR_PATH_NOT_FOUND;
					sp.error = rr;
					String path = getPath();
					if (path != null) {
						path = findHFSPath(path);
						if (path != null) {
							File f = new File(path);
							if(f.isDirectory()) {
								rr = 0;
								sp.result = 1;
								sp.error = rr;
							}
						}
					}
					sp.len = 0;
					sp.data = null;
					sendData();
				}
			}

			/**
			 * The request's result field carries the FileMode value and is read before it is
			 * reused for the reply. path is the name as sent and path2 its case-resolved match,
			 * and both are checked. Replies: a handle from getFileNumber on success, 0 with a
			 * negative ERROR_ code for refusals, or -1 with access denied when nothing applied,
			 * including unknown modes.
			 */
			private void CreateFile() {
				if (sp.len > 0) {
					String path = getPath();
					String path2 = findHFSPath(path);
					int mode = sp.result;
					sp.result = -1;
					sp.error = -DEF.ERROR_ACCESS_DENIED;
					if (path != null) {
						if (mode == DEF.FileMode_CreateNew) {
							if (SDCFileCore.existsFile(path) || SDCFileCore.existsFile(path2)) {
								sp.result = 0x00000000;
								sp.error = -DEF.ERROR_ALREADY_EXISTS;
							} else if (SDCFile.writeFile(path, "")) {
								sp.result = getFileNumber();
								sp.error = 0;
							}
						} else if (mode == DEF.FileMode_Create
								|| mode == DEF.FileMode_Truncate) {
							// set when the file must not be (re)created
							boolean truncate = false;
							if (mode == DEF.FileMode_Truncate)
								truncate = true;
							// An existing file is deleted so it can be recreated empty; a failed
							// delete gives 0 with already-exists. Create on a missing file creates
							// it, while Truncate on a missing file creates nothing and replies -1
							// with access denied.
							if (SDCFileCore.existsFile(path) && !SDCFileCore.isDirectory(path)) {
								if (SDCFileCore.deleteFile(path))
									truncate = false;
								else {
									truncate = true;
									sp.result = 0;
									sp.error = -DEF.ERROR_ALREADY_EXISTS;
								}
							} else if (SDCFileCore.existsFile(path2) && !SDCFileCore.isDirectory(path2)) {
								if (SDCFileCore.deleteFile(path2))
									truncate = false;
								else {
									truncate = true;
									sp.result = 0;
									sp.error = -DEF.ERROR_ALREADY_EXISTS;
								}
							}
							if (!truncate) {
								if (!SDCFileCore.existsFile(path)) {
									if (SDCFile.writeFile(path, "")) {
										sp.result = getFileNumber();
										sp.error = 0;
									}
								}
							}
						} else if (mode == DEF.FileMode_Append
								|| mode == DEF.FileMode_Open
								|| mode == DEF.FileMode_OpenOrCreate) {
							// A directory succeeds with result 0 and error 0, i.e. without a
							// handle; an existing file gets a handle, only OpenOrCreate creates a
							// missing one, and Open or Append on a missing file give 0 with
							// file-not-found.
							if (SDCFileCore.isDirectory(path)
									|| SDCFileCore.isDirectory(path2)) {
								sp.result = 0;
								sp.error = 0;
							} else {
								if (SDCFileCore.existsFile(path)
										|| SDCFileCore.existsFile(path2)) {
									sp.result = getFileNumber();
									sp.error = 0;
								} else {
									if (mode == DEF.FileMode_OpenOrCreate) {
										if (SDCFileCore.existsFile(path)
												|| SDCFileCore.existsFile(path2)
												|| SDCFile.writeFile(path, "")) {
											sp.result = getFileNumber();
											sp.error = 0;
										}
									} else {
										sp.result = 0;
										sp.error = -DEF.ERROR_FILE_NOT_FOUND;
									}
								}
							}
						}
					}
					sp.len = 0;
					sp.data = null;
					sendData();
				}
			}

			/**
			 * Nothing is open to close; error reports only whether the payload read as a path, and
			 * result is the request's value sent back.
			 */
			private void CloseFile() {
				if (sp.len > 0) {
					String path = getPath();
					if(path != null) {
						sp.error = 0;
					}
					else
						sp.error = -DEF.ERROR_FILE_NOT_FOUND;
					sp.len = 0;
					sp.data = null;
					sendData();
					needUpdateDiskInfo();
				}
			}

			/**
			 * Same listing format as contentsOfDirectoryAtPath, but a missing or non-directory
			 * path is answered with result 0 and error -1 instead of no reply.
			 */
			private void FindFiles() {
				if (sp.len > 0) {
					String path = getPath();
					path = findHFSPath(path);
					if(path != null && SDCFileCore.isDirectory(path)) {
						mFileMonitor.Add(path);

						boolean isFirst = true;
						StringBuilder sb = new StringBuilder();
						ArrayList<SDCFileItem> fileList = SDCFile.getFileList(path, SDCFile.showHidden);
						for (SDCFileItem fileItem : fileList) {
							if(!isFirst) sb.append("/");
							sb.append(fileItem.fileName());
							sb.append("/");
							sb.append(fileItem.isDir()?"1":"0");
							sb.append("/");
							sb.append(fileItem.fileTime()/1000);
							sb.append("/");
							sb.append(0);
							sb.append("/");
							sb.append(fileItem.fileSize());
							isFirst = false;
						}
						sp.error = 0;
						sp.result = 1;
						sp.len = sb.length();
						if (sp.len > 0) {
							sp.data = sb.toString().getBytes();
							sp.len = sp.data.length;
						}
						sendData();
					} else {
						sp.error = -1;
						sp.result = 0;
						sp.len = 0;
						sp.data = null;
						sendData();
					}
				}
			}

			/**
			 * Reply "dir/mtime-seconds/0/size" without the name; an unresolved path gives error -2
			 * and an empty payload error -5, both with result 0.
			 */
			private void GetFileInformation() {
				if (sp.len > 0) {
					String path = getPath();
					path = findHFSPath(path);
					if(path != null) {
						SDCFileItem fileItem = new SDCFileItem(new File(path));
						String ms = (fileItem.isDir()?"1":"0") + "/" + (fileItem.fileTime()/1000) + "/" + 0 + "/" + fileItem.fileSize();
						sp.error = 0;
						sp.result = 1;
						sp.len = ms.length();
						if (sp.len > 0) {
							sp.data = ms.getBytes();
							sp.len = sp.data.length;
						}
						sendData();
					}
					else {
						sp.error = -DEF.ERROR_FILE_NOT_FOUND;
						sp.result = 0;
						sp.len = 0;
						sendData();
					}
				}
				else {
					sp.error = -DEF.ERROR_ACCESS_DENIED;
					sp.result = 0;
					sp.len = 0;
					sendData();
				}
			}

			/**
			 * Same payload and pacing as readFileAtPath, but the outcome goes in result (1
			 * success, 0 failure) and any failure, including end of file before the first byte, is
			 * reported as -2.
			 */
			private void ReadFile() {
				if (sp.len > 0) {
					int rlen = 0;
					String path = getPath();
					if(path != null) {
						String offset = lastPathComponent(path);
						path = stringByDeletingLastPathComponent(path);
						String size = lastPathComponent(path);
						path = stringByDeletingLastPathComponent(path);
						path = stringByDeletingLastPathComponent(path);
						path = findHFSPath(path);
						if (path != null) {
							int isize = Integer.parseInt(size);
							sp.data = new byte[isize];
							FileInputStream instream = null;
							try {
								instream = new FileInputStream(path);
								try {
									instream.skip(Long.parseLong(offset));
									if(speedBoosterValue == 3) rlen = instream.read(sp.data, 0, isize);
									else {
										int read = 0;
										int len = isize;
										int dlen = len;
										int len2 = len/2;
										if(speedBoosterValue == 0) dlen = 8192;
										else if(speedBoosterValue == 1) dlen = 16384;
										else if(len > 64*1024) dlen = 64*1024;
										while(len > 0) {
											int rd = instream.read(sp.data, read, Math.min(dlen, len));
											if(rd < 0 && read == 0) {
												read = rd;
												break;
											}
											if(rd <= 0) break;
											read += rd;
											len -= rd;
											if(len > 32*1024 && len > len2) sleep(25);
										}
										rlen = read;
									}
									if (rlen < 0) {
										sp.error = -DEF.ERROR_FILE_NOT_FOUND;
										sp.result = 0;
										sp.len = 0;
									} else {
										sp.error = 0;
										sp.result = 1;
										sp.len = rlen;
									}
								} catch (NumberFormatException | IOException e) {
									sp.error = -DEF.ERROR_FILE_NOT_FOUND;
									sp.result = 0;
									sp.len = 0;
									e.printStackTrace();
								}
								try {
									instream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} catch (FileNotFoundException e) {
								sp.error = -DEF.ERROR_FILE_NOT_FOUND;
								sp.result = 0;
								sp.len = 0;
								e.printStackTrace();
							}
						}
						else {
							sp.error = -DEF.ERROR_FILE_NOT_FOUND;
							sp.result = 0;
							sp.len = 0;
						}
					}
					else {
						sp.error = -DEF.ERROR_FILE_NOT_FOUND;
						sp.result = 0;
						sp.len = 0;
					}
					sendData();
				}
			}

			/**
			 * A path that already resolves in any case, file or directory, gives already-exists;
			 * otherwise missing parents are created too and the new directory is watched.
			 */
			private void CreateDirectory() {
				if (sp.len > 0) {
					int rr = -1;
					int success = 1;
					sp.result = rr;
					String path = getPath();
					if (path != null) {
						String path2 = findHFSPath(path);
						if (path2 == null) {
							if (SDCFileCore.mkDirsPath(path)) {
								rr = 0;
								sp.error = rr;
								sp.result = success;
								mFileMonitor.Add(path);
							} else {
								rr = -1;
								sp.error = rr;
								sp.result = 0;
							}
						} else {
							rr = -DEF.ERROR_ALREADY_EXISTS;
							sp.error = rr;
							sp.result = 0;
						}
					}
					sp.data = null;
					sp.len = 0;
					sendData();
				}
			}

			/**
			 * Same payload as writeFileAtPath, but the path is used as sent, without case
			 * resolution. A zero-byte write counts as success with result 0, and the reply
			 * describes the file as "name/dir/mtime-seconds/0/size" after the write.
			 */
			private void WriteFile() {
				if (sp.len > 0) {
					int rr = -1;
					String path = getPath();
					if(path != null) {
						String offset = lastPathComponent(path);
						path = stringByDeletingLastPathComponent(path);
						String size = lastPathComponent(path);
						path = stringByDeletingLastPathComponent(path);
						path = stringByDeletingLastPathComponent(path);
						int datasize = Integer.parseInt(size);
						sp.data = null;
						sp.len = datasize;
						int received = receiveData();
						rr = 0;
						if (received > 0) {
							try {
								RandomAccessFile f = new RandomAccessFile(path, "rw");
								try {
									f.seek(Long.parseLong(offset));
									f.write(sp.data, 0, received);
									rr = received;
								} catch (Exception e) {
									rr = -1;
								}
								try {
									f.close();
								} catch (Exception e) {
									rr = -1;
								}
							} catch (Exception e) {
								rr = -1;
							}
						}
					}
					if (rr >= 0) {
						SDCFileItem fileItem = new SDCFileItem(new File(path));
						String ms = fileItem.fileName() + "/" + (fileItem.isDir()?"1":"0") + "/" + (fileItem.fileTime()/1000) + "/" + 0 + "/" + fileItem.fileSize();
						sp.error = 0;
						sp.result = rr;
						sp.data = null;
						sp.len = ms.length();
						if (sp.len > 0) {
							sp.data = ms.getBytes();
							sp.len = sp.data.length;
						}
					}
					else {
						sp.error = -1;
						sp.result = -1;
						sp.data = null;
						sp.len = 0;
					}
					sendData();
				}
			}

			private void MoveFile() {
				if (sp.len > 0) {
					int rr = -1;
					int success = 1;
					sp.result = rr;
					String path = getPath();
					if(path != null) {
						String[] list = path.split("\r");
						if (list != null && list.length == 3) {
							String p_src = list[0];
							String p_dst = list[1];
							String replace = list[2];
							p_dst = stringByAppendingPathComponent(rootPath,p_dst);
							p_src = findHFSPath(p_src);
							if(p_src == null) {
								rr = -DEF.ERROR_FILE_NOT_FOUND;
								sp.error = rr;
								sp.result = 0;
							}
							else {
								String p_dst2 = findHFSPath(p_dst);
								if(p_dst2 != null) {
									if(replace.equals("1")) {
										if(SDCFileCore.isFile(p_dst2)) {
											if(SDCFileCore.deleteFile(new File(p_dst2))) {
												p_dst = p_dst2;
											}
										}
									}
								}
								if(findHFSPath(p_dst) == null) {
									boolean ret = SDCFileCore.moveFile(new File(p_src), new File(p_dst));
									if(ret) {
										rr = 0;
										sp.error = rr;
										sp.result = success;
									}
									else {
										rr = -1;
										sp.error = rr;
										sp.result = 0;
									}
								}
								else {
									rr = -DEF.ERROR_ALREADY_EXISTS;
									sp.error = rr;
									sp.result = 0;
								}
							}
						}
					}
					else {
						rr = -1;
						sp.error = rr;
						sp.result = -1;
					}
					sp.data = null;
					sp.len = 0;
					sendData();
				}
			}

			/**
			 * Unlike removeItemAtPath, a missing file is an error here (-2); result 1 on success
			 * and 0 on any failure.
			 */
			private void DeleteFile() {
				if (sp.len > 0) {
					int rr = -1;
					int success = 1;
					sp.result = rr;
					String path = getPath();
					path = findHFSPath(path);
					if (path != null) {
						if (SDCFileCore.isFile(path) && SDCFileCore.deleteFile(new File(path))) {
								rr = 0;
								sp.error = rr;
								sp.result = success;
						} else {
							rr = -1;
							sp.error = rr;
							sp.result = 0;
						}
					} else {
						rr = -DEF.ERROR_FILE_NOT_FOUND;
						sp.error = rr;
						sp.result = 0;
					}
					sp.data = null;
					sp.len = 0;
					sendData();
					needUpdateDiskInfo();
				}
			}

			/**
			 * Unlike removeDirectoryAtPath, a missing directory is an error here (-2); result 1 on
			 * success.
			 */
			private void DeleteDirectory() {
				if (sp.len > 0) {
					int rr = -1;
					int success = 1;
					sp.result = rr;
					String path = getPath();
					path = findHFSPath(path);
					if (path != null) {
						if (SDCFileCore.isDirectory(path)
								&& SDCFileCore.deleteFile(new File(path))) {
							rr = 0;
							sp.error = rr;
							sp.result = success;
						} else {
							rr = -1;
							sp.error = rr;
							sp.result = 0;
						}
					} else {
						rr = -DEF.ERROR_FILE_NOT_FOUND;
						sp.error = rr;
						sp.result = 0;
					}
					sp.data = null;
					sp.len = 0;
					sendData();
					needUpdateDiskInfo();
				}
			}

			/**
			 * Payload "<path>/<length>"; since truncateFile only shrinks, a length at or above the
			 * current size succeeds with the file unchanged.
			 */
			private void SetEndOfFile() {
				if (sp.len > 0) {
					int rr = -1;
					int success = 1;
					sp.result = rr;
					String path = getPath();
					if(path != null) {
						String length = lastPathComponent(path);
						long len = Long.parseLong(length);
						path = stringByDeletingLastPathComponent(path);
						path = findHFSPath(path);
						if (path != null) {
							if (truncateFile(path,len)) {
								rr = 0;
								sp.error = rr;
								sp.result = success;
							}
						} else {
							rr = -DEF.ERROR_FILE_NOT_FOUND;
							sp.error = rr;
							sp.result = 0;
						}
					}
					else {
						rr = -DEF.ERROR_FILE_NOT_FOUND;
						sp.error = rr;
						sp.result = 0;
					}
					sp.data = null;
					sp.len = 0;
					sendData();
					needUpdateDiskInfo();
				}
			}

			/**
			 * truncateFile is called only when the file is shorter than len; a file already at
			 * least len long succeeds unchanged.
			 */
			private void SetAllocationSize() {
				if (sp.len > 0) {
					int rr = -1;
					int success = 1;
					sp.result = rr;
					String path = getPath();
					if(path != null) {
						String length = lastPathComponent(path);
						long len = Long.parseLong(length);
						path = stringByDeletingLastPathComponent(path);
						path = findHFSPath(path);
						if (path != null) {
							File f = new File(path);
							if(f.length() < len) {
								if (truncateFile(path,len)) {
									rr = 0;
									sp.error = rr;
									sp.result = success;
								}
							}
							else {
								rr = 0;
								sp.error = rr;
								sp.result = success;
							}
						} else {
							rr = -DEF.ERROR_FILE_NOT_FOUND;
							sp.error = rr;
							sp.result = 0;
						}
					}
					else {
						rr = -DEF.ERROR_FILE_NOT_FOUND;
						sp.error = rr;
						sp.result = 0;
					}
					sp.data = null;
					sp.len = 0;
					sendData();
					needUpdateDiskInfo();
				}
			}

			/**
			 * Returns whether the code was known; an unknown code gets no reply and its payload
			 * stays in the stream.
			 */
			private boolean cmdReceive() {
				boolean ret = false;
				switch (sp.cmd) {
				case SDFS_CMD.SDFS_CMD_contentsOfDirectoryAtPath:
					ret = true;
					contentsOfDirectoryAtPath();
					break;
				case SDFS_CMD.SDFS_CMD_moveItemAtPath:
					ret = true;
					moveItemAtPath();
					break;
				case SDFS_CMD.SDFS_CMD_createFileAtPath:
					ret = true;
					createFileAtPath();
					break;
				case SDFS_CMD.SDFS_CMD_createDirectoryAtPath:
					ret = true;
					createDirectoryAtPath();
					break;
				case SDFS_CMD.SDFS_CMD_removeItemAtPath:
					ret = true;
					removeItemAtPath();
					break;
				case SDFS_CMD.SDFS_CMD_removeDirectoryAtPath:
					ret = true;
					removeDirectoryAtPath();
					break;
				case SDFS_CMD.SDFS_CMD_attributesOfFileSystemForPath:
					ret = true;
					attributesOfFileSystemForPath();
					break;
				case SDFS_CMD.SDFS_CMD_readFileAtPath:
					ret = true;
					readFileAtPath();
					break;
				case SDFS_CMD.SDFS_CMD_versionInfo:
					ret = true;
					versionInfo();
					break;
				case SDFS_CMD.SDFS_CMD_writeFileAtPath:
					ret = true;
					writeFileAtPath();
					break;
				case SDFS_CMD.SDFS_CMD_openFileAtPath:
					ret = true;
					openFileAtPath();
					break;
				case SDFS_CMD.SDFS_CMD_releaseFileAtPath:
					ret = true;
					releaseFileAtPath();
					break;
				case SDFS_CMD.SDFS_CMD_didMount:
					ret = true;
					didMount();
					break;
				case SDFS_CMD.SDFS_CMD_didUnmount:
					ret = true;
					didUnmount();
					break;

				case SDFS_CMD.SDFS_CMD_OpenDirectory:
					ret = true;
					OpenDirectory();
					break;
				case SDFS_CMD.SDFS_CMD_CreateFile:
					ret = true;
					CreateFile();
					break;
				case SDFS_CMD.SDFS_CMD_CloseFile:
					ret = true;
					CloseFile();
					break;
				case SDFS_CMD.SDFS_CMD_FindFiles:
					ret = true;
					FindFiles();
					break;
				case SDFS_CMD.SDFS_CMD_GetFileInformation:
					ret = true;
					GetFileInformation();
					break;
				case SDFS_CMD.SDFS_CMD_ReadFile:
					ret = true;
					ReadFile();
					break;
				case SDFS_CMD.SDFS_CMD_CreateDirectory:
					ret = true;
					CreateDirectory();
					break;
				case SDFS_CMD.SDFS_CMD_WriteFile:
					ret = true;
					WriteFile();
					break;
				case SDFS_CMD.SDFS_CMD_MoveFile:
					ret = true;
					MoveFile();
					break;
				case SDFS_CMD.SDFS_CMD_SetFileTime:
					ret = true;
					SetFileTime();
					break;
				case SDFS_CMD.SDFS_CMD_DeleteFile:
					ret = true;
					DeleteFile();
					break;
				case SDFS_CMD.SDFS_CMD_DeleteDirectory:
					ret = true;
					DeleteDirectory();
					break;
				case SDFS_CMD.SDFS_CMD_SetEndOfFile:
					ret = true;
					SetEndOfFile();
					break;
				case SDFS_CMD.SDFS_CMD_SetAllocationSize:
					SetAllocationSize();
					ret = true;
					break;
				default:
					break;
				}

				return ret;
			}

			private char[] _nibbleToHex = { '0', '1', '2', '3', '4', '5', '6',
					'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

			private String toHex(byte[] raw) {
				final StringBuilder result = new StringBuilder(raw.length * 2);
				for (int i = 0; i < raw.length; i++) {
					int b = raw[i] & 0xFF; // unsigned
					result.append(_nibbleToHex[b / 16]).append(_nibbleToHex[b % 16]);
				}
				return result.toString();
			}

			/**
			 * A single read call of up to 16 bytes; returns 16 only when the bytes form the
			 * expected signature, otherwise the count read, -1 at end of stream (which ends the
			 * loop) or 0 after an I/O error.
			 */
			private int chkSignature() {
				int r = 0;
				try {
					r = input.read(sp.bin, 0, 16);
					if(r == 16) {
						sp.bin2SIG();
						if(sp.isSIG())
							return 16;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return r;
			}

			/**
			 * Resets the session flags and takes the locks, then reads headers until interrupted
			 * or IsUserUnmounted. A full header is dispatched; a short read while unmounted ends
			 * the session, while mounted end-of-stream is retried with 1 ms sleeps. After the
			 * streams close, the end is handled by cause, then the locks are released.
			 */
			@Override
			public void run() {
				IsDisconnectedByError = false;
				IsNeedRestart = false;
				IsUserUnmounted = false;

				input = null;
				output = null;

				setWakeLockMode(true);

				int len = 0, errorcount = 0;
				try {
					int bufferLength = InputBufferSize;
					int chksig = 0;
					input = new BufferedInputStream(socket.getInputStream(), bufferLength);
					bufferLength = OutputBufferSize;
					output = new BufferedOutputStream(socket.getOutputStream(), bufferLength);
					// each request starts with a 16-byte header
					while (!Thread.currentThread().isInterrupted() && !IsUserUnmounted) {
						if(USESIGNATURE) chksig = chkSignature();
						else chksig = 16;

						if(chksig == -1) break;
						if(chksig == 16) {
							len = input.read(sp.bin, 0, SDFS_DATA.sizeOf);
							// the header may arrive in several segments
							while (len > 0 && len < SDFS_DATA.sizeOf) {
								int r = input.read(sp.bin, len, SDFS_DATA.sizeOf - len);
								if (r < 0) break;
								len += r;
							}
							if (len == SDFS_DATA.sizeOf) {
								sp.bin2var();
								if(!cmdReceive()) errorcount = 0;
							} else {
								// While mounted only a read of -1 counts toward errorcount; a
								// partial header just restarts the loop and its bytes are dropped.
								if(isMounted) {
									if(len == -1) {
										// The hundredth end-of-stream read, with 1 ms sleeps in
										// between, marks a disconnect that needs a restart and
										// ends the loop.
										if (++errorcount == 100) {
											IsDisconnectedByError = true;
											if (isMounted && !IsUserUnmounted) {
												IsNeedRestart = true;
											}
											break;
										}
										try {
											Thread.sleep(1);
										} catch (InterruptedException e) {
											e.printStackTrace(System.err);
										}
									}
								}
								else
									break;
							}
						}
					}
				} catch (IOException e) {
					// Any I/O error, including the close done by tearDown, lands here; tearDown
					// sets IsUserUnmounted first, so that case does not ask for a restart.
					IsDisconnectedByError = true;
					if (isMounted && !IsUserUnmounted) {
						IsNeedRestart = true;
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// A phone-side end skips this. An error keeps the service alive in the paused
				// state for the Wi-Fi receiver to restart; a plain end from the client stops the
				// service and tells the UI to unplug.
				if (!IsUserUnmounted) {
					toast(R.string.toast_msg_unmounted);
					callVibrator(false);
					if(IsDisconnectedByError) {
						IsNeedRestart = true;
						isMounted = false;
						startNotifications(STATUS_MODE_PAUSED);
						toast(R.string.toast_msg_paused);
					}
					else {
						if (instance != null) {
							instance.stopDns();
							instance.stopSelf();
							instance = null;
						}
						sendMessage(MSG_DO_UNPLUG);
					}
				}
				
				// Releases the holds this session took, since both locks are reference-counted.
				setWakeLockMode(false);
			}
		}

		/**
		 * Waits for the single client, sets its socket buffers to 256 KiB and hands it to a
		 * ReceivingThread, then returns; an accept that throws after tearDown ends the thread
		 * through the catch.
		 */
		class ServerThread implements Runnable {
			@Override
			public void run() {
				try {
					while (!Thread.currentThread().isInterrupted()) {
						if(socket == null) {
							socket = mServerSocket.accept();
							if (socket != null) {
								socket.setSendBufferSize(SocketSendBufferSize);
								socket.setReceiveBufferSize(SocketReceiveBufferSize);
								onConnected();
								return;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
