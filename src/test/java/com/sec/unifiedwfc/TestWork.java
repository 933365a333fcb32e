package com.sec.unifiedwfc;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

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
}
