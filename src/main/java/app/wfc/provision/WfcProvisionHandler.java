package app.wfc.provision;

import app.wfc.e911.WfcStateListener;

import app.listeners.NotificationKey;
import app.listeners.ValueProvider;

import app.util.Preconditions;

import valderix.E911Callback;

import storage.Defaults;
import storage.MacThreadLocal;

import types.BoundedType;
import types.ErasedTypeResult;
import types.NavEntry;
import types.TypeUtils;

import app.wfc.util.ConfigStore;

import carousel.CarouselItem;

import navigation.ActivityDestination;

import attributes.TypeAttributes;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.R;

import app.messaging.ActivationResult;
import app.messaging.CarrierInfo;
import app.messaging.EmergencyAddressUpdater;
import app.messaging.ProvisionStep;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil2;

import app.common.log.VzwOptInUtils;
import app.handler.ResultCallback;
import app.listeners.NotificationUtilsKt;
import app.mellabex.NsdsClient;
import app.wfc.prefs.ProfileRecord;
import app.wfc.prefs.ProfilesContract;
import app.wfc.prefs.WfcUtils;
import ts43.provisioning.Ts43Provisioner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import hooks.ProvisionHook;
import hooks.ProvisionState;

import formatting.LogFormatter;

/**
 * Behaviour depends on variant, which each constructor fixes. Variants 18 and 20 take the NSDS and
 * e911 paths, and most other variants get empty or default results.
 */
public class WfcProvisionHandler implements WfcStateListener, ProvisionStep, EmergencyAddressUpdater, ViewModelProvider.Factory, observers.ProvisionObserver, ResultCallback, ProvisionHook {

    public static WfcProvisionHandler fallbackInstance;
    public static WfcProvisionHandler defaultInstance;
    public final int variant;

    public static ErasedTypeResult computeErasedBound(ActivityDestination destination, TypeAttributes typeAttr, NotificationKey typeParameterUpperBoundEraser, NavEntry erasedUpperBound) {
        Preconditions.checkNotNull(typeAttr, "typeAttr");
        Preconditions.checkNotNull(typeParameterUpperBoundEraser, "typeParameterUpperBoundEraser");
        Preconditions.checkNotNull(erasedUpperBound, "erasedUpperBound");
        ErasedTypeResult result;
        // When the mode is not explicit, mode 1 is forced before dispatch, so an implicit mode
        // always takes the case 0/1 path.
        TypeAttributes effectiveAttr = typeAttr;
        if (!effectiveAttr.explicitMode) {
            effectiveAttr = effectiveAttr.withMode(1);
        }
        switch (LogFormatter.ordinal(effectiveAttr.mode)) {
            case 0:
            case 1:
                // When the flag is off, the bound comes from the substitutor for destination and
                // erasedUpperBound is ignored.
                if (!VzwOptInUtils.isEnabledFlag(destination.getFlags())) {
                    return new BoundedType(1, substitution.TypeSubstitutor.of(destination).getBound());
                }
                // A constructor that has parameters keeps the given bound with kind 3. A
                // constructor with none gets a result computed from destination.
                if (!erasedUpperBound.getConstructor().getParameters().isEmpty()) {
                    result = new BoundedType(3, erasedUpperBound);
                    break;
                } else {
                    result = TypeUtils.resultFor(destination, effectiveAttr);
                    break;
                }
            case 2:
                result = new BoundedType(1, erasedUpperBound);
                break;
            // Any ordinal other than 0, 1 or 2 throws.
            default:
                throw new androidx.fragment.app.t_2(0);
        }
        return result;
    }

    /**
     * Returns null when ssid is null, when no row matches, or when the query throws SQLException.
     * Only the first matching row is read.
     */
    public static ProfileRecord queryWfcProfile(ContentResolver contentResolver, String ssid) {
        ProfileRecord profileRecord = null;
        ConfigStore.logDebug("[UNWFC]-- WfcDba", "{getWfcProfile} the ssid is : " + ssid);
        if (ssid == null) {
            return null;
        }
        // LIKE treats % and _ inside ssid as wildcards, so more than one profile can match.
        // try-with-resources closes the cursor on every path.
        try (Cursor query = contentResolver.query(ProfilesContract.profilesUri, null, "ap_ssid LIKE ? ", new String[]{ssid}, null)) {
            if (query != null) {
                if (query.moveToFirst()) {
                    profileRecord = new ProfileRecord();
                    WfcUtils.readProfile(query, profileRecord);
                }
            }
        } catch (SQLException exception) {
            ConfigStore.log(6, "[UNWFC]-- WfcDba", "Error in retrieve coverage info for ssid: " + ssid, exception);
        }
        return profileRecord;
    }

    /**
     * Only ap_ssid, ap_enabled and last_modified are written. The row is selected by _id, and
     * other columns keep their values.
     */
    public static void updateWfcProfile(ContentResolver contentResolver, int id, ProfileRecord wfcProfile) {
        ContentValues contentValues = new ContentValues();
        String[] columns = WfcUtils.countryCodes;
        contentValues.put("ap_ssid", wfcProfile.ssid);
        contentValues.put("ap_enabled", wfcProfile.enabled);
        long lastModified = wfcProfile.lastModified;
        contentValues.put("last_modified", Long.valueOf(lastModified));
        contentResolver.update(ProfilesContract.profilesUri, contentValues, "_id=?", new String[]{String.valueOf(id)});
    }

