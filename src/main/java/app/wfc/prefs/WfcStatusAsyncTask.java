/*
 * Runs one of two background requests, selected by constructor. The no-argument form queries Wi-Fi
 * calling entitlement status, and the form taking a WfcRequestState fetches a client-credentials
 * token and opens Wi-Fi calling management. Each run creates a progress bar in onPreExecute, does
 * the network work in doInBackground off the UI thread, and in onPostExecute drops the bar and
 * acts on the result. A status result can chain a new token task on the same WfcRequestState, so
 * the progress bar and status are shared along the chain.
 */
package app.wfc.prefs;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.common.log.VzwOptInUtils;
import app.messaging2.SubscriptionClient;
import app.auth2.Credential;
import app.auth2.OAuthToken;
import com.sec.unifiedwfc.R;

public final class WfcStatusAsyncTask extends AsyncTask {
    /**
     * 0 is the status query and 1 the token request. Every switch in this class treats any
     * non-zero value like 1.
     */
    public final int requestType;
    /**
     * The no-argument constructor uses the shared WfcRequestState.DEFAULT, so changes one such
     * task makes to it are seen by the next.
     */
    public final WfcRequestState state;

    public WfcStatusAsyncTask() {
        this.requestType = 0;
        this.state = WfcRequestState.DEFAULT;
    }

    public WfcStatusAsyncTask(WfcRequestState wfcRequestState) {
        this.requestType = 1;
        this.state = wfcRequestState;
    }

    private OAuthToken doInBackgroundRequestManageWiFiCalling(Void... voidArr) {
        Log.i("[UNWFC]-- [RequestManageWifiCalling]", "doInBackground:");
        return WfcPrefsStore.getInstance(this.state.context).getTokenManager().getClientCredentialsToken();
    }

    private Integer doInBackground(Void... voidArr) {
        Log.i("[UNWFC]-- [QueryWiFiCallingStatus]", "doInBackground:");
        WfcRequestState wfcRequestState = this.state;
        OAuthToken token = WfcPrefsStore.getInstance(wfcRequestState.context).getTokenManager().getClientCredentialsToken();
        // The token is null when fetching failed, and it is still passed on to the entitlement
        // query.
        return SubscriptionClient.create(wfcRequestState.context).getEntitlementStatus(token, false);
    }

    /**
     * AsyncTask calls this on a worker thread. Both branches ignore the arguments and only cast
     * them to Void[].
     */
    @Override
    public Object doInBackground(Object[] objArr) {
        switch (this.requestType) {
            case 0:
                return doInBackground((Void[]) objArr);
            default:
                return doInBackgroundRequestManageWiFiCalling((Void[]) objArr);
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        switch (this.requestType) {
            case 0:
                onStatusResult((Integer) obj);
                return;
            default:
                onTokenResult((Credential) obj);
                return;
        }
    }

    /**
     * Both branches create an indeterminate progress bar only when the state holds none, so a
     * chained task reuses any bar still stored.
     */
    @Override
    public void onPreExecute() {
        switch (this.requestType) {
            case 0: {
                Log.i("[UNWFC]-- [QueryWiFiCallingStatus]", "onPreExecute:");
                WfcRequestState wfcRequestState = this.state;
                if (wfcRequestState.progressBar == null) {
                    ProgressBar progressBar = new ProgressBar(wfcRequestState.context);
                    wfcRequestState.progressBar = progressBar;
                    progressBar.setIndeterminate(true);
                    wfcRequestState.progressBar.setVisibility(0);
                }
                WfcPrefsStore.getInstance(wfcRequestState.context).getTokenManager();
                return;
            }
            default: {
                Log.i("[UNWFC]-- [RequestManageWifiCalling]", "onPreExecute:");
                WfcRequestState wfcRequestState = this.state;
                if (wfcRequestState.progressBar == null) {
                    ProgressBar progressBar = new ProgressBar(wfcRequestState.context);
                    wfcRequestState.progressBar = progressBar;
                    progressBar.setIndeterminate(true);
                    wfcRequestState.progressBar.setVisibility(0);
                }
                WfcPrefsStore.getInstance(wfcRequestState.context).getTokenManager();
                return;
            }
        }
    }

    private void onTokenResult(Credential credential) {
        Credential credential2 = credential;
        Log.i("[UNWFC]-- [RequestManageWifiCalling]", "onPostExecute:");
        WfcRequestState wfcRequestState = this.state;
        // The bar is dropped only while it is animating; a stored bar that is not animating stays
        // in the state for the next task.
        if (wfcRequestState.progressBar != null && wfcRequestState.progressBar.isAnimating()) {
            wfcRequestState.progressBar.setVisibility(8);
            wfcRequestState.progressBar = null;
        }
        // A null credential means the token fetch or request failed, and only a log line follows.
        if (credential2 == null) {
            Log.i("[UNWFC]-- [RequestManageWifiCalling]", "onPostExecute: error!");
        } else {
            SubscriptionClient.create(wfcRequestState.context).startManageWifiCalling(credential2, wfcRequestState.imsAccount);
        }
    }

    private void onStatusResult(Integer num) {
        Log.i("[UNWFC]-- [QueryWiFiCallingStatus]", "onPostExecute:");
        WfcRequestState wfcRequestState = this.state;
        if (wfcRequestState.progressBar != null && wfcRequestState.progressBar.isAnimating()) {
            wfcRequestState.progressBar.setVisibility(8);
            wfcRequestState.progressBar = null;
        }
        Log.i("[UNWFC]-- [QueryWiFiCallingStatus]", new StringBuilder("onPostExecute: status code = ")
                .append(num.intValue())
                .append(", mSmfRequestType = ")
                .append(VzwOptInUtils.getSmfRequestName(wfcRequestState.status))
                .toString());
        // Example: a result of 1 with state status 2 gives status - 1 = 1, and entitlement and
        // service state are both stored as 1. With status 1 or 3, a token task is started instead
        // to open management.
        switch (num.intValue()) {
            case -3:
            case -2:
            case -1:
                // Negative codes are treated as a failed check: entitlement is cleared and a toast
                // is shown.
                WfcPrefsStore.getInstance(wfcRequestState.context).setEntitlementStatus(0);
                Toast.makeText(wfcRequestState.context, R.string.wfc_entitlement_check_failed, 0).show();
                return;
            case 0:
                WfcPrefsStore.getInstance(wfcRequestState.context).setEntitlementStatus(0);
                WfcPrefsStore.getInstance(wfcRequestState.context).setServiceState(0);
                // After both flags are cleared, a token task on the same state is started to open
                // Wi-Fi calling management.
                new WfcStatusAsyncTask(wfcRequestState).execute(new Void[0]);
                return;
            case 1:
                switch (wfcRequestState.status - 1) {
                    case 0:
                    case 2:
                        new WfcStatusAsyncTask(wfcRequestState).execute(new Void[0]);
                        return;
                    case 1:
                        WfcPrefsStore.getInstance(wfcRequestState.context).setEntitlementStatus(1);
                        WfcPrefsStore.getInstance(wfcRequestState.context).setServiceState(1);
                        return;
                    default:
                        return;
                }
            // 2 clears entitlement and service state without starting anything, and any other code
            // is ignored.
            case 2:
                WfcPrefsStore.getInstance(wfcRequestState.context).setEntitlementStatus(0);
                WfcPrefsStore.getInstance(wfcRequestState.context).setServiceState(0);
                return;
            default:
                return;
        }
    }
}
