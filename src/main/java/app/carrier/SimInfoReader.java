/*
 * Reads identifiers for one subscription (GID1, ICCID, IMEI, IMSI, MSISDN, IMPI) and runs SIM
 * challenge authentication. Most getters first ask the platform through TelephonyManager or
 * SubscriptionManager. When that gives nothing or throws, they fall back to reading files or
 * records from the card through a SimCardReader that is created lazily. A failure in one source is
 * caught and the next source is tried, and an empty final result is returned as null.
 * getImeiBasedId builds its value from getImei, and getImei has no card fallback.
 */
package app.carrier;

import kotlin.jvm.internal.Intrinsics;
import app.auth.AuthUtils;
import app.listeners.NotificationUtilsKt;
import app.wfc.util.ConfigStore;
import kotlin.Lazy;
import kotlin.LazyKt;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

public final class SimInfoReader {
    /**
     * Shared factory; its createForSubscription passes an application context into the constructor
     * below.
     */
    public static final TelephonyFactory FACTORY = new TelephonyFactory();
    public static final String LOG_TAG = "MS_TMO_".concat(SimInfoReader.class.getSimpleName());
    public final Context context;
    public final Context appContext;
    /**
     * Built on first use, so a SimCardReader for this subscription exists only once a card
     * fallback or authentication needs it; all getters then share that one instance.
     */
    public final Lazy cardReader;
    public final Lazy subscriptionManagerLazy;
    public final TelephonyManager telephonyManager;

