/*
 * Mutable request state passed between chained WfcStatusAsyncTask runs.
 */
package app.wfc.prefs;

import android.content.Context;
import android.widget.ProgressBar;

import app.wfc.emergency.BaseWfcActivity;

public final class WfcRequestState {
    /**
     * Given to every task built with no arguments, so they all share it; its status starts at 2.
     */
    public static final WfcRequestState DEFAULT;
    public BaseWfcActivity imsAccount;
    public Context context;
    public int status;
    public ProgressBar progressBar;

    static {
        WfcRequestState defaultState = new WfcRequestState();
        defaultState.status = 2;
        DEFAULT = defaultState;
    }

    public WfcRequestState() {
    }
}
