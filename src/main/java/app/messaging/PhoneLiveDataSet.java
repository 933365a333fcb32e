package app.messaging;

/**
 * Observable values for one phone id, refreshed by PhoneTaskRunnable and read back by
 * PrefWriteTask.
 */
public final class PhoneLiveDataSet {

    public final androidx.lifecycle.C_2 mdn = new androidx.lifecycle.C_2();

    public final androidx.lifecycle.C_2 vowifiEnabled = new androidx.lifecycle.C_2();

    public final androidx.lifecycle.C_2 connectionPreference = new androidx.lifecycle.C_2();

    public final androidx.lifecycle.C_2 statusSummary = new androidx.lifecycle.C_2();

    public final androidx.lifecycle.C_2 roamingPreference = new androidx.lifecycle.C_2();

    public final androidx.lifecycle.C_2 passpointMenu = new androidx.lifecycle.C_2();

    public final androidx.lifecycle.C_2 internationalDialog = new androidx.lifecycle.C_2();
}
