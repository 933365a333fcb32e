/*
 * Builds and posts the app's Wi-Fi calling notifications through one lazily created instance, and
 * copies per-phone menu flags from system settings into the shared WfcRepository menu values.
 * getInstance has to run first: it stores the Context the other methods read and registers the
 * notification channel that showNotification's builder names. Both showNotification and
 * cancelNotification go through getNotificationManager, which caches the system service.
 * showNotification maps a notification id and type to a title, text and intent, then opens the
 * intent through a task stack or sends it as a broadcast.
 */
package app.listeners;

import app.wfc.util.ConfigStore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import app.messaging.WfcMenuValues;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;

import kotlin.jvm.internal.Intrinsics;
import app.wfc.prefs.WfcLaunchIntent;
import app.wfc.prefs.WfcPrefsStore;
import com.sec.unifiedwfc.R;

/**
 * The app's legacy single notifications (getInstance, showNotification, cancelNotification) and
 * the WFC menu flags the application refreshes (refreshMenuValues).
 */
public final class WfcManager {

    /**
     * Set once by the first getInstance call and returned by all later ones; null until then.
     */
    public static WfcManager mInstance;
    /**
     * Cached NotificationManager, filled on the first getNotificationManager call.
     */
    public Object first;
    /**
     * Context given to getInstance; getNotificationManager and showNotification cast it back to
     * Context.
     */
    public Object second;
    /**
     * Same Context as second, read by refreshMenuValues.
     */
    public Context context;
    public Object setupWizardObserver;

    public WfcManager() {
    }

