/*
 * Robolectric tests of WfcRepository. Switching Wi-Fi calling writes only the chosen slot's
 * setting and live value. setCarrier caches a carrier per slot and publishes it with its phone id.
 * executeTask runs a ProvisioningTask, delivers the result to the listener that started it, and
 * afterwards clears the running state and callback.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.mellabex.ProvisioningTask;

import com.sec.ims.settings.ImsSettingsProvider;

import java.util.concurrent.atomic.AtomicReference;

import ts43.provisioning.ProvisioningConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfcRepositoryTest {

    @Test
    public void wfcSwitchWritesTheSlotSettingAndUpdatesThatSlotOnly() {
        Context context = RuntimeEnvironment.getApplication();
        // setWfcEnabled writes through the IMS settings provider, so the provider is registered
        // under its authority first.
        Robolectric.setupContentProvider(ImsSettingsProvider.class, "com.sec.ims.settings");

        WfcRepository.setWfcEnabled(1, context, true);
        // Live values are posted to the main looper; idling it lets getValue see the update.
        shadowOf(Looper.getMainLooper()).idle();

        // slot 1 is stored under the 1-based key, which the app reads back
        assertEquals(1, WfcSettingsDb.getIntWithDefault(context, "wifi_call_enable", -1, 1));
        // Slot 0's key is never written, so the default -1 comes back.
        assertEquals(-1, WfcSettingsDb.getIntWithDefault(context, "wifi_call_enable", -1, 0));
        assertEquals(Boolean.TRUE, WfcRepository.instance.getWfcLive(1).getValue());
        // Slot 0's live value was never set, so it stays null rather than false.
        assertNull(WfcRepository.instance.phoneStates.get(0).vowifiEnabled.getValue());

        WfcRepository.setWfcEnabled(1, context, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, WfcSettingsDb.getIntWithDefault(context, "wifi_call_enable", -1, 1));
        assertEquals(Boolean.FALSE, WfcRepository.instance.getWfcLive(1).getValue());
    }

    @Test
    public void carrierIsCachedPerSlotAndPublishedWithItsPhoneId() {
        // Built directly from a ProvisioningConfig rather than loaded, so no content provider is
        // needed.
        CarrierInfo carrier = new CarrierInfo(1, "310260", "", new ProvisioningConfig("310260", "", "", "TMB", "", "0", "5", ""), null);
        WfcRepository.setCarrier(carrier, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(carrier, WfcRepository.getCarrierInfo(1));
        assertTrue(WfcRepository.isCarrierLoaded(1));
        assertFalse(WfcRepository.isCarrierLoaded(0));
        assertSame(carrier, WfcRepository.instance.getCarrierInfoLive(1).getValue());
        // The state live data publishes a PhoneRequest that pairs the carrier with the phone id it
        // was set for.
        PhoneRequest request = WfcRepository.instance.getStateLiveData(1).getValue();
        assertSame(carrier, request.carrierInfo);
        assertEquals(1, request.phoneId);
    }

    @Test
    public void provisioningResultGoesToTheListenerThatStartedTheTask() throws Exception {
        AtomicReference<Boolean> runningDuringTask = new AtomicReference<>();
        // A listener that never starts a task, used to show that the running state is tracked per
        // listener.
        StateListener otherScreen = result -> { };
        ActivationResult[] received = new ActivationResult[1];
        StateListener recording = result -> received[0] = result;
        EmergencyAddressUpdater updater = new EmergencyAddressUpdater() {
            @Override public ActivationResult enableVoWifi(int phoneId, Context context, boolean enable) {
                // Runs inside the task, so this records whether the repository counts the
                // recording listener as running at that moment.
                runningDuringTask.set(WfcRepository.instance.isTaskRunning(recording));
                ActivationResult result = new ActivationResult();
                result.errorCode = ErrorCode.UI_ERROR_NO_DATA_CONNECTIVITY;
                return result;
            }
            @Override public void updateEmergencyAddress(Context context, int phoneId) { }
        };

        WfcRepository.instance.executeTask(new ProvisioningTask(updater, 0, true, false), recording);
        // another screen's listener has no task of its own
        assertFalse(WfcRepository.instance.isTaskRunning(otherScreen));
        // The result arrives asynchronously; this polls up to 100 times, 20 ms apart (about 2
        // seconds), idling the main looper each time so delivery can happen.
        for (int i = 0; i < 100 && received[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(runningDuringTask.get());
        assertEquals(ErrorCode.UI_ERROR_NO_DATA_CONNECTIVITY, received[0].errorCode);
        assertFalse(WfcRepository.instance.isTaskRunning(recording));
        // After delivery the repository drops its callback reference and reports no running task.
        assertNull(WfcRepository.instance.callback);
    }
}
