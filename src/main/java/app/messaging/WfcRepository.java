package app.messaging;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.preference.TwoStatePreference;

import com.sec.unifiedwfc.VoWifiApplication;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import app.listeners.WfcManager;
import app.mellabex.ProvisioningTask;


/**
 * Per-phone state of the app: the carrier of each phone, the live values the settings screens
 * observe, the WFC on/off and preference writes, and the one provisioning task that may run at a
 * time. Database and preference work runs on the single-thread executor.
 */
public final class WfcRepository {

    private static final String TAG = "[UNWFC]-- WfcRepository";

    public static final WfcRepository instance = new WfcRepository();

    // Per phone: true while an emergency address (service flow) update runs for it
    public static final PhoneFlags serviceFlowState = new PhoneFlags();

    // Live values per phone id; ids 0 and 1 exist from the start
    public final HashMap<Integer, PhoneLiveDataSet> phoneStates = new HashMap<>();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    // Listener of the running provisioning task; ProvisioningTask clears it when done
    public StateListener callback;

    public final AtomicReference<ProvisioningTask> activeTask = new AtomicReference<>();

    // WFC menu flags of each phone
    public final WfcMenuValues settings = new WfcMenuValues();

    public final SimSlotState state = new SimSlotState();

    // Set by the application when it is created
    public WfcManager wfcManager;

    public RepositoryCallback viewModel;

    // Carrier cache per phone id
    private final HashMap<Integer, CarrierInfo> carriers = new HashMap<>();

    private WfcRepository() {
        this.phoneStates.put(0, new PhoneLiveDataSet());
        this.phoneStates.put(1, new PhoneLiveDataSet());
        this.state.context = VoWifiApplication.appContext;
    }

    private synchronized PhoneLiveDataSet getPhoneState(int phoneId) {
        PhoneLiveDataSet phoneState = this.phoneStates.get(phoneId);
        if (phoneState == null) {
            phoneState = new PhoneLiveDataSet();
            this.phoneStates.put(phoneId, phoneState);
        }
        return phoneState;
    }

    /** Carrier of the phone, or null when none is loaded. */
    public static CarrierInfo getCarrierInfo(int phoneId) {
        synchronized (instance.carriers) {
            return instance.carriers.get(phoneId);
        }
    }

    /** Carrier of the phone that has VoWiFi enabled. */
    public static CarrierInfo getCarrierInfo() {
        return getCarrierInfo(WfcUtil2.getVoWifiEnabledPhoneId(VoWifiApplication.appContext));
    }

    public static boolean isCarrierLoaded(int phoneId) {
        return getCarrierInfo(phoneId) != null;
    }

    /**
     * Caches the carrier for the phone and publishes it, with the phone id, to the observers of
     * the phone.
     */
    public static void setCarrier(CarrierInfo carrierInfo, int phoneId) {
        Log.i(TAG, "setCarrier phoneId: " + phoneId + " carrier: " + carrierInfo);
        synchronized (instance.carriers) {
            instance.carriers.put(phoneId, carrierInfo);
        }
        PhoneRequest request = new PhoneRequest();
        request.carrierInfo = carrierInfo;
        request.phoneId = phoneId;
        PhoneLiveDataSet phoneState = instance.getPhoneState(phoneId);
        phoneState.provisioningState.postValue(carrierInfo);
        phoneState.phoneRequest.postValue(request);
    }

    /** Reads whether Wi-Fi calling is on for the phone (wifi_call_enable of its slot is 1). */
    public static boolean isVowifiEnabled(Context context, int phoneId) {
        return WfcSettingsDb.getIntWithDefault(context, "wifi_call_enable", 0, phoneId) == 1;
    }

    /** Turns Wi-Fi calling on or off for the phone and updates its live value. */
    public static void setWfcEnabled(int phoneId, Context context, boolean enabled) {
        Log.i(TAG, "setWfcEnabled phoneId: " + phoneId + " enabled: " + enabled);
        WfcSettingsDb.setInt2(context, "wifi_call_enable", enabled ? 1 : 0, phoneId);
        instance.getPhoneState(phoneId).vowifiEnabled.postValue(enabled);
    }

    /** Stores the MDN of the phone, then turns Wi-Fi calling on or off. */
    public static void storeMdn(int phoneId, Context context, String mdn, boolean enabled) {
        Log.i(TAG, "storeMdn phoneId: " + phoneId + " mdn: " + WfcUtil.maskSensitive(mdn));
        WfcSettingsDb.setMdn(phoneId, context, mdn);
        instance.getPhoneState(phoneId).mdn.postValue(mdn);
        setWfcEnabled(phoneId, context, enabled);
    }