    public WfcProvisionHandler(int variant) {
        this.variant = variant;
    }

    @Override
    public EmergencyAddressUpdater createStateHolder() {
        // Variants 18 and 20 use the NSDS client, and every other variant uses TS.43 provisioning.
        switch (variant) {
            case 18:
            case 20:
                return NsdsClient.INSTANCE;
            default:
                return Ts43Provisioner.INSTANCE;
        }
    }

    @Override
    public ViewModel create(Class modelClass) {
        return new viewmodels.StateViewModel();
    }

    @Override
    public boolean isEnabled() {
        // Only variant 18 reports enabled.
        switch (variant) {
            case 18:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns null when the resource is not found. Without a class loader, the system loader is
     * asked instead.
     */
    public static InputStream openResourceStream(String path) {
        Throwable error;
        Preconditions.checkNotNull(path, "path");
        try {
            ClassLoader classLoader = WfcProvisionHandler.class.getClassLoader();
            if (classLoader == null) {
                return ClassLoader.getSystemResourceAsStream(path);
            }
            URL resource = classLoader.getResource(path);
            if (resource == null) {
                return null;
            }
            URLConnection connection = resource.openConnection();
            // Each call opens its own connection rather than reusing a cached one.
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (Throwable thrown) {
            error = thrown;
            // Any throwable, checked ones included, propagates unchanged without being wrapped.
            throw rethrow(error);
        }
    }

    @Override
    public boolean isSupported(ProvisionState clientState) {
        return false;
    }

    @Override
    public Object createCipher(String transformation, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // A null provider falls back to the default provider lookup.
        if (provider == null) {
            return Cipher.getInstance(transformation);
        }
        return Cipher.getInstance(transformation, provider);
    }

    @Override
    public Intent startProvisioning(Activity activity, Bundle bundle) {
        switch (variant) {
            case 18:
                Log.i("[UNWFC]-- Provision", "startProvisioning");
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.att.VoWifiCheckActivity"));
                Uri contentUri = WfcUtil2.contentUri;
                CarrierInfo carrier = WfcRepository.getCarrier();
                // visiturl stays "0" when there is no carrier or the help url id is 0.
                String visitUrl = "0";
                if (carrier == null) {
                    Log.i("[UNWFC]-- Util", "Carrier is null, returning...");
                } else {
                    int helpUrlId = carrier.config.helpUrlId;
                    if (helpUrlId == 0) {
                        Log.i("[UNWFC]-- Util", "No Wfc help url...");
                    } else {
                        visitUrl = VzwOptInUtils.getCarrierHelpUrl(helpUrlId);
                    }
                }
                intent.putExtra("visiturl", visitUrl);
                // Caller extras are added after visiturl, so a "visiturl" key in bundle replaces
                // the computed one.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                return intent;
            // Variant 20 and all other variants return an empty intent, and bundle is ignored.
            case 20:
                Log.i("[UNWFC]-- Provision", "startProvisioning");
                return new Intent();
            default:
                return new Intent();
        }
    }

    @Override
    public ActivationResult prepareProvisioning(int phoneId, Context context, boolean enabled) {
        WfcRepository.prepare(phoneId, context, enabled);
        ActivationResult activationResult = new ActivationResult();
        activationResult.success = true;
        return activationResult;
    }

    public WfcProvisionHandler(MacThreadLocal storageManager) {
        this.variant = 5;
        Preconditions.checkNotNull(storageManager, "storageManager");
        String label = Defaults.label;
        ConcurrentHashMap cache = new ConcurrentHashMap(3, 1.0f, 2);
    }

    @Override
    public void onResult(int code, Object value) {
    }

    @Override
    public boolean isSkipped() {
        return true;
    }

    public WfcProvisionHandler() {
        this.variant = 3;
        Collections.emptyList();
        Collections.emptyList();
    }

    @Override
    public void onStateChanged(ProvisionState profileState, boolean provisioning) {
    }

    public WfcProvisionHandler(CarouselItem first, CarouselItem second) {
        this.variant = 14;
        if (first == null) {
            throw new NullPointerException();
        } else if (second == null) {
            throw new NullPointerException();
        } else if (0.0f <= 0.0f) {
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void launchValdeRix(Context context, int handlerMessage) {
        // handlerMessage goes to the notifier and also serves as the phone index for the sales
        // code lookup.
        E911Callback helper = NotificationUtilsKt.createCarrierNotifier(context, handlerMessage, WfcUtil2.getCscSalesCodeForPhone(handlerMessage), null);
        Log.d("[UNWFC]-- Provision", "Returning e911 helper: " + helper.getClass().getName());
        helper.updateEmergencyAddress();
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        // The cast throws ClassCastException for any other preference type. Null or empty text
        // shows the "not set" string.
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        return TextUtils.isEmpty(editTextPreference.mText) ? editTextPreference.mContext.getString(R.string.not_set) : editTextPreference.mText;
    }

    public Object extractFirstItem(Object value) {
        // A null or empty list yields null. The first element must be a ValueProvider.
        List list = (List) value;
        if (list == null || list.size() <= 0) {
            return null;
        }
        return ((ValueProvider) list.get(0)).getValue();
    }

    // Throws the given throwable without requiring a checked-exception declaration.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
