/*
 * Shows a loading fragment, then hosts a WfcWebViewFragment filled from the launching intent's
 * URL, JavaScript flag, client type, POST data and title. Without special_pdn the sheet loads on
 * each start. With special_pdn, a PdnHandler on its own thread and a connectivity receiver are set
 * up instead, and the static updateConnChange records connectivity and picks between
 * checkConnChange and loadFragment. Those paths queue handler messages, load the sheet or show an
 * error dialog. They share connState, networkConnected, stopped and dialogShown with the lifecycle
 * callbacks, and a static Messenger from the extras gets what code 7 when the user backs out,
 * leaves or the activity stops.
 */
package com.sec.unifiedwfc;

import app.common.log.VzwOptInUtils;

import app.messaging.UiUtility;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;

import app.retry.UiTaskRunnable;

import app.ui.ErrorDialogFragment;
import app.ui.EventReceiver;
import app.ui.PdnConnection;
import app.ui.PdnHandler;
import app.ui.WebLoadingFragment;
import app.ui.WfcWebViewFragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

public class WfcWebViewActivity extends Activity {
  private static final String TAG = "[UNWFC]-- WebVAct";
  /**
   * Static so the static sendToCallback can reach it; onCreate with extras overwrites it and
   * onDestroy clears it, after which sends only log.
   */
  public static Messenger callbackMessenger = null;
  public EventReceiver connReceiver = null;
  public FragmentManager fragmentManager = null;
  public FragmentTransaction fragmentTransaction = null;
  public HandlerThread pdnHandlerThread = null;
  public PdnHandler pdnHandler = null;
  public WfcWebViewActivity hostActivity = null;
  public boolean specialPdn = false;
  public String url = null;
  public boolean enableJs = false;
  public int webViewClientType = 0;
  public boolean httpPost = false;
  public String httpPostData = null;
  public String websheetName = null;
  public int slot = 0;
  public boolean webDialogPending = false;
  public boolean networkConnected = false;
  /**
   * True between onStop and the next onStart; while set, loadFragment shows no dialog and
   * loadWebSheet skips clearing the back stack.
   */
  public boolean stopped = false;
  /**
   * Starts at 1 and is reset to 1 in onDestroy and before loadFragment loads the sheet for state
   * 4; updateConnChange sets 5 in airplane mode.
   */
  public int connState = 1;
  public boolean dialogShown = false;

  /**
   * Maps the pair to a PdnHandler message: 3 and connected gives 101 after signalDisconnected, 4
   * or 1 and disconnected gives 100, and 4 and connected gives 101. Any other pair, such as 1 and
   * connected or 5, queues nothing.
   */
  public final void checkConnChange() {
    Log.i(TAG, "checkConnChange mCurrConnState:" + VzwOptInUtils.getConnectionStateNameWithFailed(connState));
    if (connState == 3 && networkConnected) {
      PdnConnection.signalDisconnected();
      this.pdnHandler.sendMessage(this.pdnHandler.obtainMessage(101));
    } else if ((connState == 4 || connState == 1) && !networkConnected) {
      this.pdnHandler.sendMessage(this.pdnHandler.obtainMessage(100));
    } else if (connState == 4 && networkConnected) {
      this.pdnHandler.sendMessage(this.pdnHandler.obtainMessage(101));
    }
  }

