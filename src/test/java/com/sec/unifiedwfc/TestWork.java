package com.sec.unifiedwfc;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.List;
import java.util.concurrent.Executor;

/** WorkManager with its default configuration, set where the app looks for it. */
public final class TestWork {
    private TestWork() {
    }

    public static WorkManager install(Context context) {
        try {
            WorkManager.initialize(context, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
            // WorkManager is a process-wide singleton: a test before this one set it up.
        }
        // VoWifiApplication.onCreate sets this in the app
        VoWifiApplication.workManager = WorkManager.getInstance(context);
        return VoWifiApplication.workManager;
    }

    /**
     * A WorkManager that runs work at once on the calling thread and records the class name and
     * input of every worker it starts.
     */
    public static WorkManager recording(Context context, List<String> startedWorkers, List<Data> startedInputs) {
        Executor now = Runnable::run;
        WorkerFactory recorder = new WorkerFactory() {
            @Override
            public ListenableWorker createWorker(@NonNull Context appContext, @NonNull String workerClassName,
                                                 @NonNull WorkerParameters params) {
                startedWorkers.add(workerClassName);
                startedInputs.add(params.getInputData());
                return null; // the default factory builds the worker
            }
        };
        Configuration configuration = new Configuration.Builder()
                .setExecutor(now).setTaskExecutor(now).setWorkerFactory(recorder).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        return WorkManager.getInstance(context);
    }
}
