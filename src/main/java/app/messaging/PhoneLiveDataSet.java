package app.messaging;

import androidx.lifecycle.MutableLiveData;

/**
 * Observable values for one phone id, refreshed by PhoneTaskRunnable and read back by
 * PrefWriteTask.
 */
public final class PhoneLiveDataSet {

    public final MutableLiveData<String> mdn = new MutableLiveData<>();

    public final MutableLiveData<Boolean> vowifiEnabled = new MutableLiveData<>();

    public final MutableLiveData<Integer> connectionPreference = new MutableLiveData<>();

    public final MutableLiveData<Object> statusSummary = new MutableLiveData<>();

    public final MutableLiveData<Integer> roamingPreference = new MutableLiveData<>();

    public final MutableLiveData<Boolean> passpointMenu = new MutableLiveData<>();

    public final MutableLiveData<Boolean> internationalDialog = new MutableLiveData<>();

    // Carrier of this phone, null until it is loaded
    public final MutableLiveData<CarrierInfo> provisioningState = new MutableLiveData<>();

    // The carrier paired with this phone id, posted each time the carrier is stored
    public final MutableLiveData<PhoneRequest> phoneRequest = new MutableLiveData<>();
}
