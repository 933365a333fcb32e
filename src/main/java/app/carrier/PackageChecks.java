/*
 * Gathers the package and permission checks the carrier code relies on: finding a service package
 * signed by a fixed set of SHA-1 certificate hashes, comparing signer sets, checking installers
 * and install state, and summing storage use per volume. findTrustedPackage feeds both
 * isTrustedUid and the SIM-access gate in SimCardReader, and its result is kept in the shared
 * static cachedPackageName once a system package qualifies. Signer hashes are SHA-1 digests of
 * each Signature's bytes, hex-encoded by NotificationUtilsKt.bytesToHex and compared as strings.
 * Most lookups swallow PackageManager exceptions and report a negative result instead.
 */
package app.carrier;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.listeners.NotificationUtilsKt;
import app.messaging2.ResponseBase;
import app.usage.PackageUsageInfo;

public abstract class PackageChecks {
    public static final String TAG = "MS_TMO_" + PackageChecks.class.getSimpleName();

    /**
     * Set only when the matched package also has FLAG_SYSTEM, so a non-system match is searched
     * for again on every call. Once set, it is returned without rechecking signatures or enabled
     * state. It is static and unsynchronized, so every caller in the process shares it.
     */
    public static String cachedPackageName;

    /**
     * Returns the first enabled package in ResponseBase.servicePackages whose every APK
     * signer has one of the four listed SHA-1 hashes. Returns null when none matches or SHA-1 is
     * unavailable.
     */
    public static final String findTrustedPackage(Context context) {
        Intrinsics.checkNotNullParameter(context, "");
        // A cache hit skips all digest and PackageManager work.
        if (cachedPackageName != null) return cachedPackageName;

        PackageManager packageManager = context.getPackageManager();
        MessageDigest messageDigest;
        try {
            // One MessageDigest is reused for every signer. digest() resets it after each call, so
            // no state carries over between signers.
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            messageDigest = null;
        }

        if (messageDigest == null) {
            return null;
        }

        // The order of ResponseBase.servicePackages decides the winner: the first qualifying entry
        // is returned and later entries are never checked.
        for (String str : ResponseBase.servicePackages) {
            try {
                // A missing package throws NameNotFoundException, which is caught below, so the
                // loop just moves on to the next name.
                PackageInfo packageInfo = packageManager.getPackageInfo(str, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo == null || packageInfo.applicationInfo == null || !packageInfo.applicationInfo.enabled) {
                    continue;
                }

                // If signingInfo is null this throws, and the package is skipped by the catch like
                // any other lookup failure.
                Signature[] signatureArr = packageInfo.signingInfo.getApkContentsSigners();
                if (signatureArr != null) {
                    boolean allKnown = true;
                    for (Signature sign : signatureArr) {
                        String hash = NotificationUtilsKt.bytesToHex(messageDigest.digest(sign.toByteArray()));
                        // The &= means one unlisted signer rejects the whole package. The literals
                        // are lowercase, so NotificationUtilsKt.bytesToHex output must match that case exactly.
                        allKnown &= Intrinsics.areEqual("f86014539f4897a81f264f411cea45eeedd98594", hash)
                                || Intrinsics.areEqual("3cb73c29104206dc8429559272aedd18dee65dca", hash)
                                || Intrinsics.areEqual("9af4b2d17f62a23508200a1e70a0b67d737be6df", hash)
                                || Intrinsics.areEqual("9ae458ba20699dc13c64cf31b51d5808bd36f55b", hash);
                    }
                    if (allKnown) {
                        // Only system apps are cached. A matching non-system package is still
                        // returned this time, but it must pass the checks again on the next call.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            cachedPackageName = str;
                        }
                        return str;
                    }
                }
            } catch (Exception e) {
                // Package not found or certificate error
            }
        }