    /**
     * Only the first call's context is kept; later calls ignore their argument. The channel is
     * created before the instance is published, so any notification built later finds its channel.
     */
    public static WfcManager getInstance(Context context) {
        if (mInstance == null) {
            WfcManager manager = new WfcManager();
            manager.second = context;
            manager.context = context;

            NotificationChannel wfcNotificationChannel = new NotificationChannel("com.vendor.carrier.wfc.mainchannel", "CALLINGPLUS CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
            manager.getNotificationManager().createNotificationChannel(wfcNotificationChannel);
            mInstance = manager;
        }
        return mInstance;
    }

    /**
     * Example: phoneId 1 with key "wfc_call_menu" reads the system setting "wfc_call_menu2".
     */
    public static boolean isEnabled(int phoneId, Context context, String key) {
        // Settings keys are numbered from 1, so phone 0 reads key + "1"; only a stored value of
        // exactly 1 counts, and a missing key reads as 0.
        String phoneId1 = Integer.toString(phoneId + 1);
        return 1 == Settings.System.getInt(context.getContentResolver(), key + phoneId1, 0);
    }

    /**
     * Type 0 clears both id 1 (Wi-Fi calling) and id 3 (location off); any other value is used
     * directly as the notification id, so 6 removes the setup notification posted under id 6.
     */
    public void cancelNotification(int type) {
        if (type == 0) {
            getNotificationManager().cancel(1);
            getNotificationManager().cancel(3);
        } else {
            getNotificationManager().cancel(type);
        }
        Log.i("[UNWFC]-- Noti", "cancelled notification type: " + type);
    }

    public void refreshMenuValues() {
        Log.i("[UNWFC]-- ", "WfcEpdgMgr refreshMenuValues");
        // Without repository settings there are no arrays to fill, so the refresh is skipped.
        if (WfcRepository.instance.settings == null) {
            Log.w("[UNWFC]-- ", "refresh menu without application");
            return;
        }
        // Each phone index writes slot i of the four arrays, so they need at least as many entries
        // as the phone count.
        for (int i = 0; i < WfcUtil2.getPhoneCount2(this.context); i++) {
            WfcMenuValues menu = WfcRepository.instance.settings;

            boolean wfcQuickMenu = isEnabled(i, this.context, "wfc_quicksetting_menu");
            boolean wfcMenu = isEnabled(i, this.context, "wfc_setting_menu");
            boolean wfcCallMenu = isEnabled(i, this.context, "wfc_call_menu");
            // SIM mobility comes from ConfigStore with a default of false rather than from
            // Settings.System.
            boolean simMobilityEnabled = ConfigStore.getBoolean(i, this.context, "sim_mobility_status", false);

            // Locking the menu object means a reader that also locks it sees all four flags of a
            // phone updated together.
            synchronized (menu) {
                menu.quickSettings[i] = wfcQuickMenu;
                menu.settings[i] = wfcMenu;
                menu.callSettings[i] = wfcCallMenu;
                menu.simMobility[i] = simMobilityEnabled;

                Log.i("[UNWFC]-- ", "PhoneId: " + i + " WFC MENU -- QS: " + menu.quickSettings[i] + " Settings : " + menu.settings[i]
                        + " Call Settings : " + menu.callSettings[i] + " Sim Mobility : " + menu.simMobility[i]);
            }
        }
    }

    public void showNotification(int notiId, int type) {
        Context context = (Context) this.second;
        // With Wi-Fi calling off, id 1 with any type but 1 and id 3 are suppressed; ids 4, 6 and 7
        // still pass. Id 1 with type 1 also passes here but has no branch below, so it posts
        // nothing.
        if (!WfcPrefsStore.getInstance(context.getApplicationContext()).isWifiCallEnabled() && (notiId != 1 ? notiId == 3 : type != 1)) {
            Log.i("[UNWFC]-- Noti", "Should not show notification");
            return;
        }
        String title = context.getResources().getString(R.string.wifi_calling);
        String text = null;
        Intent activityIntent = null;
        WfcLaunchIntent action = null;
        WfcLaunchIntent actionIntent = null;
        // non-zero: open the intent through a task stack, zero: send it as a broadcast
        int flags = 1;
        int showActions = 0;
        // Ids 1 and 3 set this to 0; ids 4, 6 and 7 keep -1.
        int requestCode = -1;
        int actionIcon = R.drawable.ic_wfc_notification;

        if (notiId == 1) {
            requestCode = 0;
            if (type == 2) {
                // Type 2 is the only case sent as a broadcast rather than opened as an activity.
                activityIntent = new Intent("com.oem.smartwifisupport.WFC_USER_RETRY");
                text = context.getResources().getString(R.string.wfc_retry_notification_text);
                flags = 0;
            } else if (type == 3) {
                activityIntent = new Intent(new Intent("android.settings.WIFI_SETTINGS"));
                text = context.getResources().getString(R.string.wfc_connect_wifi_notification_text);
            } else if (type == 4) {
                activityIntent = new Intent("com.vendor.unifiedwfc.carrier.commerical.ui.WfcSettings");
                activityIntent.putExtra("barred_country_extra", "barred_country_extra");
                text = context.getResources().getString(R.string.wfc_barred_country_notification_text);
            } else if (type == 5) {
                activityIntent = new Intent("com.vendor.unifiedwfc.carrier.commerical.ui.WfcSettings");
                // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000).
                activityIntent.setFlags(268435456);
                text = context.getResources().getString(R.string.wfc_open_settings_notification_text);
            } else {
                Log.i("[UNWFC]-- Noti", "Unknown notification type: " + type);
            }
        } else if (notiId == 3) {
            activityIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            title = context.getResources().getString(R.string.location_off_notification_title);
            text = context.getResources().getString(R.string.location_off_notification_text);
            Intent locationIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            String turnOnLabel = context.getResources().getString(R.string.location_turn_on_action);
            // The true flag makes the action loop below wrap this intent with getActivity.
            action = new WfcLaunchIntent(locationIntent, turnOnLabel, true);
            showActions = 1;
            requestCode = 0;
        } else if (notiId == 4) {
            activityIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            activityIntent.putExtra("fragment", "GPS_Dialog");
            text = context.getResources().getString(R.string.location_required_message);
        } else if (notiId == 6) {
            activityIntent = new Intent("android.settings.SETTINGS");
            title = context.getResources().getString(R.string.wfc_setup_notification_title);
            text = context.getResources().getString(R.string.wfc_setup_notification_text);
            String doNotShowLabel = context.getResources().getString(R.string.notification_action_do_not_show_again);
            Intent doNotShow = new Intent("com.sec.sprint.wfc.NOTIFICATION_HANDLER_DO_NOT_SHOW_AGAIN");
            // Limiting the broadcast to this package keeps other apps from receiving the button
            // press.
            doNotShow.setPackage("com.sec.unifiedwfc");
            // False here and for skip, so both buttons are sent as broadcasts.
            action = new WfcLaunchIntent(doNotShow, doNotShowLabel, false);
            String skipLabel = context.getResources().getString(R.string.notification_action_skip);
            Intent skip = new Intent("com.sec.sprint.wfc.NOTIFICATION_HANDLER_SKIP");
            skip.setPackage("com.sec.unifiedwfc");
            actionIntent = new WfcLaunchIntent(skip, skipLabel, false);
            // Both buttons of the setup notification use a transparent icon.
            actionIcon = android.R.color.transparent;
            showActions = 1;
        } else if (notiId == 7) {
            if (type == 7) {
                title = context.getResources().getString(R.string.wfc_check_settings_notification_title);
                text = context.getResources().getString(R.string.wfc_check_settings_notification_text);
                activityIntent = new Intent("com.vendor.unifiedwfc.carrier.commerical.ui.WfcSettings");
                activityIntent.setFlags(268435456);
            } else if (type == 8) {
                title = context.getResources().getString(R.string.wifi_calling);
                text = context.getResources().getString(R.string.emergency_address_update_notification_text);
                activityIntent = new Intent("com.vendor.unifiedwfc.carrier.commerical.ui.WfcSettings");
                activityIntent.setFlags(268435456);
                activityIntent.putExtra("intent_extra_key_action_notifi_smf", "launch_location_update_page");
            } else {
                Log.i("[UNWFC]-- Noti", "Unknown notification type: " + type);
            }
        } else {
            Log.i("[UNWFC]-- Noti", "Unknown notification id: " + notiId);
        }

        // An unknown id or type leaves no intent, so nothing is posted.
        if (activityIntent == null) {
            return;
        }
        // Two slots: id 3 fills only the first, id 6 fills both; null slots are skipped.
        Object[] actions = {action, actionIntent};
        Notification.Builder notificationBuilder = new Notification.Builder(context, "com.vendor.carrier.wfc.mainchannel")
                .setSmallIcon(R.drawable.ic_wfc_notification);

        // Auto-cancel removes the notification when it is tapped; it is not ongoing, so the user
        // can swipe it away.
        notificationBuilder.setContentTitle(title).setContentText(text).setOngoing(false).setAutoCancel(true).setWhen(0L);

        PendingIntent pendingIntent;
        if (flags != 0) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(activityIntent);
            boolean[] smsFlags = WfcUtil.flags;
            // 201326592 is FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE (0x0C000000), so a repost with the
            // same request code replaces the extras of the earlier PendingIntent.
            pendingIntent = stackBuilder.getPendingIntent(requestCode, 201326592);
        } else {
            boolean[] smsFlags = WfcUtil.flags;
            // 1140850688 is FLAG_ONE_SHOT | FLAG_IMMUTABLE (0x44000000), so the retry broadcast
            // can fire only once.
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, activityIntent, 1140850688);
        }

