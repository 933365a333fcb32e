/*
 * Hosts the in-process side of the messaging path, used when no external trusted service is
 * available. A DispatchHandler on its own HandlerThread receives request Messages, and the host
 * holds two fixed pools of six and four threads. ServiceBridge gets the instance through
 * FACTORY.getInstance and posts requests to handler. Construction also enqueues the same unique
 * configuration work that ServiceBridge enqueues.
 */
package app.messaging2;

import app.offset.DispatchHandler;
import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.ExistingWorkPolicy;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.valsaro.dm.ms.configuration.ConfigurationWork;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkerHost {
    /**
     * ServiceBridge calls getInstance on this object while holding the WorkerHost.class lock to
     * obtain the shared host.
     */
    public static final SmfRequestHandler FACTORY = new SmfRequestHandler();
    public static final String TAG = new StringBuilder("MS_SDK_").append(WorkerHost.class.getSimpleName()).toString();
    public static volatile WorkerHost instance;
    public final DispatchHandler handler;
    public final Context context;
    public final ExecutorService ioExecutor;
    public final ExecutorService taskExecutor = Executors.newFixedThreadPool(4);

    public WorkerHost(Context context) {
        this.ioExecutor = Executors.newFixedThreadPool(6);
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        String str = TAG;
        HandlerThread handlerThread = new HandlerThread(str);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        this.handler = new DispatchHandler(this, looper, 5);
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(ConfigurationWork.class).build();
        WorkManager.getInstance(context).enqueueUniqueWork("smf_config_work", ExistingWorkPolicy.APPEND_OR_REPLACE, oneTimeWorkRequest);
    }
}
