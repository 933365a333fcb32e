package app.net;

import android.os.Process;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.sec.unifiedwfc.carrier.VoWifiSimStateReceiver;

/**
 * A runnable whose job is chosen by kind. Kind 7 (posted to the main thread by
 * VoWifiSimStateReceiver.requestWork) observes one VoWifiSimStateWorker run. When the run ends its
 * id leaves pendingWorkIds; if its output asks for needToFinish and no other SIM work is pending,
 * the receiver is marked finishing and the app's process ends.
 */
public final class DismissRunnable implements Runnable {

    private final Object first;
    private final Object second;
    private final int kind;
    private final boolean flag;

    public DismissRunnable(Object first, Object second, int kind, boolean flag) {
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                final WorkRequest request = (WorkRequest) second;
                final LiveData<WorkInfo> workInfo = ((WorkManager) first).getWorkInfoByIdLiveData(request.getId());
                workInfo.observeForever(new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo info) {
                        if (info == null || !info.getState().isFinished()) {
                            return;
                        }
                        workInfo.removeObserver(this);
                        VoWifiSimStateReceiver.pendingWorkIds.remove(request.getId());
                        boolean needToFinish = info.getOutputData().getBoolean("needToFinish", false);
                        Log.i("[UNWFC]-- SimRx", "SIM work " + info.getState() + " needToFinish: " + needToFinish
                                + " pending: " + VoWifiSimStateReceiver.pendingWorkIds.size());
                        if (needToFinish && VoWifiSimStateReceiver.pendingWorkIds.isEmpty()) {
                            VoWifiSimStateReceiver.isFinishing = true;
                            Log.i("[UNWFC]-- SimRx", "Finish app process");
                            Process.killProcess(Process.myPid());
                        }
                    }
                });
                return;
            }
            default:
                return;
        }
    }
}