    /**
     * A null subscriptionId keeps the default TelephonyManager, otherwise the manager is narrowed
     * with createForSubscriptionId. A missing phone service leaves telephonyManager null, and
     * every getter treats that as no platform value.
     */
    public SimInfoReader(Context context, Integer subscriptionId) {
        this.context = context;
        this.appContext = context.getApplicationContext();
        this.cardReader = LazyKt.lazy(() -> new SimCardReader(context, subscriptionId));
        this.subscriptionManagerLazy = LazyKt.lazy(() -> appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE));
        TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
        if (subscriptionId != null) {
            manager = manager != null ? manager.createForSubscriptionId(subscriptionId) : null;
        }
        this.telephonyManager = manager;
    }

    /**
     * Uses the reader's own TelephonyManager, not this class's field. Returns null when there is
     * no manager, no ICC card, the privileged permission check fails or the call throws. Locking
     * on the reader serializes this with any other code that synchronizes on the same reader.
     */
    public final String getIccAuthResponse(String authString) {
        SimCardReader reader = (SimCardReader) this.cardReader.getValue();
        String response;
        synchronized (reader) {
            TelephonyManager manager = reader.telephonyManager;
            response = null;
            if (manager != null && manager.hasIccCard()) {
                try {
                    if (PackageChecks.hasPermission(reader.appContext, "android.permission.READ_PRIVILEGED_PHONE_STATE", true)) {
                        // USIM application, EAP-AKA authentication
                        response = reader.telephonyManager.getIccAuthentication(2, 129, authString);
                    }
                } catch (Exception e) {
                    Intrinsics.checkNotNullParameter(SimCardReader.TAG, "");
                }
            }
        }
        return response;
    }

    /**
     * A null, empty or throwing platform value triggers a card file read. An empty card result
     * also becomes null, so callers never get an empty string.
     */
    public final String getGid1() {
        String groupIdLevel1;
        try {
            TelephonyManager telephonyManager = this.telephonyManager;
            groupIdLevel1 = telephonyManager != null ? telephonyManager.getGroupIdLevel1() : null;
        } catch (Exception e) {
            groupIdLevel1 = null;
        }
        if (groupIdLevel1 == null || groupIdLevel1.length() == 0) {
            try {
                groupIdLevel1 = ((SimCardReader) this.cardReader.getValue()).readSimFile("A0000000871002F310FFFF89080000FF", "6F3E");
            } catch (Exception e) {
                Intrinsics.checkNotNullParameter(LOG_TAG, "");
                groupIdLevel1 = null;
            }
            if (groupIdLevel1 == null || groupIdLevel1.length() == 0) {
                return null;
            }
        }
        return groupIdLevel1;
    }

    public final String getIccid() {
        // The empty start value matters: a SecurityException leaves it empty rather than null, and
        // either way the card record is read next.
        String simSerialNumber = "";
        try {
            TelephonyManager telephonyManager = this.telephonyManager;
            simSerialNumber = telephonyManager != null ? telephonyManager.getSimSerialNumber() : null;
        } catch (SecurityException e) {
            // Not permitted: fall back to reading the card
        } catch (Exception e) {
            Intrinsics.checkNotNullParameter(LOG_TAG, "");
            simSerialNumber = null;
        }
        if (simSerialNumber == null || simSerialNumber.length() == 0) {
            try {
                // The record's hex is turned into bytes, and every byte goes through
                // bytesToDigits; a null, empty or failing read leaves the platform result, which
                // then becomes null if empty.
                String record = ((SimCardReader) this.cardReader.getValue()).readSimRecord("3F00", 12258);
                if (record != null && record.length() != 0) {
                    byte[] bytes = NotificationUtilsKt.hexToBytes(record);
                    if (!(bytes == null || bytes.length == 0)) {
                        simSerialNumber = AuthUtils.bytesToDigits(bytes, 0, bytes.length);
                    }
                }
            } catch (Exception e) {
                Intrinsics.checkNotNullParameter(LOG_TAG, "");
            }
            if (simSerialNumber == null || simSerialNumber.length() == 0) {
                return null;
            }
            return simSerialNumber;
        }
        return simSerialNumber;
    }

    /**
     * Platform only, with no card fallback; a SecurityException, any other exception or an empty
     * value each give null.
     */
    public final String getImei() {
        String imei;
        try {
            TelephonyManager telephonyManager = this.telephonyManager;
            imei = telephonyManager != null ? telephonyManager.getImei() : null;
        } catch (SecurityException e) {
            imei = null;
        } catch (Exception e) {
            Intrinsics.checkNotNullParameter(LOG_TAG, "");
            imei = null;
        }
        if (imei == null || imei.length() == 0) {
            return null;
        }
        return imei;
    }

    /**
     * Builds a 19-digit identifier from the IMEI. Characters 0-7 are read as hex and printed as 10
     * decimal digits, and characters 9-13 are read as hex and printed as 8 digits; character 8 is
     * skipped. A check digit is then appended. A null IMEI is returned unchanged. Example:
     * "490154203237518" gives "49015420" → 1224823840 and "23751" → 145233 → "00145233", so the
     * digits are "122482384000145233".
     */
    public final String getImeiBasedId() {
        String imei = getImei();
        if (imei == null || imei.length() == 0) {
            return imei;
        }
        Locale locale = Locale.US;
        Object[] firstArgs = new Object[1];
        // Needs at least 14 characters, and substring throws on shorter input; a non-hex character
        // makes parseLong throw.
        String firstPart = imei.substring(0, 8);
        Intrinsics.checkNotNullExpressionValue(firstPart, "");
        kotlin.text.CharsKt.checkRadix(16);
        firstArgs[0] = Long.parseLong(firstPart, 16);
        // The widths always fit: 8 hex digits are at most 4294967295, which is 10 digits, and 5
        // hex digits are at most 1048575, under 8 digits. So the digit string is always 18 long.
        String prefix = String.format(locale, "%010d", Arrays.copyOf(firstArgs, 1));
        Object[] secondArgs = new Object[1];
        String secondPart = imei.substring(9, 14);
        Intrinsics.checkNotNullExpressionValue(secondPart, "");
        kotlin.text.CharsKt.checkRadix(16);
        secondArgs[0] = Long.parseLong(secondPart, 16);
        String digits = prefix.concat(String.format(locale, "%08d", Arrays.copyOf(secondArgs, 1)));
        int length = digits.length();
        int checksum = 0;
        // Luhn checksum over the decimal digits
        for (int i = 0; i < length; i++) {
            int numericValue = Character.getNumericValue(digits.charAt(i));
            // Digits at odd indexes counted from the left (1, 3, …) are doubled, and /10 plus %10
            // adds the two digits of any doubled value of 10 or more. In the example, index 7
            // holds 8, which becomes 16 and adds 1 + 6 = 7; the whole sum is 68.
            if (i % 2 != 0) {
                numericValue <<= 1;
            }
            checksum = (numericValue / 10) + (numericValue % 10) + checksum;
        }
        // Distance up to the next multiple of ten: a sum of 68 gives 70 − 68 = 2, so the example
        // returns "1224823840001452332". A sum that is already a multiple of ten gives 0.
        int checkDigit = (((int) Math.ceil(checksum / 10.0d)) * 10) - checksum;
        StringBuilder sb = new StringBuilder();
        sb.append(digits);
        sb.append(checkDigit);
        return sb.toString();
    }

    /**
     * Three sources are tried in order: the platform subscriber ID, then a card file, then a card
     * record under another path; the first non-empty value wins. Only SecurityException is caught
     * around the platform call, so other platform exceptions propagate.
     */
    public final String getImsi() {
        Lazy cardReader = this.cardReader;
        String subscriberId;
        try {
            TelephonyManager telephonyManager = this.telephonyManager;
            subscriberId = telephonyManager != null ? telephonyManager.getSubscriberId() : null;
        } catch (SecurityException e) {
            subscriberId = null;
        }
        if (subscriberId != null && subscriberId.length() != 0) {
            return subscriberId;
        }
        try {
            String record = ((SimCardReader) cardReader.getValue()).readSimFile("A0000000871002F310FFFF89080000FF", "6F07");
            if (record != null && record.length() != 0) {
                byte[] bytes = NotificationUtilsKt.hexToBytes(record);
                if (bytes != null && bytes.length != 0) {
                    // The first byte of the record is skipped, the rest become digits, and the
                    // leading digit of that string is dropped as well.
                    subscriberId = AuthUtils.bytesToDigits(bytes, 1, bytes.length - 1);
                    if (subscriberId.length() > 0) {
                        subscriberId = subscriberId.substring(1);
                    }
                }
            }
        } catch (Exception e) {
            Intrinsics.checkNotNullParameter(LOG_TAG, "");
        }
        if (subscriberId != null && subscriberId.length() != 0) {
            return subscriberId;
        }
        try {
            String record = ((SimCardReader) cardReader.getValue()).readSimRecord("3F007FFF", 28423);
            if (record != null && record.length() != 0) {
                byte[] bytes = NotificationUtilsKt.hexToBytes(record);
                if (bytes != null && bytes.length != 0) {
                    subscriberId = AuthUtils.bytesToDigits(bytes, 1, bytes.length - 1);
                    if (subscriberId.length() > 0) {
                        subscriberId = subscriberId.substring(1);
                    }
                }
            }
        } catch (Exception e) {
            Intrinsics.checkNotNullParameter(LOG_TAG, "");
        }
        if (subscriberId != null && subscriberId.length() != 0) {
            return subscriberId;
        }
        return null;
    }

    /**
     * Three sources are tried in order: SubscriptionManager, then a getMsisdn method found by
     * reflection on the TelephonyManager's class, then a card file. Exceptions from the first two
     * are swallowed with no logging.
     */
    public final String getMsisdn() {
        String msisdn = null;
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) this.subscriptionManagerLazy.getValue();
            if (subscriptionManager != null) {
                // Default subscription
                msisdn = subscriptionManager.getPhoneNumber(Integer.MAX_VALUE);
            }
        } catch (Exception e) {
        }
        if (msisdn != null && msisdn.length() != 0) {
            return msisdn;
        }
        TelephonyManager telephonyManager = this.telephonyManager;
        try {
            Method method;
            if (telephonyManager != null) {
                // getMethod throws when the class has no public no-argument getMsisdn; the catch
                // below then moves on to the card.
                method = telephonyManager.getClass().getMethod("getMsisdn", new Class[0]);
            } else {
                method = null;
            }
            if (method != null) {
                msisdn = (String) method.invoke(telephonyManager, new Object[0]);
            }
        } catch (Exception e) {
        }
        if (msisdn != null && msisdn.length() != 0) {
            return msisdn;
        }
        try {
            String record = ((SimCardReader) this.cardReader.getValue()).readSimFile("A0000000871002F310FFFF89080000FF", "6F40");
            if (record != null && record.length() != 0) {
                byte[] bytes = NotificationUtilsKt.hexToBytes(record);
                if (bytes != null && bytes.length != 0) {
                    int length = bytes.length;
                    // The layout is read from the end of the record. The byte at length − 14 gives
                    // the number length, the number starts at length − 12, and numberLength − 1
                    // bytes are taken. For example, a 30-byte record with 7 at index 16 copies
                    // indexes 18 to 23. A length byte of 0 makes the range negative and
                    // copyOfRange throws; records under 14 bytes throw on indexing, and both are
                    // caught below.
                    int numberLength = bytes[length - 14] & 255;
                    NotificationUtilsKt.bytesToHex(bytes);
                    int numberStart = length - 12;
                    byte[] numberBytes = Arrays.copyOfRange(bytes, numberStart, numberLength - 1 + numberStart);
                    Intrinsics.checkNotNullExpressionValue(numberBytes, "");
                    msisdn = AuthUtils.bytesToDigits(numberBytes, 0, numberBytes.length);
                }
            }
        } catch (Exception e) {
            Intrinsics.checkNotNullParameter(LOG_TAG, "");
        }
        if (msisdn == null || msisdn.length() == 0) {
            return null;
        }
        return msisdn;
    }

    public final String getImpi() {
        String impi;
        try {
            Context appContext = this.appContext;
            Intrinsics.checkNotNullExpressionValue(appContext, "");
            if (PackageChecks.hasPermission(appContext, "android.permission.READ_PRIVILEGED_PHONE_STATE", false)) {
                TelephonyManager telephonyManager = this.telephonyManager;
                Method method;
                if (telephonyManager != null) {
                    method = telephonyManager.getClass().getMethod("getIsimImpi", new Class[0]);
                } else {
                    method = null;
                }
                impi = (String) (method != null ? method.invoke(telephonyManager, new Object[0]) : null);
            } else {
                impi = null;
            }
        } catch (Exception e) {
            Intrinsics.checkNotNullParameter(LOG_TAG, "");
            impi = null;
        }
        if (impi != null && impi.length() != 0) {
            // Lowercasing first makes the "sip:" prefix check case-insensitive.
            String lower = impi.toLowerCase(Locale.US);
            if (lower.startsWith("sip:")) {
                lower = lower.substring(4);
            }
            return lower;
        }
        try {
            // This reads from a different application identifier than the GID1, IMSI and MSISDN
            // reads, and the bytes are decoded as TLV rather than as digits.
            String record = ((SimCardReader) this.cardReader.getValue()).readSimFile("A0000000871004F310FFFF89080000FF", "6F02");
            if (record != null && record.length() != 0) {
                byte[] bytes = NotificationUtilsKt.hexToBytes(record);
                if (bytes != null && bytes.length != 0) {
                    impi = TelephonyFactory.parseImpi(bytes);
                }
            }
        } catch (Exception e) {
            Intrinsics.checkNotNullParameter(LOG_TAG, "");
        }
        if (impi != null && impi.length() != 0) {
            String lower = impi.toLowerCase(Locale.US);
            if (lower.startsWith("sip:")) {
                lower = lower.substring(4);
            }
            return lower;
        }
        return null;
    }
}