  /**
   * Error dialog when not stopped and either connState is 5 or it is 4 with a pending dialog and
   * no network. For 3 it queues 102 and loads the sheet, and for 4 with network it resets to 1 and
   * loads. Anything else, including 5 while stopped, does nothing.
   */
  public final void loadFragment() {
    Log.i(TAG, "loadFragment Connection sate:" + VzwOptInUtils.getConnectionStateNameWithFailed(this.connState));
    if (((this.connState == 4 && this.webDialogPending && !this.networkConnected) || connState == 5) && !stopped) {
      dialogShown = true;
      Log.i(TAG, "showWebDialogFragment");
      String title = getString(R.string.wps_network_error_msg);
      ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment(0);
      final Bundle bundle = new Bundle();
      bundle.putString("title", title);
      errorDialogFragment.setArguments(bundle);
      errorDialogFragment.show(this.fragmentManager, "webdialogfragment");
      // show has already committed the dialog; this back stack entry plus
      // executePendingTransactions applies both now rather than on a later main-loop pass.
      this.fragmentTransaction = this.fragmentManager.beginTransaction();

      this.fragmentTransaction.addToBackStack(null).commit();
      this.fragmentManager.executePendingTransactions();
    } else if (this.connState == 3) {
      this.pdnHandler.sendMessage(this.pdnHandler.obtainMessage(102));
      loadWebSheet();
    } else if (this.connState == 4 && this.networkConnected) {
      // Reset first so a later checkConnChange with the network still up (1 and connected) matches
      // no branch and queues nothing.
      this.connState = 1;
      loadWebSheet();
    }
  }

  /**
   * Does nothing if a WEBSHEETFRAG fragment exists, so repeated onStart calls never stack sheets.
   * Otherwise it empties the back stack, swaps in a new sheet and runs that at once. It then
   * copies the fields in and posts a start task to its webView.
   */
  public final void loadWebSheet() {
    Log.i(TAG, "loadWebSheet");
    this.fragmentTransaction = this.fragmentManager.beginTransaction();
    WfcWebViewFragment wfcWebViewFragment = (WfcWebViewFragment) this.fragmentManager.findFragmentByTag("WEBSHEETFRAG");
    if (wfcWebViewFragment == null) {
      WfcWebViewFragment newFragment = new WfcWebViewFragment();
      Log.i(TAG, "clearBackStack()");
      if (!this.stopped) {
        // A null name with flag 1 (POP_BACK_STACK_INCLUSIVE) pops every entry, including those
        // added for the loading fragment and the error dialog.
        this.fragmentManager.popBackStack((String) null, 1);
      }
      this.fragmentTransaction.replace(R.id.fragmentContent, newFragment, "WEBSHEETFRAG").addToBackStack(null).commit();
      this.fragmentManager.executePendingTransactions();
      String url = this.url;
      boolean enableJs = this.enableJs;
      String websheetName = this.websheetName;
      if (websheetName == null) {
        websheetName = null;
      }
      int webViewClientType = this.webViewClientType;
      boolean httpPost = this.httpPost;
      String httpPostData = this.httpPostData;
      byte[] bytes = httpPostData != null ? httpPostData.getBytes(StandardCharsets.UTF_8) : null;
      // Fragment field names differ from the activity's: the JavaScript flag lands in loaded, the
      // client type in state, the POST flag in cleared and the POST bytes in cookieData.
      newFragment.baseUrl = url;
      newFragment.loaded = enableJs;
      newFragment.state = webViewClientType;
      newFragment.cleared = httpPost;
      newFragment.cookieData = bytes;
      newFragment.pageTitle = websheetName;
      newFragment.webView.post(new UiTaskRunnable(4, newFragment));
    }
  }

  /**
   * The Message carries only what; with no messenger it just logs, and a RemoteException is logged
   * and swallowed so callers still finish.
   */
  public static void sendToCallback(int what) {
    Message message = new Message();
    message.what = what;
    try {
      if (callbackMessenger != null) {
        callbackMessenger.send(message);
      } else {
        Log.i(TAG, "Messenger is null");
      }
    } catch (RemoteException e) {
      Log.e(TAG, "Remote Exception when sending message");
      e.printStackTrace();
    }
  }

  /**
   * If the airplane_mode_on global setting is non-zero and no dialog was shown, forces state 5
   * into loadFragment; otherwise checkConnChange decides. Example: airplane mode on, dialogShown
   * false, not stopped gives the dialog. The next call finds dialogShown true, and in
   * checkConnChange state 5 queues nothing.
   */
  public static void updateConnChange(WfcWebViewActivity wfcWebViewActivity, boolean connected) {
    wfcWebViewActivity.getClass();
    Log.i(TAG, "updateConnChange");
    wfcWebViewActivity.networkConnected = connected;
    Uri uri = WfcUtil2.mnoUri;
    if (Settings.Global.getInt(wfcWebViewActivity.hostActivity.getContentResolver(), "airplane_mode_on", 0) != 0 && !wfcWebViewActivity.dialogShown) {
      wfcWebViewActivity.connState = 5;
      wfcWebViewActivity.loadFragment();
      return;
    }
    wfcWebViewActivity.checkConnChange();
  }