        return null;
    }

    /**
     * Returns the SHA-1 hex of each APK signer joined by commas, e.g. two signers give
     * "hash1,hash2". A null name gives an empty string. If a lookup fails, the method returns
     * whatever was appended before the exception, which is usually nothing.
     */
    public static String getSignatureHashes(PackageManager packageManager, String packageName) {
        if (packageName == null) {
            return "";
        }

        String hashes = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            Signature[] signatureArr = packageInfo.signingInfo.getApkContentsSigners();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            for (int i = 0; i < signatureArr.length; i++) {
                if (i > 0) {
                    hashes += ",";
                }
                hashes += NotificationUtilsKt.bytesToHex(messageDigest.digest(signatureArr[i].toByteArray()));
            }
        } catch (Exception e) {
            // Package not found or certificate error
        }

        return hashes;
    }

    /**
     * Builds one PackageUsageInfo per requested name, in input order, each with a status code. The
     * codes are -2 for not installed, -3 for an installer that is not accepted (only when
     * allowInstaller is false), 1 with summed byte counts, and -1 when every volume reported zero
     * or failed. Sizes are summed across all storage volumes for the calling user.
     */
    public static ArrayList<PackageUsageInfo> queryAppStorageStats(Context context, List<String> packageNames, boolean allowInstaller) {
        ArrayList<PackageUsageInfo> arrayList = new ArrayList();

        StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        Intrinsics.checkNotNull(statsManager);

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Intrinsics.checkNotNull(storageManager);
        List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
        Intrinsics.checkNotNullExpressionValue(storageVolumes, "");

        UserHandle myUserHandle = Process.myUserHandle();
        for (String packageName : packageNames) {
            if (!isPackageInstalled(context, packageName)) {
                Intrinsics.checkNotNullExpressionValue(packageName, "");
                arrayList.add(new PackageUsageInfo(packageName, -2, 0, 0, 0, 0));
            } else if (!allowInstaller && !isInstalledByTrustedInstaller(context, packageName)) {
                Intrinsics.checkNotNullExpressionValue(packageName, "");
                arrayList.add(new PackageUsageInfo(packageName, -3, 0, 0, 0, 0));
            } else {
                long appBytes = 0;
                long cacheBytes = 0;
                long dataBytes = 0;
                for (StorageVolume storageVolume : storageVolumes) {
                    String uuid = storageVolume.getUuid();
                    try {
                        // A volume with no UUID maps to StorageManager.UUID_DEFAULT, and other
                        // volumes parse their UUID string. A string that fails to parse, or a
                        // query that throws, drops only that volume's contribution.
                        UUID volumeUuid = uuid == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuid);
                        StorageStats queryStatsForPackage = statsManager.queryStatsForPackage(volumeUuid, packageName, myUserHandle);
                        Intrinsics.checkNotNullExpressionValue(queryStatsForPackage, "");
                        appBytes += queryStatsForPackage.getAppBytes();
                        cacheBytes += queryStatsForPackage.getCacheBytes();
                        dataBytes += queryStatsForPackage.getDataBytes();
                    } catch (Exception e) {
                        // Uninstalled or access denied
                    }
                }
                // Example: app 10,000, cache 2,000 and data 5,000 give a total of 17,000 and
                // status 1. A total of zero falls to status -1, with zero fields instead of the
                // sums.
                long totalBytes = appBytes + cacheBytes + dataBytes;
                if (0 < totalBytes) {
                    Intrinsics.checkNotNullExpressionValue(packageName, "");
                    arrayList.add(new PackageUsageInfo(packageName, 1, appBytes, cacheBytes, dataBytes, totalBytes));
                } else {
                    Intrinsics.checkNotNullExpressionValue(packageName, "");
                    arrayList.add(new PackageUsageInfo(packageName, -1, 0, 0, 0, 0));
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns true if the permission is held directly. Otherwise, and only when
     * allowCarrierPrivileges is true, it falls back to whether the caller holds carrier privileges
     * on the context's default TelephonyManager.
     */
    public static boolean hasPermission(Context context, String permission, boolean allowCarrierPrivileges) {
        Intrinsics.checkNotNullParameter(context, "");

        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (!allowCarrierPrivileges) {
            return false;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.hasCarrierPrivileges();
    }

    /**
     * Returns true when any one signer's SHA-1 matches one of the three listed hashes, whereas
     * findTrustedPackage needs every signer to match. A null array, an empty array or unavailable
     * SHA-1 all give false.
     */
    public static boolean hasKnownSignature(Signature[] signArray) {
        if (signArray == null) {
            return false;
        }

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            messageDigest = null;
        }

        if (messageDigest == null) {
            return false;
        }

        for (Signature sign : signArray) {
            String hash = NotificationUtilsKt.bytesToHex(messageDigest.digest(sign.toByteArray()));
            if (Intrinsics.areEqual("f86014539f4897a81f264f411cea45eeedd98594", hash)
                    || Intrinsics.areEqual("3cb73c29104206dc8429559272aedd18dee65dca", hash)
                    || Intrinsics.areEqual("9ae458ba20699dc13c64cf31b51d5808bd36f55b", hash)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every signer in signArray1 must appear, compared by toCharsString, somewhere in signArray2.
     * Extra signers in signArray2 are ignored, so the test runs one way only. Example: {A,B}
     * against {B,A,C} is true, while {A,C} against {A,B} is false. An empty signArray1 yields
     * true.
     */
    public static boolean signaturesMatch(Signature[] signArray1, Signature[] signArray2) {
        if (signArray1 == null || signArray2 == null) {
            return false;
        }

        boolean allMatch = true;
        for (Signature sign1 : signArray1) {
            boolean hasMatch = false;
            for (Signature sign2 : signArray2) {
                String chars = sign2.toCharsString();
                if (chars != null && Objects.equals(chars, sign1.toCharsString())) {
                    hasMatch = true;
                    break;
                }
            }
            allMatch &= hasMatch;
        }
        return allMatch;
    }

    /**
     * Reads the usage-stats app op for this app's own uid. MODE_ALLOWED passes. MODE_DEFAULT
     * defers to whether PACKAGE_USAGE_STATS is granted, with no carrier-privilege fallback. Any
     * other mode, or any exception, returns false.
     */
    public static boolean hasUsageStatsAccess(Context context) {
        try {
            ApplicationInfo packageInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "");

            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null)
                return false;

            // unsafeCheckOpNoThrow reports the mode without throwing SecurityException, and the op
            // is named by its string form.
            int mode = appOpsManager.unsafeCheckOpNoThrow("android:get_usage_stats", packageInfo.uid, packageInfo.packageName);
            if (mode == AppOpsManager.MODE_DEFAULT) {
                return hasPermission(context, android.Manifest.permission.PACKAGE_USAGE_STATS, false);
            }
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
            return false;

        } catch (Exception e) {
            context.getPackageName();
            return false;
        }

    }

    /**
     * Accepts uid i in either of two stages. In the first, a package under that uid passes if all
     * its signers appear among the trusted package's signers, or if any signer carries a listed
     * hash. In the second, it passes if all its signers appear among the "android" framework
     * package's signers. Negative uids are rejected up front.
     */
    public static boolean isTrustedUid(Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "");

        if (i < 0) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();

        // First, check the trusted app
        try {
            String validatorPackage = findTrustedPackage(context);
            // With no trusted package, this moves straight on to the framework check.
            if (validatorPackage == null) {
                // Throwing here, like any lookup failure in this block, lands in the empty catch
                // and falls through to the framework check.
                throw new PackageManager.NameNotFoundException();
            }

            PackageInfo packageInfo = packageManager.getPackageInfo(validatorPackage, PackageManager.GET_SIGNING_CERTIFICATES);
            String[] packagesForUid = packageManager.getPackagesForUid(i);
            // A uid with no packages returns false at once, without reaching the framework stage.
            if (packagesForUid == null) {
                return false;
            }

            for (String pkg : packagesForUid) {
                PackageInfo packageInfo2 = packageManager.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES);
                Signature[] apkContentsSigners = packageInfo2.signingInfo.getApkContentsSigners();
                // Direction matters here: the candidate package's signers must all appear among
                // the trusted package's signers, not the other way round.
                if (signaturesMatch(apkContentsSigners, packageInfo.signingInfo.getApkContentsSigners())) {
                    return true;
                }
                if (hasKnownSignature(apkContentsSigners)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        // Next, check the Android framework
        if (i < 0) {
            return false;
        }

        packageManager = context.getPackageManager();
        try {
            // Get system framework signature
            PackageInfo packageInfo = packageManager.getPackageInfo("android", PackageManager.GET_SIGNING_CERTIFICATES);
            String[] packagesForUid = packageManager.getPackagesForUid(i);
            if (packagesForUid == null) {
                return false;
            }

            for (String pkg : packagesForUid) {
                PackageInfo packageInfo2 = packageManager.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES);
                // This is the same subset test as above, now against the platform's own signers,
                // so platform-signed apps pass even when no trusted package exists.
                if (signaturesMatch(packageInfo2.signingInfo.getApkContentsSigners(), packageInfo.signingInfo.getApkContentsSigners())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Accepts only the two hard-coded installer names, compared exactly. A null or empty name, a
     * missing installer, or an unknown package that throws all return false.
     */
    public static boolean isInstalledByTrustedInstaller(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();

            String installerPackageName = packageManager.getInstallerPackageName(packageName);
            if (installerPackageName == null || installerPackageName.length() == 0) {
                return false;
            }

            return Objects.equals(installerPackageName, "com.evdaro.ce.updater")
                    || Objects.equals(installerPackageName, "com.valsaro.dm.cm");

        } catch (Exception e) {
            // Not found
        }

        return false;
    }

    /**
     * Tests existence only: getPackageInfo with no flags either returns or throws, and any
     * exception counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return true;

        } catch (Exception e) {
            return false;
        }
    }
}
