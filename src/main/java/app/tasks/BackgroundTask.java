/*
 * Runs one deferred action picked by an integer type code: type 5 starts an activity from a
 * Context, and type 9 serves a Message that a WorkerHost received. For type 9 the message's Bundle
 * holds a transaction id. Ids below 100 return telephony identifiers or the GID1 value, 105
 * returns app usage statistics over a time window, and 110 returns per-package storage statistics.
 * Each path reads its request fields, removes the keys it has used from that same Bundle, and runs
 * caller checks through PackageChecks and SmfRequestHandler. It then replies to message.replyTo
 * with JSON built from a response Bundle, or with an error code and name.
 */
package app.tasks;

import app.auth2.OAuthToken;
import app.carrier.PackageChecks;
import app.carrier.SimInfoReader;
import app.messaging2.ComponentFactory;
import app.messaging2.EncryptedPrefs;
import app.messaging2.ErrorResponse;
import app.messaging2.SmfRequestHandler;
import app.messaging2.WorkerHost;
import java.util.Objects;
import app.auth.AbstractUtils;
import app.uicc.UiccCardRecord;
import app.uicc.UiccPortRecord;
import app.usage.PackageUsageInfo;
import app.usage.UsageStatsRecord;
import kotlin.jvm.internal.Intrinsics;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.telephony.UiccPortInfo;


import com.valsaro.dm.ms.usage.UsageManager.UsageTypeOfRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An unchanging holder of a type code, a target and a payload, carried out by run(). run() casts
 * target and payload to the classes its taskType branch expects, so a mismatched pair throws
 * ClassCastException only when the task runs, not when it is built.
 */
public final class BackgroundTask implements Runnable {

    /**
     * Selects the branch in run(): 5 starts an activity and 9 handles a message; any other value
     * makes run() return without doing anything.
     */
    public final int taskType;
    /**
     * A Context for type 5; for type 9 a WorkerHost, whose context field is used for every
     * package, preference and system-service lookup.
     */
    public final Object target;
    /**
     * The Intent to launch for type 5, or the incoming Message for type 9.
     */
    public final Object payload;

    public BackgroundTask(Object target, int taskType, Object payload) {
        this.taskType = taskType; this.target = target; this.payload = payload;
    }

    /**
     * Prefers the uid Android stamps on the Message, since sendingUid is -1 when unset and any
     * value of 0 or more is taken as is. Otherwise it falls back to the "smf_uid" Bundle entry,
     * which getInt reads as 0 when absent. Example: sendingUid 10123 wins over any smf_uid, while
     * sendingUid -1 with smf_uid 10045 yields 10045.
     */
    private static int callingUid(Message message, Bundle data) {
        if (message.sendingUid >= 0) {
            return message.sendingUid;
        }
        return data.getInt("smf_uid");
    }

