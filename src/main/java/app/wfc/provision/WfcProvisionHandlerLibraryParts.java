/*
 * Bundles unrelated helpers on one nested class: a resolver that picks a BoundedType from a type
 * attribute's mode, a ViewModel factory, a class-path resource opener, a Cipher factory, an
 * EditTextPreference summary and a first-item extractor. The members share no state except the
 * final variant field. Each constructor sets variant, so it tells which constructor built the
 * object.
 */
package app.wfc.provision;

import app.wfc.e911.WfcStateListener;
import app.listeners.NotificationKey;
import app.listeners.ValueProvider;
import kotlin.jvm.internal.Intrinsics;
import e911helper.E911Callback;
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
 * Library code (kotlin-reflect type erasure, an AndroidX ViewModel factory and preference summary
 * provider, a Tink cipher factory, resource loading and other merged fragments) that was merged
 * into WfcProvisionHandler. Nothing in the app calls it.
 * This file stays out of the build (pom exclusion list).
 */
final class WfcProvisionHandlerLibraryParts {
    // the moved members, unchanged, in a class of the original name
    static class WfcProvisionHandler {
    /**
     * Set once per constructor: 3 for the no-argument one, 5 for the storage one, 14 for the
     * carousel pair.
     */
    public final int variant;

    public static ErasedTypeResult computeErasedBound(ActivityDestination destination, TypeAttributes typeAttr, NotificationKey typeParameterUpperBoundEraser, NavEntry erasedUpperBound) {
        Intrinsics.checkNotNull(typeAttr, "typeAttr");
        Intrinsics.checkNotNull(typeParameterUpperBoundEraser, "typeParameterUpperBoundEraser");
        Intrinsics.checkNotNull(erasedUpperBound, "erasedUpperBound");
        ErasedTypeResult result;
        TypeAttributes effectiveAttr = typeAttr;
        // An attribute without an explicit mode is replaced by withMode(1) before the switch;
        // typeAttr itself is not reassigned.
        if (!effectiveAttr.explicitMode) {
            effectiveAttr = effectiveAttr.withMode(1);
        }
        // Example: for an attribute whose mode ordinal is 2, the result is BoundedType(1,
        // erasedUpperBound) whatever the destination. Ordinals 0 and 1 take the flag path below,
        // and any other ordinal throws.
        switch (LogFormatter.ordinal(effectiveAttr.mode)) {
            case 0:
            case 1:
                // When the destination's flags are not enabled, the substitutor's bound for the
                // destination is returned as kind 1, and erasedUpperBound is not used.
                if (!VzwOptInUtils.isEnabledFlag(destination.getFlags())) {
                    return new BoundedType(1, substitution.TypeSubstitutor.of(destination).getBound());
                }
                // A bound whose constructor declares type parameters is kept as a kind-3 result.
                // Otherwise TypeUtils.resultFor builds the result from the destination and the
                // adjusted attribute.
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
            default:
                throw new androidx.fragment.app.t_2(0);
        }
        return result;
    }

    @Override
    public ViewModel create(Class modelClass) {
        return new viewmodels.StateViewModel();
    }

    public static InputStream openResourceStream(String path) {
        Throwable error;
        Intrinsics.checkNotNull(path, "path");
        try {
            ClassLoader classLoader = WfcProvisionHandler.class.getClassLoader();
            // A null class loader means the bootstrap loader, so the system resource lookup is
            // used instead.
            if (classLoader == null) {
                return ClassLoader.getSystemResourceAsStream(path);
            }
            URL resource = classLoader.getResource(path);
            if (resource == null) {
                // A resource that isn't found gives null rather than an exception.
                return null;
            }
            URLConnection connection = resource.openConnection();
            // Caching is turned off so the stream doesn't come from a connection held in the
            // shared URL cache.
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (Throwable thrown) {
            error = thrown;
            // Any failure, checked or not, leaves unchanged through rethrow. rethrow never
            // returns, so this throw only marks the end of the path.
            throw rethrow(error);
        }
    }

    @Override
    public boolean isSupported(ProvisionState clientState) {
        // Every client state is reported as unsupported.
        return false;
    }

    @Override
    public Object createCipher(String transformation, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Without a provider, Cipher.getInstance takes the first installed provider that supports
        // the transformation.
        if (provider == null) {
            return Cipher.getInstance(transformation);
        }
        return Cipher.getInstance(transformation, provider);
    }

    public WfcProvisionHandler(MacThreadLocal storageManager) {
        this.variant = 5;
        // A null storageManager throws here, after variant is already set.
        Intrinsics.checkNotNull(storageManager, "storageManager");
        String label = Defaults.label;
        ConcurrentHashMap cache = new ConcurrentHashMap(3, 1.0f, 2);
    }

    @Override
    public void onResult(int code, Object value) {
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
        // first is checked before second, so when both are null the exception comes from first.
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
    public CharSequence provideSummary(Preference preference) {
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        // Null or empty text shows the library's not_set string; otherwise the text itself is the
        // summary. A preference of another type fails the cast with ClassCastException.
        return TextUtils.isEmpty(editTextPreference.mText) ? editTextPreference.mContext.getString(R.string.not_set) : editTextPreference.mText;
    }

    public Object extractFirstItem(Object value) {
        List list = (List) value;
        // A null or empty list gives null. For example, a list of two ValueProviders gives the
        // getValue() of the first one, and any element that isn't a ValueProvider fails the cast.
        if (list == null || list.size() <= 0) {
            return null;
        }
        return ((ValueProvider) list.get(0)).getValue();
    }

    // Throws the given throwable without requiring a checked-exception declaration.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at run time, so the cast checks nothing and thrown leaves with its own type.
        throw (T) thrown;
    }
    }
}
