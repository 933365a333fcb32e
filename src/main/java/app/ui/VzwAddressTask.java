/*
 * Runs one of three background jobs, chosen by taskType, and the expected type of target depends
 * on that choice. Type 0 takes a LaunchUnifiedActivity and reads the stored vowifi_mdn value for a
 * slot, which decides whether the activity opens settings or finishes. Type 1 takes a
 * WfcTokenManager, queries entitlement status and records the outcome in preferences. Any other
 * type takes a WeakReference to a VzwRetainedFragment, sends an address XML request over the
 * dedicated PDN and hands an ErrorInfo to the fragment's listener. AsyncTask calls onPreExecute
 * and onPostExecute on the main thread around doInBackground, which runs on a worker thread.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import app.address.request.AddressRequestHandler;
import app.address.request.RequestHandler;
import app.address.ui.VzwRetainedFragment;
import app.auth2.OAuthToken;
import app.listeners.WfcManager;
import app.messaging.ErrorInfo;
import app.messaging.RequestInfo;
import app.messaging.WfcSettingsDb;
import app.messaging.WfcUtil;
import app.messaging2.SubscriptionClient;
import app.wfc.prefs.WfcPrefsStore;
import app.wfc.prefs.WfcTokenManager;
import app.wfc.util.ConfigStore;

import com.sec.unifiedwfc.LaunchUnifiedActivity;
import com.sec.unifiedwfc.VoWifiApplication;
import com.sec.unifiedwfc.vzw.AddressVerification;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownServiceException;
import java.nio.charset.Charset;

import wfc.e911.E911AddressSender;

import org.xmlpull.v1.XmlPullParserException;

public final class VzwAddressTask extends AsyncTask {
    /**
     * Selects the job in every callback. The constructor without arguments selects type 2 and
     * leaves target null.
     */
    public final int taskType;
    /**
     * Each callback casts this without a check to the class its taskType expects.
     */
    public Object target;

    public VzwAddressTask() {
        this.taskType = 2;
    }

    public VzwAddressTask(int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        switch (this.taskType) {
            // Marks the token manager as having a query in flight. onPostExecute clears the flag
            // whatever status comes back.
            case 1:
                ((WfcTokenManager) this.target).requested = true;
                return;
            case 2:
                // The fragment is held weakly, so this task does not keep it alive. The progress
                // dialog is shown only while both the fragment and its listener still exist.
                WeakReference weakReference = (WeakReference) this.target;
                if (weakReference.get() != null && ((VzwRetainedFragment) weakReference.get()).listener != null) {
                    ((AddressVerification) ((VzwRetainedFragment) weakReference.get()).listener).showProgressDialog();
                }
                return;
            default:
                super.onPreExecute();
                return;
        }
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        switch (this.taskType) {
            case 0:
                // The slot comes from VoWifiApplication.retryCount, and the value stored for that
                // slot is what onPostExecute receives.
                int slot = VoWifiApplication.retryCount;
                LaunchUnifiedActivity launchUnifiedActivity = ((LaunchUnifiedActivity) this.target).activityContext;
                String mdn = WfcSettingsDb.getString4(slot, launchUnifiedActivity, "vowifi_mdn");
                Log.i("[UNWFC]-- LAUNCH", new StringBuilder("UnifiedQueryTask: slot: ").append(slot).append(" mdn: ")
                        .append(WfcUtil.maskSensitive(mdn)).toString());
                return mdn;
            case 1:
                WfcTokenManager wfcTokenManager = (WfcTokenManager) this.target;
                OAuthToken clientCredentialsToken = wfcTokenManager.getClientCredentialsToken();
                // params[0] has to be a Boolean. It is stored before the query so that
                // onPostExecute can read it when deciding on the broadcast.
                wfcTokenManager.wfcEnabled = (Boolean) params[0];
                return SubscriptionClient.create(wfcTokenManager.context).getEntitlementStatus(clientCredentialsToken, wfcTokenManager.wfcEnabled);
            default:
                WeakReference weakReference = (WeakReference) this.target;
                // params[0] is a RequestInfo. Its label picks the operation, and its code is
                // passed to PdnConnection as the slot.
                RequestInfo requestInfo = (RequestInfo) params[0];
                if (weakReference.get() != null) {
                    VzwRetainedFragment vzwRetainedFragment = (VzwRetainedFragment) weakReference.get();
                    String label = requestInfo.label;
                    RequestHandler requestHandler;
                    boolean xmlRequest;
                    // Each label selects a handler mode and an operation name for the saved XML
                    // request. QUERY uses mode 2, ADD uses 0 and DELETE uses 1.
                    if (label.equals("QUERY")) {
                        requestHandler = new AddressRequestHandler(vzwRetainedFragment.mAppContext, 2);
                        xmlRequest = new E911AddressSender(requestHandler.context).buildAndSaveRequest(requestInfo, "retrieveAddresses");
                    } else if (label.equals("ADD")) {
                        requestHandler = new AddressRequestHandler(vzwRetainedFragment.mAppContext, 0);
                        // An ADD without a category is reported as a build failure, and the sender
                        // is never called.
                        xmlRequest = requestInfo.category != null && new E911AddressSender(requestHandler.context).buildAndSaveRequest(requestInfo, "addAddressesW91");
                    } else if (label.equals("DELETE")) {
                        requestHandler = new AddressRequestHandler(vzwRetainedFragment.mAppContext, 1);
                        xmlRequest = new E911AddressSender(requestHandler.context).buildAndSaveRequest(requestInfo, "deleteAddresses");
                    } else {
                        // An unknown label returns null, and onPostExecute passes that null to the
                        // listener as the result.
                        Log.e("[UNWFC]-- VzwRetainedFrag", "Unsupported request encountered");
                        return null;
                    }
                    // A build failure gets code -00001 with the label as title, and no connection
                    // is attempted.
                    if (!xmlRequest) {
                        Log.e("[UNWFC]-- VzwRetainedFrag", "XML request creation error");
                        ErrorInfo buildError = new ErrorInfo();
                        buildError.errorCode = "-00001";
                        buildError.errorMessage = "XML request creation error";
                        buildError.title = label;
                        return buildError;
                    }
                    Context context = requestHandler.context;
                    HttpURLConnection httpURLConnection = null;
                    ErrorInfo errorInfo;
                    // Set when the connection could not be prepared; the PDN is then released right away
                    boolean failed = false;
                    try {
                        // Binds the dedicated network first. When the check finds it unnecessary,
                        // this returns normally and the post goes over whatever network the
                        // process already uses. An IOException from it lands in the IOException
                        // branch below with code -00005.
                        PdnConnection.requestAdminConnection(context, requestInfo.code);
                        httpURLConnection = (HttpURLConnection) new URL(requestHandler.url).openConnection();
                        httpURLConnection.setReadTimeout(15000);
                        httpURLConnection.setConnectTimeout(15000);
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setRequestProperty("Content-Type", "application/xml");
                        httpURLConnection.setDoOutput(true);
                        // A chunk length of 0 asks HttpURLConnection for its default chunk size,
                        // so the body length need not be known in advance.
                        httpURLConnection.setChunkedStreamingMode(0);
                        errorInfo = null;
                    } catch (MalformedURLException e) {
                        failed = true;
                        errorInfo = RequestHandler.createError("-00004", "Malformed URL error", label);
                        Log.e("[UNWFC]-- ", "Exception: " + e.getMessage());
                        e.printStackTrace();
                    } catch (IOException e) {
                        failed = true;
                        errorInfo = RequestHandler.createError("-00005", "IOEXCEPTION occured", label);
                        Log.e("[UNWFC]-- ", "Exception: " + e.getMessage());
                        e.printStackTrace();
                    } finally {
                        // Only failures release here. On success the PDN stays bound until the
                        // post below finishes.
                        if (failed) {
                            Log.i("[UNWFC]-- ", "releasing pdn connection");
                            PdnConnection.releaseAdminConnection();
                            if (httpURLConnection != null) {
                                Log.i("[UNWFC]-- ", "disconnecting url connection");
                                httpURLConnection.disconnect();
                            }
                        }
                    }
                    if (!failed && httpURLConnection != null) {
                        Log.i("[UNWFC]-- ", "continuing with network post");
                        try {
                            // The body is read from the app file named after the label, for
                            // example QUERY.xml. Line breaks are dropped because the lines are
                            // joined directly.
                            try (OutputStream bufferedOutputStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
                                 InputStream inputStreamOpenFileInput = context.openFileInput(label + ".xml");
                                 InputStreamReader inputStreamReader = new InputStreamReader(inputStreamOpenFileInput, Charset.defaultCharset());
                                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                                StringBuilder body = new StringBuilder();
                                while (true) {
                                    String line = bufferedReader.readLine();
                                    if (line == null) {
                                        break;
                                    }
                                    body.append(line);
                                }
                                bufferedOutputStream.write(body.toString().getBytes(Charset.defaultCharset()));
                                // Closing the output stream before getInputStream sends the
                                // complete body before the response is read.
                                bufferedOutputStream.close();
                                try (InputStream inputStream = httpURLConnection.getInputStream()) {
                                    // A null parse result becomes code -00002 below. Either way
                                    // the label becomes the title, so the listener can tell which
                                    // operation answered.
                                    errorInfo = requestHandler.parseResponse(inputStream);
                                }
                                if (errorInfo == null) {
                                    errorInfo = new ErrorInfo();
                                    errorInfo.errorCode = "-00002";
                                    errorInfo.errorMessage = "XML response parse error";
                                }
                                errorInfo.title = label;
                            }
                        } catch (UnknownServiceException e) {
                            errorInfo = RequestHandler.createError("-00006", "Unknown service occured", label);
                            e.printStackTrace();
                        } catch (SocketTimeoutException e) {
                            errorInfo = RequestHandler.createError("-00003", "Socket timeout error", label);
                            e.printStackTrace();
                        } catch (IOException e) {
                            errorInfo = RequestHandler.createError("-00005", "IOEXCEPTION occured", label);
                            e.printStackTrace();
                        } catch (XmlPullParserException e) {
                            errorInfo = RequestHandler.createError("-00002", "XML response parse error", label);
                            e.printStackTrace();
                        } finally {
                            // Runs after every post attempt, whether it succeeded or failed, so
                            // the PDN request and the process binding do not outlive the post.
                            PdnConnection.releaseAdminConnection();
                            httpURLConnection.disconnect();
                        }
                    }
                    return errorInfo;
                }
                // A fragment that has been collected yields null, and no request is sent.
                return null;
        }
    }

    @Override // android.os.AsyncTask
    public void onProgressUpdate(Object[] values) {
        switch (this.taskType) {
            // Type 2 ignores progress updates.
            case 2:
                return;
            default:
                super.onProgressUpdate(values);
                return;
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object result) {
        switch (this.taskType) {
            case 0:
                // The activity opens settings only when the value differs from "0" and a carrier
                // is set, and only while its queryTask field is still non-null. Otherwise it
                // finishes.
                String mdn = (String) result;
                super.onPostExecute(mdn);
                LaunchUnifiedActivity launchUnifiedActivity = (LaunchUnifiedActivity) this.target;
                if (launchUnifiedActivity.queryTask != null) {
                    if (!mdn.equals("0") && launchUnifiedActivity.carrier != null) {
                        launchUnifiedActivity.launchSettingsScreen();
                    } else {
                        launchUnifiedActivity.finishActivity();
                    }
                }
                return;
            case 1:
                int statusCode = (Integer) result;
                WfcTokenManager wfcTokenManager = (WfcTokenManager) this.target;
                // -3 and -1 clear entitlement only, and -2 also shows notification (7, 7). 0 shows
                // (7, 8) and clears both entitlement and provisioning, while 2 shows (7, 7) and
                // clears both. 1 sets both, and if WFC was enabled for the query it broadcasts to
                // the IMS package. Any other code changes no preference.
                switch (statusCode) {
                    case -3:
                        WfcPrefsStore.getInstance(wfcTokenManager.context).setEntitlementStatus(0);
                        break;
                    case -2:
                        WfcManager.getInstance(wfcTokenManager.context).showNotification(7, 7);
                        WfcPrefsStore.getInstance(wfcTokenManager.context).setEntitlementStatus(0);
                        break;
                    case -1:
                        WfcPrefsStore.getInstance(wfcTokenManager.context).setEntitlementStatus(0);
                        break;
                    case 0:
                        WfcManager wfcManagerWfcManager = WfcManager.getInstance(wfcTokenManager.context);
                        wfcManagerWfcManager.showNotification(7, 8);
                        WfcPrefsStore.getInstance(wfcTokenManager.context).setEntitlementStatus(0);
                        WfcPrefsStore.getInstance(wfcTokenManager.context).setProvisionStatus(0);
                        break;
                    case 1:
                        WfcPrefsStore.getInstance(wfcTokenManager.context).setEntitlementStatus(1);
                        WfcPrefsStore.getInstance(wfcTokenManager.context).setProvisionStatus(1);
                        if (wfcTokenManager.wfcEnabled) {
                            Intent intent = new Intent("com.sec.sprint.wfc.HRADRESET_SUCCESS");
                            intent.setPackage("com.sec.imsservice");
                            wfcTokenManager.context.getApplicationContext().sendBroadcast(intent);
                        }
                        break;
                    case 2:
                        WfcManager wfcManagerWfcManager2 = WfcManager.getInstance(wfcTokenManager.context);
                        wfcManagerWfcManager2.showNotification(7, 7);
                        WfcPrefsStore.getInstance(wfcTokenManager.context).setEntitlementStatus(0);
                        WfcPrefsStore.getInstance(wfcTokenManager.context).setProvisionStatus(0);
                        break;
                }
                // Cleared after every status, including unknown codes, so the flag set in
                // onPreExecute does not stay set.
                wfcTokenManager.requested = false;
                Log.i(WfcTokenManager.TAG, "QueryWiFiCallingStatus() status code: " + statusCode);
                return;
            default:
                ErrorInfo errorInfo = (ErrorInfo) result;
                // Clearing the fragment's task field before calling the listener lets the fragment
                // start another task. If the fragment has been collected, the result is dropped.
                synchronized (this) {
                    if (((WeakReference) this.target).get() != null) {
                        ((VzwRetainedFragment) ((WeakReference) this.target).get()).task = null;
                        if (((VzwRetainedFragment) ((WeakReference) this.target).get()).listener != null) {
                            ((AddressVerification) ((VzwRetainedFragment) ((WeakReference) this.target).get()).listener).handleQueryResponse(errorInfo);
                        }
                    }
                }
                return;
        }
    }

    @Override // android.os.AsyncTask
    public void onCancelled() {
        // For type 2, cancellation neither clears the fragment's task field nor calls the
        // listener.
        switch (this.taskType) {
            case 2:
                WeakReference weakReference = (WeakReference) this.target;
                if (weakReference.get() != null) {
                    VzwRetainedFragment vzwRetainedFragment = (VzwRetainedFragment) weakReference.get();
                    if (vzwRetainedFragment.listener != null) {
                        vzwRetainedFragment.listener.getClass();
                    }
                }
                return;
            default:
                super.onCancelled();
                return;
        }
    }
}
