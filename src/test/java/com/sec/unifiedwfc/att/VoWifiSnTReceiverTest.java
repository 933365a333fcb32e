package com.sec.unifiedwfc.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.wfc.util.ConfigStore;

import com.sec.unifiedwfc.AppUnderTest;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The Setup & Transfer query is answered by a broadcast to the receiver action the query names. */
@RunWith(AppUnderTest.Runner.class)
public class VoWifiSnTReceiverTest {

    @After
    public void newProcess() throws Exception {
        AppUnderTest.newProcess();
    }

    @Test
    public void queryIsAnsweredWithEligibilityToItsResponseReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        new VoWifiSnTReceiver().onReceive(app, new Intent()
                .putExtra("responseReceiver", "test.snt.RESPONSE")
                .putExtra("token", "tok-1")
                .putExtra("launchType", "AppTray")
                .putExtra("phoneId", 0));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent reply = sent.get(sent.size() - 1);
        assertEquals("test.snt.RESPONSE", reply.getAction());
        assertEquals("tok-1", reply.getStringExtra("token"));
        assertEquals("com.sec.unifiedwfc", reply.getStringExtra("launchPackageName"));
        assertTrue(reply.getBooleanExtra("eligible", false));
        assertTrue(reply.getBooleanExtra("internetConnectionRequired", false));
        // No number cached and no activation running: not configured, not in progress.
        assertFalse(reply.getBooleanExtra("configured", true));
        assertFalse(reply.getBooleanExtra("inProgress", true));
        // The receiver and token are kept for the later result (EntitlementWorker).
        assertEquals("test.snt.RESPONSE", ConfigStore.getString(0, app, "SnTRespRcvr", "0"));
        assertEquals("tok-1", ConfigStore.getString(0, app, "SnTToken", "0"));
    }
}