    @Override
    public final void run() {
        switch (taskType) {
            // Type 5 launches the payload Intent from the target Context; no reply is sent.
            case 5: {
                ((Context) target).startActivity((Intent) payload);
                break;
            }
            case 9: {
                WorkerHost handler = (WorkerHost) target;
                Message message = (Message) payload;
                int what = message.what;
                Bundle data = message.getData();
                Messenger replyTo = message.replyTo;
                Context context = handler.context;
                // Only request category 0 is served. Any other what value gets an ErrorResponse
                // carrying "invalid_request_category" with code 9, sent to replyTo together with
                // the request Bundle.
                if (what != 0) {
                    context.getPackageName();
                    ErrorResponse errorResponse = new ErrorResponse(0);
                    errorResponse.addErrorMessage("invalid_request_category", 9);
                    SmfRequestHandler.sendReply(replyTo, data, errorResponse.toString());
                } else {
                    // A missing transaction id reads as -1, so it takes this below-100 branch and
                    // only meets invalid_transaction_id after the caller checks and the reader
                    // creation.
                    int transactionDataId = data.getInt("smf_transaction_id", -1);
                    if (transactionDataId < 100) {
                        int callingPackageUid = callingUid(message, data);
                        // Keys are removed once read, so they are no longer in data when data is
                        // handed to the check helpers and the reply helpers.
                        data.remove("smf_uid");
                        data.remove("smf_sdk_api_level");
                        // -1 is the "no subscription" sentinel and becomes null. Any other value,
                        // for example 2, is boxed to Integer 2 and passed both to the scope check
                        // and to the SimInfoReader factory.
                        int subscriptionId = data.getInt("smf_subscription_id", -1);
                        Integer subscription = subscriptionId == -1 ? null : data.getInt("smf_subscription_id");
                        data.remove("smf_subscription_id");
                        // A caller uid that PackageChecks.isTrustedUid accepts skips the token
                        // checks entirely. Any other caller has its DAT token and its parsed OAuth
                        // token examined here.
                        if (!PackageChecks.isTrustedUid(context, callingPackageUid)) {
                            String oauthToken = data.getString("smf_oauth_token");
                            data.remove("smf_oauth_token");
                            String tokenType = OAuthToken.TAG;
                            OAuthToken token = AbstractUtils.parseTokenJson(context, oauthToken);
                            String datToken = data.getString("smf_dat_token");
                            data.remove("smf_dat_token");
                            // Both checks receive replyTo and data. When both return true the
                            // handler returns here without replying itself; otherwise it goes on
                            // to read the identifiers. Because of &&, checkScopes only runs after
                            // checkDatToken has returned true.
                            if (SmfRequestHandler.checkDatToken(context, replyTo, data, datToken)
                                    && SmfRequestHandler.checkScopes(context, replyTo, data, token, java.util.Arrays.asList(new String[]{"https://deviceservices.example/auth/access_device_info", "access_device_info"}), subscription)) {
                                context.getPackageName();
                                return;
                            }
                        }
                        // The reader is created for the requested subscription, or with null when
                        // the request named none.
                        SimInfoReader location = SimInfoReader.FACTORY.createForSubscription(context, subscription);
                        // None of the removals above touch smf_transaction_id, so this re-read
                        // gives the same value as transactionDataId.
                        int requestedTransactionId = data.getInt("smf_transaction_id", -1);
                        Bundle response = new Bundle();
                        // Transaction 5 returns identifiers selected by flags, transaction 6
                        // returns only gid1, and every other id below 100 is answered with error
                        // 10 invalid_transaction_id.
                        if (requestedTransactionId != 5) {
                            if (requestedTransactionId != 6) {
                                SmfRequestHandler.sendError(10, "invalid_transaction_id", replyTo, data);
                                return;
                            }
                            response.putString("gid1", location.getGid1());
                        } else {
                            // Bit flags select which identifiers are returned
                            int telecomIdentifiers = data.getInt("smf_telecom_identifiers");
                            // Each flag is tested on its own, so they combine. A value of 48 (16 |
                            // 32) yields iccid and imsi, 192 (64 | 128) yields imei and msisdn,
                            // and 0 yields an empty response object that is still sent.
                            if ((telecomIdentifiers & 16) == 16) {
                                response.putString("iccid", location.getIccid());
                            }
                            if ((telecomIdentifiers & 64) == 64) {
                                response.putString("imei", location.getImei());
                            }
                            if ((telecomIdentifiers & 32) == 32) {
                                response.putString("imsi", location.getImsi());
                            }
                            if ((telecomIdentifiers & 128) == 128) {
                                response.putString("msisdn", location.getMsisdn());
                            }
                            if ((telecomIdentifiers & 8192) == 8192) {
                                response.putString("imeiDecimal", location.getImeiBasedId());
                            }
                            // Flag 16384 lists the UICC cards. With no TelephonyManager on the
                            // reader, or a null card list, cards stays empty and the key is still
                            // written.
                            if ((telecomIdentifiers & 16384) == 16384) {
                                TelephonyManager telephonyManager = location.telephonyManager;
                                List<UiccCardInfo> uiccCardsInfo = telephonyManager != null ? telephonyManager.getUiccCardsInfo() : null;
                                String.valueOf(uiccCardsInfo);
                                ArrayList<UiccCardRecord> cards = new ArrayList<>();
                                if (uiccCardsInfo != null) {
                                    for (UiccCardInfo info : uiccCardsInfo) {
                                        // Each UiccCardInfo is copied field by field into a
                                        // UiccCardRecord, and its ports are copied into
                                        // UiccPortRecord entries in the order getPorts returns
                                        // them.
                                        UiccCardRecord card = new UiccCardRecord();
                                        card.cardId = info.getCardId();
                                        card.eid = info.getEid();
                                        card.iccId = info.getIccId();
                                        card.physicalSlotIndex = info.getPhysicalSlotIndex();
                                        ArrayList<UiccPortRecord> ports = new ArrayList<>();
                                        for (UiccPortInfo portInfo : info.getPorts()) {
                                            UiccPortRecord port = new UiccPortRecord();
                                            port.iccId = portInfo.getIccId();
                                            port.logicalSlotIndex = portInfo.getLogicalSlotIndex();
                                            port.portIndex = portInfo.getPortIndex();
                                            port.active = portInfo.isActive();
                                            ports.add(port);
                                        }
                                        card.ports = ports;
                                        card.slotIndex = info.getSlotIndex();
                                        card.euicc = info.isEuicc();
                                        card.multipleEnabledProfilesSupported = info.isMultipleEnabledProfilesSupported();
                                        card.removable = info.isRemovable();
                                        cards.add(card);
                                    }
                                }
                                // The card list is stored through ArrayList.toString(), so the
                                // text is the bracketed, comma-separated toString() of each
                                // UiccCardRecord, not a JSON array.
                                response.putString("uicc_cards_info", cards.toString());
                            }
                        }
                        // Both identifier transactions end here: bundleToJson turns the response
                        // Bundle into a JSON string, which is sent with the stripped request data.
                        SmfRequestHandler.sendReply(replyTo, data, SmfRequestHandler.bundleToJson(response));
                    } else {
                        // Ids of 100 and above serve usage data: 105 is usage statistics and 110
                        // is storage statistics. Any other id gets an ErrorResponse with
                        // invalid_transaction_id and code 10.
                        ComponentFactory prefsFactory = EncryptedPrefs.FACTORY;
                        if (transactionDataId != 105) {
                            if (transactionDataId != 110) {
                                ErrorResponse errorResponse = new ErrorResponse(0);
                                errorResponse.addErrorMessage("invalid_transaction_id", 10);
                                SmfRequestHandler.sendReply(replyTo, data, errorResponse.toString());
                            } else {
                                // A stored preference value of exactly "false" blocks the request
                                // with error 14 missing_app_usage_permission. Any other value,
                                // including null, lets it continue, because Intrinsics.areEqual
                                // compares null without throwing.
                                if (Intrinsics.areEqual(prefsFactory.createEncryptedPrefs(context).getString("smf", "app_usage"), "false")) {
                                    SmfRequestHandler.sendError(14, "missing_app_usage_permission", replyTo, data);
                                } else {
                                    int callingPackageUid = callingUid(message, data);
                                    String oauthToken = data.getString("smf_oauth_token");
                                    String tokenType = OAuthToken.TAG;
                                    OAuthToken token = AbstractUtils.parseTokenJson(context, oauthToken);
                                    // callingPackageName may arrive as a single String or as a
                                    // string ArrayList. An empty or null String adds nothing, and
                                    // a missing list leaves packageNames empty.
                                    Object callingPackage = data.get("callingPackageName");
                                    List<String> packageNames = new ArrayList<>();
                                    if (callingPackage instanceof String) {
                                        String packageName = data.getString("callingPackageName");
                                        if (packageName != null && packageName.length() != 0) {
                                            packageNames.add(packageName);
                                        }
                                    } else {
                                        ArrayList<String> stringArrayList = data.getStringArrayList("callingPackageName");
                                        if (stringArrayList != null) {
                                            packageNames = stringArrayList;
                                        }
                                    }
                                    // The package count picks the request type: none means
                                    // ALL_PACKAGES, one means SINGLE_PACKAGE, and two or more mean
                                    // LIST_PACKAGES. Example: ["a.b"] is SINGLE_PACKAGE and
                                    // ["a.b", "c.d"] is LIST_PACKAGES.
                                    UsageTypeOfRequest requestType = UsageTypeOfRequest.SINGLE_PACKAGE;
                                    if (packageNames.isEmpty()) {
                                        requestType = UsageTypeOfRequest.ALL_PACKAGES;
                                    } else if (packageNames.size() > 1) {
                                        requestType = UsageTypeOfRequest.LIST_PACKAGES;
                                    }
                                    data.remove("smf_uid");
                                    data.remove("smf_sdk_api_level");
                                    data.remove("smf_oauth_token");
                                    data.remove("callingPackageName");
                                    int subscriptionId = data.getInt("smf_subscription_id", -1);
                                    Integer subscription = subscriptionId == -1 ? null : data.getInt("smf_subscription_id");
                                    data.remove("smf_subscription_id");
                                    boolean hasPrivilegedScope;
                                    // Asking for every package is tested against the privileged
                                    // scope alone, with no trusted-uid bypass. If checkScope
                                    // returns true the handler returns without replying here;
                                    // otherwise it continues with hasPrivilegedScope set to true.
                                    if (UsageTypeOfRequest.ALL_PACKAGES == requestType) {
                                        if (SmfRequestHandler.checkScope(context, replyTo, data, token, "https://deviceservices.example/auth/access_package_usage_stats_priv", subscription)) {
                                            context.getPackageName();
                                            return;
                                        }
                                        hasPrivilegedScope = true;
                                    } else {
                                        // For named packages, an untrusted caller is tested
                                        // against either the normal or the privileged usage scope;
                                        // a trusted uid skips this check.
                                        if (!PackageChecks.isTrustedUid(context, callingPackageUid)
                                                && SmfRequestHandler.checkScopes(context, replyTo, data, token, java.util.Arrays.asList(new String[]{"https://deviceservices.example/auth/access_package_usage_stats", "https://deviceservices.example/auth/access_package_usage_stats_priv"}), subscription)) {
                                            context.getPackageName();
                                            return;
                                        }
                                        // hasPrivilegedScope becomes true only when a non-empty
                                        // OAuth token string was supplied and checkScope on the
                                        // privileged scope returns false. A missing or empty token
                                        // always gives false.
                                        if (oauthToken == null || oauthToken.length() == 0 || SmfRequestHandler.checkScope(context, replyTo, data, token, "https://deviceservices.example/auth/access_package_usage_stats_priv", subscription)) {
                                            hasPrivilegedScope = false;
                                        } else {
                                            hasPrivilegedScope = true;
                                        }
                                    }
                                    // When PackageChecks reports that this app lacks usage-stats
                                    // access, the reply is error 5 access_denied and no statistics
                                    // are gathered.
                                    if (!PackageChecks.hasUsageStatsAccess(context)) {
                                        SmfRequestHandler.sendError(5, "access_denied", replyTo, data);
                                    } else {
                                        List storageStats = new ArrayList<>();
                                        switch (requestType) {
                                            case ALL_PACKAGES:
                                                // For ALL_PACKAGES, the package name of every
                                                // installed application is collected and queried.
                                                // SINGLE_PACKAGE and LIST_PACKAGES pass the caller's
                                                // list as given, duplicates included.
                                                PackageManager packageManager = context.getPackageManager();
                                                ArrayList<String> installedPackages = new ArrayList<>();
                                                List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                                                int index = 0;
                                                while (index < installedApplications.size()) {
                                                    installedPackages.add(installedApplications.get(index).packageName);
                                                    index++;
                                                }
                                                storageStats = PackageChecks.queryAppStorageStats(context, installedPackages, hasPrivilegedScope);
                                                break;
                                            case LIST_PACKAGES:
                                            case SINGLE_PACKAGE:
                                                storageStats = PackageChecks.queryAppStorageStats(context, packageNames, hasPrivilegedScope);
                                                break;
                                        }

                                        if (!storageStats.isEmpty()) {
                                            Iterator iterator = storageStats.iterator();
                                            while (iterator.hasNext()) {
                                                ((PackageUsageInfo) iterator.next()).toString();
                                            }
                                        }
                                        // Each PackageUsageInfo becomes one JSON object, with the
                                        // package name under callingPackageName plus its byte
                                        // counts and status. If a put throws JSONException, that
                                        // object is not added and the loop moves on to the next
                                        // entry.
                                        JSONArray array = new JSONArray();
                                        int size = storageStats.size();
                                        for (int index = 0; index < size; index++) {
                                            try {
                                                JSONObject object = new JSONObject();
                                                object.put("callingPackageName", ((PackageUsageInfo) storageStats.get(index)).packageName);
                                                object.put("packageBytes", ((PackageUsageInfo) storageStats.get(index)).packageBytes);
                                                object.put("packageCacheBytes", ((PackageUsageInfo) storageStats.get(index)).cacheBytes);
                                                object.put("packageDataBytes", ((PackageUsageInfo) storageStats.get(index)).dataBytes);
                                                object.put("packageTotalBytes", ((PackageUsageInfo) storageStats.get(index)).totalBytes);
                                                object.put("status", ((PackageUsageInfo) storageStats.get(index)).status);
                                                array.put(object);
                                            } catch (JSONException ignored) { }
                                        }
                                        Bundle response = new Bundle();
                                        // The array is stored as a single string in the response
                                        // Bundle, which is then converted and sent like the other
                                        // replies.
                                        response.putString("usageStorageStatsList", array.toString());
                                        SmfRequestHandler.sendReply(replyTo, data, SmfRequestHandler.bundleToJson(response));
                                    }
                                }
                            }
                        } else {
                            // The same preference gate as transaction 110: a stored "false" ends
                            // the request with error 14 before any token is read.
                            if (Intrinsics.areEqual(prefsFactory.createEncryptedPrefs(context).getString("smf", "app_usage"), "false")) {
                                SmfRequestHandler.sendError(14, "missing_app_usage_permission", replyTo, data);
                                return;
                            }
                            int callingPackageUid = callingUid(message, data);
                            String oauthToken = data.getString("smf_oauth_token");
                            String tokenType = OAuthToken.TAG;
                            OAuthToken token = AbstractUtils.parseTokenJson(context, oauthToken);
                            // Unlike transaction 110, this path also reads a DAT token and the
                            // query window from the request.
                            String datToken = data.getString("smf_dat_token");
                            Object callingPackage = data.get("callingPackageName");
                            List<String> packageNames = new ArrayList<>();
                            if (callingPackage instanceof String) {
                                String packageName = data.getString("callingPackageName");
                                if (packageName != null && packageName.length() != 0) {
                                    packageNames.add(packageName);
                                }
                            } else {
                                ArrayList<String> stringArrayList = data.getStringArrayList("callingPackageName");
                                if (stringArrayList != null) {
                                    packageNames = stringArrayList;
                                }
                            }
                            // intervalType, begintime and endtime are passed straight to
                            // UsageStatsManager.queryUsageStats, so they follow that API: an
                            // interval constant and epoch milliseconds. getInt and getLong read
                            // missing values as 0.
                            int intervalType = data.getInt("intervalType");
                            long beginTime = data.getLong("begintime");
                            long endTime = data.getLong("endtime");
                            UsageTypeOfRequest requestType = UsageTypeOfRequest.SINGLE_PACKAGE;
                            if (packageNames.isEmpty()) {
                                requestType = UsageTypeOfRequest.ALL_PACKAGES;
                            } else if (packageNames.size() > 1) {
                                requestType = UsageTypeOfRequest.LIST_PACKAGES;
                            }
                            // Every request-specific key, including the DAT token and the window,
                            // is removed before data reaches the checks and the replies.
                            data.remove("smf_uid");
                            data.remove("smf_sdk_api_level");
                            data.remove("smf_oauth_token");
                            data.remove("callingPackageName");
                            data.remove("intervalType");
                            data.remove("begintime");
                            data.remove("endtime");
                            data.remove("smf_dat_token");
                            int subscriptionId = data.getInt("smf_subscription_id", -1);
                            Integer subscription = subscriptionId == -1 ? null : data.getInt("smf_subscription_id");
                            data.remove("smf_subscription_id");
                            // Starts as true but is overwritten on each path that continues past
                            // the caller checks below.
                            boolean hasPrivilegedAccess = true;
                            // For ALL_PACKAGES the handler returns without replying here only when
                            // both checkDatToken and the privileged checkScope return true. In
                            // every other combination it continues with hasPrivilegedAccess set to
                            // false.
                            if (UsageTypeOfRequest.ALL_PACKAGES == requestType) {
                                if (!SmfRequestHandler.checkDatToken(context, replyTo, data, datToken) || !SmfRequestHandler.checkScope(context, replyTo, data, token, "https://deviceservices.example/auth/access_package_usage_stats_priv", subscription)) {
                                    hasPrivilegedAccess = false;
                                } else {
                                    context.getPackageName();
                                    return;
                                }
                            } else if (PackageChecks.isTrustedUid(context, callingPackageUid)
                                    || !SmfRequestHandler.checkDatToken(context, replyTo, data, datToken)
                                    || !SmfRequestHandler.checkScopes(context, replyTo, data, token, java.util.Arrays.asList(new String[]{"https://deviceservices.example/auth/access_package_usage_stats", "https://deviceservices.example/auth/access_package_usage_stats_priv"}), subscription)) {
                                // Reached when the caller uid is trusted or either combined check
                                // returned false. Let A be "DAT token absent, empty, or
                                // checkDatToken true" and B be "OAuth token absent, empty, or
                                // privileged checkScope true". The flag is false when A and B both
                                // hold, and true otherwise. Example: no tokens gives false, while
                                // an OAuth token whose privileged checkScope returns false gives
                                // true.
                                hasPrivilegedAccess = (datToken == null || datToken.length() == 0 || SmfRequestHandler.checkDatToken(context, replyTo, data, datToken)) && (oauthToken == null || oauthToken.length() == 0 || SmfRequestHandler.checkScope(context, replyTo, data, token, "https://deviceservices.example/auth/access_package_usage_stats_priv", subscription)) ? false : true;
                                // A single named package must be installed. Without privileged
                                // access it must also come from an installer that PackageChecks
                                // accepts. Either failure replies with error code 1 under its own
                                // name.
                                if (UsageTypeOfRequest.SINGLE_PACKAGE == requestType) {
                                    String requestedPackage = !packageNames.isEmpty() ? packageNames.get(0) : null;
                                    if (!PackageChecks.isPackageInstalled(context, requestedPackage)) {
                                        SmfRequestHandler.sendError(1, "package_not_installed", replyTo, data);
                                        return;
                                    }
                                    if (!hasPrivilegedAccess && !PackageChecks.isInstalledByTrustedInstaller(context, requestedPackage)) {
                                        SmfRequestHandler.sendError(1, "calling_package_not_authorized_error", replyTo, data);
                                        return;
                                    }
                                }
                            } else {
                                // An untrusted caller for whom the DAT check and the combined
                                // scope check both returned true stops here without a reply from
                                // this method.
                                context.getPackageName();
                                return;
                            }
                            // Usage-stats access is tested only after the caller checks. Without
                            // it the reply is error 5 access_denied.
                            if (!PackageChecks.hasUsageStatsAccess(context)) {
                                SmfRequestHandler.sendError(5, "access_denied", replyTo, data);
                            } else {
                                List records = new ArrayList<>();
                                switch (requestType) {
                                    // ALL_PACKAGES copies every UsageStats entry in the window
                                    // with status 1. A null UsageStatsManager or a null or empty
                                    // result leaves the list empty.
                                    case ALL_PACKAGES: {
                                        records = new ArrayList<>();
                                        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
                                        if (usageStatsManager != null) {
                                            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(intervalType, beginTime, endTime);
                                            if (usageStatsList != null && usageStatsList.size() > 0) {
                                                int size = usageStatsList.size();
                                                for (int index = 0; index < size; index++) {
                                                    UsageStats usageStats = usageStatsList.get(index);
                                                    String packageName = usageStats.getPackageName();
                                                    records.add(new UsageStatsRecord(packageName, 1, usageStats.getLastTimeUsed(), usageStats.getTotalTimeInForeground(), usageStats.getFirstTimeStamp(), usageStats.getLastTimeStamp()));
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    // LIST_PACKAGES keeps only entries whose package is in the
                                    // request, then reports unmatched names with zeroed times.
                                    // Example: for [a, b, c] with stats only for a, a gets status
                                    // 1 (or -3 when access is not privileged and its installer is
                                    // not accepted), and b and c each get -1 if installed or -2 if
                                    // not.
                                    case LIST_PACKAGES: {
                                        records = new ArrayList<>();
                                        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
                                        if (usageStatsManager != null) {
                                            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(intervalType, beginTime, endTime);
                                            if (usageStatsList != null && usageStatsList.size() > 0) {
                                                int size = usageStatsList.size();
                                                // remainingPackages is a separate copy, so removing
                                                // matched names leaves packageNames intact for the
                                                // contains test on later entries.
                                                List<String> remainingPackages = new ArrayList<>(packageNames);
                                                for (int index = 0; index < size; index++) {
                                                    UsageStats usageStats = usageStatsList.get(index);
                                                    if (packageNames.contains(usageStats.getPackageName())) {
                                                        // Status -3: caller may not see this package's stats
                                                        if (!hasPrivilegedAccess && !PackageChecks.isInstalledByTrustedInstaller(context, usageStats.getPackageName())) {
                                                            usageStats.getPackageName();
                                                            String packageName = usageStats.getPackageName();
                                                            records.add(new UsageStatsRecord(packageName, -3, 0L, 0L, 0L, 0L));
                                                        } else {
                                                            String packageName = usageStats.getPackageName();
                                                            records.add(new UsageStatsRecord(packageName, 1, usageStats.getLastTimeUsed(), usageStats.getTotalTimeInForeground(), usageStats.getFirstTimeStamp(), usageStats.getLastTimeStamp()));
                                                        }
                                                        // Each matching entry removes one occurrence. When a
                                                        // package appears in several entries, the first
                                                        // removal takes the name and the later ones change
                                                        // nothing, but every entry still adds its own
                                                        // record.
                                                        remainingPackages.remove(usageStats.getPackageName());
                                                    }
                                                }
                                                // This leftover pass sits inside the
                                                // non-empty-result branch, so when the query returns
                                                // nothing the reply array is empty rather than
                                                // listing the names with -1 or -2.
                                                if (remainingPackages.size() > 0) {
                                                    for (String packageName : remainingPackages) {
                                                        // Status -2: not installed, -1: installed but no stats
                                                        int status = !PackageChecks.isPackageInstalled(context, packageName) ? -2 : -1;
                                                        records.add(new UsageStatsRecord(packageName, status, 0L, 0L, 0L, 0L));
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    case SINGLE_PACKAGE: {
                                        // The list holds exactly one element here, since
                                        // SINGLE_PACKAGE is chosen only for a size of one. The
                                        // installed and installer checks above have already
                                        // replied with an error where they applied.
                                        Object firstPackage = packageNames.get(0);
                                        String requestedPackage = (String) firstPackage;
                                        records = new ArrayList<>();
                                        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
                                        if (usageStatsManager != null) {
                                            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(intervalType, beginTime, endTime);
                                            if (usageStatsList != null && usageStatsList.size() > 0) {
                                                int size = usageStatsList.size();
                                                for (int index = 0; index < size; index++) {
                                                    UsageStats usageStats = usageStatsList.get(index);
                                                    // Every entry for the requested package is added
                                                    // with status 1. A package with no entries in the
                                                    // window produces an empty array, not a -1 or -2
                                                    // record.
                                                    if (Objects.equals(requestedPackage, usageStats.getPackageName())) {
                                                        String packageName = usageStats.getPackageName();
                                                        records.add(new UsageStatsRecord(packageName, 1, usageStats.getLastTimeUsed(), usageStats.getTotalTimeInForeground(), usageStats.getFirstTimeStamp(), usageStats.getLastTimeStamp()));
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }

                                if (!records.isEmpty()) {
                                    Iterator iterator = records.iterator();
                                    while (iterator.hasNext()) {
                                        ((UsageStatsRecord) iterator.next()).toString();
                                    }
                                }

                                // Each UsageStatsRecord becomes one JSON object, with its
                                // beginTime and endTime written under the request's begintime and
                                // endtime key names. An object whose put throws JSONException is
                                // left out.
                                JSONArray array = new JSONArray();
                                int size = records.size();
                                for (int index = 0; index < size; index++) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("callingPackageName", ((UsageStatsRecord) records.get(index)).packageName);
                                        object.put("lastTimeUsed", ((UsageStatsRecord) records.get(index)).lastTimeUsed);
                                        object.put("totalTimeInForeground", ((UsageStatsRecord) records.get(index)).totalTimeInForeground);
                                        object.put("begintime", ((UsageStatsRecord) records.get(index)).beginTime);
                                        object.put("endtime", ((UsageStatsRecord) records.get(index)).endTime);
                                        object.put("status", ((UsageStatsRecord) records.get(index)).status);
                                        array.put(object);
                                    } catch (JSONException ignored) { }
                                }

                                Bundle response = new Bundle();
                                // The serialized array travels as one string under usageStatsList
                                // inside the response Bundle.
                                response.putString("usageStatsList", array.toString());
                                SmfRequestHandler.sendReply(replyTo, data, SmfRequestHandler.bundleToJson(response));
                            }
                        }
                    }
                }
                // Every type-9 path has replied, or returned after a check, before reaching this
                // break.
                break;
            }
        }
    }
}
