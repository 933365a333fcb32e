package voicenet;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.auth2.OAuthToken;
import app.common.log.VzwOptInUtils;
import app.messaging2.SubscriptionClient;
import app.wfc.prefs.WfcPrefsStore;

import com.sec.unifiedwfc.sprint.voltetrial.WiFiCallSwitchClickActivity;
import com.sec.unifiedwfc.R;

/**
 * Updates the 9-1-1 registration location for WiFiCallSwitchClickActivity. requestType 0 queries
 * the entitlement status; requestType 1 fetches a client-credentials token and starts
 * manage-WiFi-calling, whose result comes back to the activity as request 1002. The activity's
 * requestState plays the part of the request status.
 */
public final class LocationUpdateTask extends AsyncTask<Void, Void, Object> {
    public final WiFiCallSwitchClickActivity activity;
    public final int requestType;

    public LocationUpdateTask(Activity activity, int requestType) {
        this.activity = (WiFiCallSwitchClickActivity) activity;
        this.requestType = requestType;
    }

    @Override
    protected void onPreExecute() {
        Log.i("[SPRINT_VOLTE][LocationUpdateTask]", "onPreExecute: requestType = " + requestType);
        activity.showProgressBar();
    }

    @Override
    protected Object doInBackground(Void... voids) {
        OAuthToken token = WfcPrefsStore.getInstance(activity.getApplicationContext()).getTokenManager().getClientCredentialsToken();
        if (requestType == 0) {
            return SubscriptionClient.create(activity.getApplicationContext()).getEntitlementStatus(token, false);
        }
        return token;
    }

    @Override
    protected void onPostExecute(Object result) {
        activity.hideProgressBar();
        if (requestType != 0) {
            // A null token starts nothing; otherwise the SMF screen answers with request 1002.
            boolean started = result != null
                    && SubscriptionClient.create(activity.getApplicationContext()).startManageWifiCalling((OAuthToken) result, activity);
            Log.i("[SPRINT_VOLTE][LocationUpdateTask]", "onPostExecute: manage started = " + started);
            finishWait(!started);
            return;
        }
        int status = (Integer) result;
        Log.i("[SPRINT_VOLTE][LocationUpdateTask]", "onPostExecute: status code = " + status
                + ", mSmfRequestType = " + VzwOptInUtils.getSmfRequestName(activity.requestState));
        WfcPrefsStore store = WfcPrefsStore.getInstance(activity.getApplicationContext());
        // Same outcomes as the settings screen's status query.
        switch (status) {
            case -3:
            case -2:
            case -1:
                store.setEntitlementStatus(0);
                Toast.makeText(activity, R.string.wfc_entitlement_check_failed, 0).show();
                break;
            case 0:
                store.setEntitlementStatus(0);
                store.setServiceState(0);
                new LocationUpdateTask(activity, 1).execute();
                return;
            case 1:
                if (activity.requestState == 2) {
                    store.setEntitlementStatus(1);
                    store.setServiceState(1);
                } else if (activity.requestState == 1 || activity.requestState == 3) {
                    new LocationUpdateTask(activity, 1).execute();
                    return;
                }
                break;
            case 2:
                store.setEntitlementStatus(0);
                store.setServiceState(0);
                break;
            default:
                break;
        }
        finishWait(true);
    }

    /** Ends the wait; with nothing started the activity finishes now, else when it resumes. */
    private void finishWait(boolean finishNow) {
        activity.isWaitingForSmf = false;
        if (finishNow) {
            activity.finish();
        }
    }
}