    /** Connection preference of the phone (wifi_call_preferred), stored on the executor. */
    public static void setConnectionProfile(int phoneId, int value, Context context) {
        instance.getPhoneState(phoneId).connectionPreference.postValue(value);
        instance.executor.execute(new ConnPrefChangeTask(value, phoneId, context));
    }

    /** Roaming preference of the phone (wifi_call_when_roaming), stored on the executor. */
    public static void setRoamingPref(int phoneId, int value) {
        instance.getPhoneState(phoneId).roamingPreference.postValue(value);
        instance.executor.execute(new RoamingPrefChangeTask(value, phoneId));
    }

    /** Reloads the stored values of the phone into its live data. */
    public void refreshState(Context context, int phoneId) {
        Log.i(TAG, "refreshState phoneId: " + phoneId);
        PhoneLiveDataSet phoneState = getPhoneState(phoneId);
        phoneState.vowifiEnabled.postValue(isVowifiEnabled(context, phoneId));
        phoneState.mdn.postValue(WfcSettingsDb.getString4(phoneId, context, "vowifi_mdn"));
        phoneState.connectionPreference.postValue(WfcSettingsDb.getIntWithDefault(context, "wifi_call_preferred", 0, phoneId));
        phoneState.roamingPreference.postValue(WfcSettingsDb.getIntWithDefault(context, "wifi_call_when_roaming", 0, phoneId));
    }

    /**
     * Starts a provisioning task whose result goes to the listener. One task runs at a time per
     * listener; see isTaskRunning.
     */
    public void executeTask(ProvisioningTask task, StateListener listener) {
        Log.i(TAG, "executeTask: " + task + " listener: " + listener);
        this.callback = listener;
        this.activeTask.set(task);
        task.execute();
    }

    public boolean isTaskRunning(StateListener listener) {
        return this.activeTask.get() != null && this.callback == listener;
    }

    /** Shows the stored on/off value of the phone on the switch, once it is known. */
    public void updateSwitchState(TwoStatePreference preference, int phoneId) {
        Boolean enabled = getPhoneState(phoneId).vowifiEnabled.getValue();
        if (enabled != null) {
            preference.setChecked(enabled);
        }
    }

    /*
     * The getters below hand out the live value of one phone. While it has no value yet, its load
     * is queued on the executor (PhoneTaskRunnable), so observers get the stored value.
     */
    private <T> MutableLiveData<T> loadIfEmpty(MutableLiveData<T> liveData, int phoneId, int taskType) {
        if (liveData.getValue() == null) {
            this.executor.execute(new PhoneTaskRunnable(this, phoneId, taskType));
        }
        return liveData;
    }

    public MutableLiveData<CarrierInfo> getCarrierInfoLive(int phoneId) {
        return loadIfEmpty(getPhoneState(phoneId).provisioningState, phoneId, 0);
    }

    public MutableLiveData<PhoneRequest> getStateLiveData(int phoneId) {
        return loadIfEmpty(getPhoneState(phoneId).phoneRequest, phoneId, 5);
    }

    public MutableLiveData<String> getRegistrationLive(int phoneId) {
        return loadIfEmpty(getPhoneState(phoneId).mdn, phoneId, 3);
    }

    public MutableLiveData<Boolean> getWfcLive(int phoneId) {
        return loadIfEmpty(getPhoneState(phoneId).vowifiEnabled, phoneId, 2);
    }

    // The connection preference is loaded by the full refresh (task type 6)
    public MutableLiveData<Integer> getPreferenceLive(int phoneId) {
        return loadIfEmpty(getPhoneState(phoneId).connectionPreference, phoneId, 6);
    }

    // Any task type outside 0 to 7 loads the roaming preference
    public MutableLiveData<Integer> getRoamingLive(int phoneId) {
        return loadIfEmpty(getPhoneState(phoneId).roamingPreference, phoneId, 8);
    }

    /** One live boolean per phone id. */
    public static final class PhoneFlags {
        private final HashMap<Integer, MutableLiveData<Boolean>> flags = new HashMap<>();

        public synchronized MutableLiveData<Boolean> forPhone(int phoneId) {
            MutableLiveData<Boolean> flag = this.flags.get(phoneId);
            if (flag == null) {
                flag = new MutableLiveData<>();
                this.flags.put(phoneId, flag);
            }
            return flag;
        }
    }
}
