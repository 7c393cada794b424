/*
 * Hosts a three-tab screen and acts as the user-interface side of a bound background mount
 * service. Messages posted to the handler, which onCreate hands to the core library, drive wait
 * dialogs, toasts, service start and stop, and the Wi-Fi icon. The service is started and bound
 * through the static intent on MountService, and commands reach it through a Messenger once
 * connected. Wi-Fi state is read at creation and again half a second after each Wi-Fi broadcast,
 * then stored in a static flag and shown as an icon. Shortly after creation, a timer either grants
 * every feature license for a ".pro" package name or binds the in-app billing service.
 */
package org.caltavio.mounter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.caltavio.cloud.MountService;
import org.caltavio.core.SDCCoreLib;
import org.caltavio.core.SDCDefined;
import org.caltavio.mounter.inapp.InappService;

/**
 * Lifecycle order matters: onCreate registers the Wi-Fi receiver and schedules license setup,
 * onStart may rebind to a running service, and onDestroy releases all bindings.
 */
public class MainActivity extends TabActivity {
	  /**
	   * Created lazily on the first showWait and reused afterwards, so repeated calls update one
	   * dialog instead of stacking several.
	   */
	  private ProgressDialog waitDialog = null;
	  /**
	   * Keeps the last toast so a new message cancels it instead of queueing behind it.
	   */
	  private Toast toast = null;
	  /**
	   * Non-null from initWifi until onDestroy; showWait treats null as a sign the activity is not
	   * live.
	   */
	  BroadcastReceiver broadcastReceiver = null;

	  @SuppressLint("HandlerLeak")
	  Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	      Bundle b = msg.getData();
	      int action = b.getInt("action");