  /**
   * super is not called, so Back never pops fragment entries one by one; it reports 7 and closes
   * the activity.
   */
  @Override
  public final void onBackPressed() {
    Log.i(TAG, "onBackPressed()");
    sendToCallback(7);
    finish();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.i(TAG, "onCreate");
    setContentView(R.layout.wfc_activity_main);
    UiUtility.setupStatusBar(getWindow());
    this.hostActivity = this;
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      this.url = extras.getString("url");
      this.specialPdn = extras.getBoolean("special_pdn", false);
      this.enableJs = extras.getBoolean("enable_js", false);
      this.webViewClientType = extras.getInt("webview_client", 0);
      this.httpPost = extras.getBoolean("http_post", false);
      this.httpPostData = extras.getString("http_post_data");
      this.websheetName = extras.getString("websheet_name");
      callbackMessenger = (Messenger) extras.getParcelable("callback");
      this.slot = extras.getInt("slot");
    }
    Log.i(TAG, "mHttpPost:" + this.httpPost + " mHttpPostData:" + WfcUtil.maskSensitive(this.httpPostData));
    this.fragmentManager = getFragmentManager();
    Log.i(TAG, "showProgressBarFragment");
    this.fragmentTransaction = this.fragmentManager.beginTransaction();
    WebLoadingFragment webLoadingFragment = new WebLoadingFragment(0);
    this.fragmentTransaction.replace(R.id.fragmentContent, webLoadingFragment).addToBackStack(null).commit();
    this.fragmentManager.executePendingTransactions();
    if (this.specialPdn) {
      if (((WifiManager) getSystemService("wifi")).getWifiState() == 3) {
        this.networkConnected = true;
      }
      this.pdnHandlerThread = new HandlerThread("PdnHandlerThread");
      this.pdnHandlerThread.start();
      Looper looper = this.pdnHandlerThread.getLooper();
      Context baseContext = getBaseContext();
      PdnHandler handler = new PdnHandler(looper);
      handler.activityRef = new WeakReference<>(this);
      handler.context = baseContext;
      this.pdnHandler = handler;
      this.pdnHandler.sendMessage(this.pdnHandler.obtainMessage(100));
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    Log.i(TAG, "onDestroy()");
    PdnConnection.releaseAdminConnection();
    callbackMessenger = null;
    HandlerThread handlerThread = this.pdnHandlerThread;
    if (handlerThread != null) {
      this.pdnHandler.removeCallbacksAndMessages(null);
      this.pdnHandler.getLooper().quit();
      handlerThread.quit();
    }
    this.connState = 1;
  }

  @Override
  public final void onResume() {
    super.onResume();
    Log.i(TAG, "onResume");
  }

  @Override
  public final void onStart() {
    super.onStart();
    Log.i(TAG, "onStart");
    setTitle(R.string.webwizard_title);
    this.stopped = false;
    if (this.specialPdn) {
      this.connReceiver = new EventReceiver(1, this);
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      registerReceiver(this.connReceiver, intentFilter);
    } else {
      loadWebSheet();
    }
  }

  @Override
  public final void onStop() {
    super.onStop();
    Log.i(TAG, "onStop()");
    sendToCallback(7);
    this.stopped = true;
    EventReceiver eventReceiver = this.connReceiver;
    if (eventReceiver != null) {
      hostActivity.unregisterReceiver(eventReceiver);
      this.connReceiver = null;
    }
  }

  @Override
  public final void onUserLeaveHint() {
    super.onUserLeaveHint();
    Log.i(TAG, "onUserLeaveHint()");
    if (WfcUtil.isVowifiInCanada(this.hostActivity, this.slot)) {
      return;
    }
    sendToCallback(7);
    finish();
  }
}