        notificationBuilder.setContentIntent(pendingIntent);
        // BigTextStyle lets a long body expand instead of being cut to one line.
        notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(text));

        // Only ids 3 and 6 set showActions, so only those notifications get buttons.
        if (showActions != 0) {
            for (int k2 = 0; k2 < 2; k2++) {
                Object sourceIntent = actions[k2];
                if (sourceIntent != null) {
                    WfcLaunchIntent launchIntent = (WfcLaunchIntent) sourceIntent;
                    Intent intent = launchIntent.intent;
                    PendingIntent actionPendingIntent;
                    if (launchIntent.requiresConfirmation) {
                        boolean[] smsFlags = WfcUtil.flags;
                        // Every action uses the same request code as the content intent.
                        actionPendingIntent = PendingIntent.getActivity(context, requestCode, intent, 201326592);
                    } else {
                        boolean[] smsFlags = WfcUtil.flags;
                        actionPendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 201326592);
                    }

                    // The button label is the action string stored in the WfcLaunchIntent.
                    notificationBuilder.addAction(actionIcon, ((WfcLaunchIntent) actions[k2]).action, actionPendingIntent);
                }
            }
        }

        Notification notification = notificationBuilder.build();
        // Posting under notiId means a later call with the same id replaces this notification, and
        // cancelNotification with that id removes it.
        getNotificationManager().notify(notiId, notification);
        Log.i("[UNWFC]-- Noti", "requested for notification [id, type]: [" + notiId + ", " + type + "]");
    }

    /**
     * second must already hold a Context, which getInstance sets.
     */
    public NotificationManager getNotificationManager() {
        if ((NotificationManager) first == null) {
            first = (NotificationManager) ((Context) second).getSystemService("notification");
        }
        return (NotificationManager) first;
    }

}