	      switch (action) {
	        case MountService.MSG_DO_SHOWWAIT: {
	          showWait(b.getInt("resid"));
	          break;
	        }
	        case MountService.MSG_DO_HIDEWAIT: {
	          hideWait();
	          break;
	        }
	        case MountService.MSG_DO_STARTSERVICE: {
	          startMountService();

	          break;
	        }
	        case MountService.MSG_DO_STOPSERVICE: {
	          stopMountService();

	          break;
	        }
	        case MountService.MSG_DO_TOAST: {
	          toast(b.getInt("resid"));
	          break;
	        }
	        case MountService.MSG_DO_TOAST2: {
	          toast2(b.getInt("resid"));
	          break;
	        }
	        case MountService.MSG_DO_UPDATEDISPLAY: {
	          updateDisplay();
	          break;
	        }
	        case MountService.MSG_DO_HIDEWAIT_THREAD: {
	          hideWaitThread();
	          break;
	        }
	      }
	    }
	  };


	  /**
	   * Set on connection and cleared on disconnection; mountBound records whether commands can be
	   * sent through it.
	   */
	  Messenger mountService = null;
	  boolean mountBound = false;

	  /**
	   * Binding alone starts mount work, because a start command is sent as soon as the connection
	   * arrives.
	   */
	  ServiceConnection mConnection = new ServiceConnection() {
	    @Override
	    public void onServiceConnected(ComponentName className, IBinder service) {
	      mountService = new Messenger(service);
	      mountBound = true;

	      sendMountService(MountService.MSG_DO_STARTSERVICE, 0, 0);

	    }

	    @Override
	    public void onServiceDisconnected(ComponentName className) {
	      mountService = null;
	      mountBound = false;
	      // The restart flag is cleared only when the disconnect was not caused by an error. After
	      // an error it stays set, so every later disconnect restarts and rebinds again.
	      if (MountService.IsNeedRestart) {
	        if (MountService.IsDisconnectedByError == false)
	          MountService.IsNeedRestart = false;
	        startService(MountService.mountIntent);
	        bindService(MountService.mountIntent, mConnection, 0);
	      }
	    }
	  };



	  /**
	   * Releases the billing connection, the Wi-Fi receiver and the mount binding before the
	   * superclass teardown. Clearing broadcastReceiver also makes later showWait calls do
	   * nothing.
	   */
	  public void onDestroy() {
	    if (InappService.mService != null && InappService.mServiceConn != null) {
	      this.unbindService(InappService.mServiceConn);
	    }
	    if (broadcastReceiver != null) {
	      unregisterReceiver(broadcastReceiver);
	      broadcastReceiver = null;
	    }

	    if (mountBound) {

	      unbindService(mConnection);
	      mountBound = false;
	    }

	    super.onDestroy();
	  }

	  // インブリング使用可否の検査
	  public boolean isBillingAvailable(Context context) {
	    // Billing counts as available when at least one installed service resolves the billing
	    // bind action.
	    PackageManager packageManager = context.getPackageManager();
	    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	    List<ResolveInfo> list = packageManager.queryIntentServices(intent, 0);
	    if (list.size() > 0) {
	      return true;
	    } else {
	      return false;
	    }
	  }

	  // インアプリの課金サービスが使えない場合の処理
	  private void problemInAppBilling() {
	    // Shows a long toast and drops all stored licenses, so paid features are off when billing
	    // cannot be reached.
	    toast2(R.string.msg_inapp_service_unavailable);

	    MountService.clearAllLicense();
	  }

	  /**
	   * Two paths lead to the same fallback: no service resolves the action, or bindService
	   * refuses the binding.
	   */
	  private void checkInApp() {
	    Boolean checkB = isBillingAvailable(this);// インプリ機能要確認
	    if (checkB == false) {
	      problemInAppBilling();
	    } else {
	      // BIND_AUTO_CREATE lets the bind start the billing service if it is not already running.
	      Boolean bindedService =
	          bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND"),
	                      InappService.mServiceConn, Context.BIND_AUTO_CREATE);
	      if (bindedService == false)
	        problemInAppBilling();
	    }
	  }


	  // ユーザーインターフェイス
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.mainpage);

	    // Context set
	    SDCCoreLib.setContext(this);
	    // The context and handler are set before initCoreLib runs, and PKGNAME is set before the
	    // ".pro" checks below read it.
	    SDCCoreLib.setHandler(handler);
	    SDCDefined.defined.PKGNAME = getApplicationContext().getPackageName();
	    SDCDefined.defined.PRODUCT_NAME = getString(R.string.product_name);
	    SDCCoreLib.initCoreLib(this, (WindowManager) getSystemService(Context.WINDOW_SERVICE));


	    // indexOf must be above 0, so ".pro" at the very start of the name does not count; for
	    // example, "x.pro" gives 1 and matches.
	    if (SDCDefined.defined.PKGNAME.indexOf(".pro") > 0) {
	      TextView txt = (TextView) findViewById(R.id.maintitle);
	      txt.setText(R.string.app_title_pro);
	    }

	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	    setTabs();

	    // The receiver is registered first so later Wi-Fi changes are caught, and chkWifi then
	    // sets the icon for the current state.
	    initWifi();

	    chkWifi();


	    // Proバージョンの場合、インプライ処理を行わずに最初からライセンスを持つ認識とする。
	    if (SDCDefined.defined.PKGNAME.indexOf(".pro") > 0) {
	      // Licenses are granted at once here so they are already present before the delayed task
	      // runs.
	      MountService.WasLicenseLoaded = true;
	      MountService.setPuarched("org.caltavio.mounter.inapp.namemode");
	      MountService.setPuarched("org.caltavio.mounter.inapp.passwordmode");
	      MountService.setPuarched("org.caltavio.mounter.inapp.bgmode");
	      MountService.setPuarched("org.caltavio.mounter.inapp.noads");
	      MountService.setPuarched("org.caltavio.mounter.inapp.speedbooster");

	    }


	      // This one-shot task fires after 10 ms and cancels its own timer. The work runs on the
	      // UI thread. The static billing fields are cleared before either branch, the ".pro"
	      // grants are repeated, and other packages initialise billing and check it.
	      Timer timer = new Timer();
	      timer.schedule(new TimerTask() {
	        public void run() {
	            timer.cancel();
	            runOnUiThread(new Runnable() {
	              public void run() {
	                InappService.mService = null;
	                InappService.mServiceConn = null;

	                if (SDCDefined.defined.PKGNAME.indexOf(".pro") > 0) {// ProVersionの場合
	                  MountService.WasLicenseLoaded = true;
	                  MountService.setPuarched("org.caltavio.mounter.inapp.namemode");
	                  MountService.setPuarched("org.caltavio.mounter.inapp.passwordmode");
	                  MountService.setPuarched("org.caltavio.mounter.inapp.bgmode");
	                  MountService.setPuarched("org.caltavio.mounter.inapp.noads");
	                  MountService.setPuarched("org.caltavio.mounter.inapp.speedbooster");
	                } else {
	                  InappService.initInappService();
	                  checkInApp();
	                }
	              }
	            });
	        }
	      }, 10);
	    }

	  /**
	   * Must run on the UI thread; the String wrappers below post it there with a short or long
	   * duration.
	   */
	  private synchronized void toast(final String msg, final int mode) {
	    if (toast == null) {
	      toast = Toast.makeText(this, msg, mode);
	    } else {
	      toast.cancel();
	      toast = Toast.makeText(this, msg, mode);
	    }
	    toast.show();
	  }

	  private synchronized void toast(final String msg) {
	    runOnUiThread(new Runnable() {
	      public void run() {
	        toast(msg, Toast.LENGTH_SHORT);
	      }
	    });
	  }

	  /**
	   * Resolves the text through toastGetString so the background alert gets its minute count
	   * filled in.
	   */
	  private void toast(int resId) {
	    String msg = toastGetString(resId);

	    toast(msg);
	  }

	  private synchronized void toast2(final String msg) {
	    runOnUiThread(new Runnable() {
	      public void run() {
	        toast(msg, Toast.LENGTH_LONG);
	      }
	    });
	  }

	  private void toast2(int resId) {
	    String msg = toastGetString(resId);
	    toast2(msg);
	  }

	  /**
	   * For the background alert, rr is the remaining seconds, and %d becomes rr/60 plus one extra
	   * minute unless rr equals the full time or 60. For example, 150 gives 2+1=3 and 60 gives 1.
	   * The app name and a blank line come first.
	   */
	  private String toastGetString(int resId) {
	    String str;
	    if (resId == R.string.toast_msg_backgroundalert) {
	      int rr = MountService.rBACKGROUND_REMAINED_TIME;
	      int time_m = 1;
	      if (rr == MountService.BACKGROUND_REMAINED_TIME || rr == 60)
	        time_m = 0;

	      str = (getString(R.string.app_name) + "\n\n");
	      str = str + getString(resId).replace("%d", "" + (rr / 60 + time_m));
	    } else
	      str = getString(resId);

	    return str;
	  }

	 


	  /**
	   * Silently does nothing for a null handler; otherwise it packs the action and resource id
	   * under the keys the receiving handler reads.
	   */
	  public void sendMessage(Handler _handler, int _action, int _resId) {

	    if (_handler != null) {
	      Bundle resultMap = new Bundle();
	      resultMap.putInt("action", _action);
	      resultMap.putInt("resid", _resId);

	      Message msg = _handler.obtainMessage();
	      msg.setData(resultMap);

	      _handler.sendMessage(msg);
	    }
	  }

	  public void sendMessage(Handler _handler, int _action) {
	    sendMessage(_handler, _action, 0);
	  }




	  /**
	   * Targets the static handler exposed by MountService, not this activity's handler.
	   */
	  public void sendMessage(int _action) {

	    sendMessage(MountService.handler, _action, 0);
	  }


	  protected String wifiIpAddress(Context _context) {
	    if (_context == null)
	      _context = this;
	    WifiManager wifiManager = (WifiManager) _context.getSystemService(WIFI_SERVICE);
	    int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

	    if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
	      ipAddress = Integer.reverseBytes(ipAddress);

	    byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();
	    String ipAddressString;
	    try {
	      ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
	    } catch (UnknownHostException ex) {
	      Log.e("WIFIIP", "Unable to get host address.");
	      ipAddressString = null;
	    }

	    return ipAddressString;
	  }

	  /**
	   * Sends a Message whose what is the action and whose two int args are passed as given; it
	   * returns false only on RemoteException.
	   */
	  private synchronized boolean sendMountService(int action, int arg1, int arg2) {
	    boolean result = true;
	    Message msgSend;

	    try {
	      msgSend = Message.obtain(null, action, arg1, arg2);
	      mountService.send(msgSend);
	    } catch (RemoteException e) {
	      result = false;
	      e.printStackTrace();
	    }
	    return result;
	  }


	  /**
	   * When already bound, only the command is sent. Otherwise the service is started explicitly
	   * because the bind uses flags 0, and onServiceConnected then sends the start command.
	   */
	  private synchronized void startMountService() {
	    if (mountBound) {
	      sendMountService(MountService.MSG_DO_STARTSERVICE, 0, 0);
	    } else {

	      MountService.mountIntent = new Intent(MainActivity.this, MountService.class);
	      startService(MountService.mountIntent);
	      bindService(MountService.mountIntent, mConnection, 0);
	    }
	  }

	  /**
	   * The stop command goes out before unbinding, while the Messenger is still valid; when not
	   * bound, nothing is sent.
	   */
	  private synchronized void stopMountService() {
	    if (mountBound) {
	      sendMountService(MountService.MSG_DO_STOPSERVICE, 0, 0);
	      unbindService(mConnection);
	      mountBound = false;
	    }
	  }

	  // サービスの状態を確認して再接続。
	  private void chkReconnection() {
	    // Rebinds only when a service instance exists and an intent remains from an earlier start,
	    // and records in IsReconnected whether this happened.
	    if (MountService.isInstanceCreated() == true && MountService.mountIntent != null) {
	      MountService.IsReconnected = true;
	      startService(MountService.mountIntent);
	      bindService(MountService.mountIntent, mConnection, 0);
	    } else
	      MountService.IsReconnected = false;
	  }

	  /**
	   * Runs on every return to the foreground, so a service left running by an earlier activity
	   * is picked up again.
	   */
	  public void onStart() {
	    super.onStart();

	    chkReconnection();
	  }

	  private void showWait(int resID) {
	    showWait(resID, true);
	  }

	  /**
	   * Does nothing once the Wi-Fi receiver is gone, which covers calls before initWifi and after
	   * onDestroy, and forgets any old dialog.
	   */
	  private void showWait(int resID, boolean cancelable) {
	    if (broadcastReceiver == null) {
	      waitDialog = null;
	      return;
	    }
	    if (waitDialog == null)
	      waitDialog = new ProgressDialog(MainActivity.this);
	    waitDialog.setMessage(getString(resID));
	    waitDialog.setIndeterminate(true);
	    waitDialog.setCancelable(cancelable);
	    waitDialog.show();
	  }

	  /**
	   * The dialog is cancelled and hidden but kept, so showWait can reuse it.
	   */
	  private void hideWait() {
	    if (waitDialog != null) {
	      waitDialog.cancel();
	      waitDialog.hide();
	    }
	  }

	  /**
	   * A variant for callers that are not on the UI thread.
	   */
	  private void hideWaitThread() {
	    runOnUiThread(new Runnable() {
	      public void run() {
	        hideWait();
	      }
	    });
	  }


	  /**
	   * Reads only the static Wi-Fi flag, so callers must update that flag first.
	   */
	  private void updateDisplay() {

	    ImageView wifiicon = (ImageView) findViewById(R.id.wifiicon);
	    wifiicon.setImageResource(MountService.IsConnectedWifi ? R.drawable.ic_wifi_1 : R.drawable.ic_wifi_0);

	  }


	  /**
	   * Counts as Wi-Fi only if an active network exists, is connected or connecting, and has the
	   * Wi-Fi type; no active network gives false.
	   */
	  private void chkWifi() {

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    boolean isConnected =
	        activeNetwork != null && activeNetwork.isConnectedOrConnecting() ? true : false;
	    boolean isWiFi =
	        isConnected ? activeNetwork.getType() == ConnectivityManager.TYPE_WIFI : false;

	    if (isConnected == true && isWiFi == true)
	      MountService.IsConnectedWifi = true;
	    else
	      MountService.IsConnectedWifi = false;

	    updateDisplay();
	  }

	  /**
	   * Each broadcast starts its own 500 ms one-shot timer, and chkWifi is then posted through a
	   * Handler created on the receiver's thread. Any exception from the check is swallowed.
	   */
	  private void initWifi() {
	    broadcastReceiver = new BroadcastReceiver() {
	      public synchronized void onReceive(Context context, Intent intent) {
	        final Handler handler = new Handler();
	        final Timer timer = new Timer();

	        TimerTask doAsynchronousTask = new TimerTask() {
	          @Override
	          public void run() {
	            timer.cancel();
	            handler.post(new Runnable() {
	              public void run() {
	                try {

	                  chkWifi();
	                } catch (Exception e) {
	                }
	              }
	            });
	          }
	        };
	        timer.schedule(doAsynchronousTask, 500);

	      }
	    };
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
	    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
	    registerReceiver(broadcastReceiver, intentFilter);
	  }


	  /**
	   * The call order here sets the tab order from left to right.
	   */
	  private void setTabs() {
	    addTab(getString(R.string.tab_mount), R.drawable.tab_mount, MountActivity.class);
	    addTab(getString(R.string.tab_purchase), R.drawable.tab_license, PurchaseActivity.class);
	    addTab(getString(R.string.tab_help), R.drawable.tab_help, HelpActivity.class);
	  }

	  /**
	   * Each tab gets the tag "tab" plus its label, an indicator inflated with that label and
	   * icon, and an intent that starts the given activity as its content.
	   */
	  private void addTab(final String label, final int drawableId, final Class<?> c) {

	    final TabHost tabHost = getTabHost();
	    final Intent intent = new Intent(this, c);
	    final TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);
	    final View tabIndicator =
	        LayoutInflater.from(this).inflate(R.layout.tabbutton, getTabWidget(), false);

	    final TextView title = (TextView) tabIndicator.findViewById(R.id.title);
	    title.setText(label);

	    final ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
	    icon.setImageResource(drawableId);

	    spec.setIndicator(tabIndicator);
	    spec.setContent(intent);
	    tabHost.addTab(spec);

	  }
	}
