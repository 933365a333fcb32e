/*
 * E911Manager for Carrier.VZW, exposed as the single INSTANCE. Most interface methods cast the
 * NotificationId to EmergencyServiceTypes and delegate to NotificationUtilsKt. showNotification
 * builds an ongoing, non-auto-cancel notification with a "remind me" broadcast action. The OPT_IN
 * type also gets a dismiss broadcast and a launch intent, and the other types open address
 * verification. handleEvent reacts to SIM loss by resetting the opt-in reminder and clearing the
 * no-service notification.
 */
package vzw.notify;

import app.common.log.VzwOptInUtils;

import app.listeners.NotificationUtilsKt;

import app.messaging.WfcUtil2;

import app.notification.Carrier;
import app.notification.E911Manager;
import app.notification.NodeEvent;
import app.notification.NodeUpdate;
import app.notification.NotificationHolder;
import app.notification.NotificationId;
import app.notification.SimSlot;

import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import com.sec.unifiedwfc.R;

public final class VerizonNotifier implements E911Manager {
    public static final VerizonNotifier INSTANCE = new VerizonNotifier();

    /**
     * Builds a broadcast to the app's OptInReceiver with the action "remind_me" and the type and
     * slot extras.
     */
    public static PendingIntent getRemindMePendingIntent(Context context, RemindMeType remindMeType, int i) {
        Log.d("[UNWFC]-- VerizonNotificationNode", "getRemindMeActionPendingIntent: RemindMe Type: " + remindMeType + " for slot:  " + i);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.vzw.optin.OptInReceiver"));
        intent.setAction("remind_me");
        intent.putExtra("type", remindMeType.ordinal());
        intent.putExtra("slot", i);
        // Separate request codes per reminder type, and per slot for E911
        PendingIntent broadcast = PendingIntent.getBroadcast(context, remindMeType == RemindMeType.E911_REMIND_ME ? i == 0 ? 9885 : 9886 : 9887, intent, 201326592);
        Intrinsics.checkNotNullExpressionValue(broadcast, "getBroadcast(...)");
        return broadcast;
    }

    public final void showNotification(Context context, EmergencyServiceTypes emergencyServiceTypes, int i) {
        Intrinsics.checkNotNullParameter(context, "context");
        Log.i("[UNWFC]-- VerizonNotificationNode", "post " + emergencyServiceTypes.name() + " for slotId: " + i);
        // No notification is posted for a slot whose VoWiFi menu is disabled.
        if (!WfcUtil2.isVoWifiMenuEnabledForSlot(context, i)) {
            return;
        }
        // The result is passed to the builders as the flag for showing a SIM icon.
        boolean showSimIcon = WfcUtil2.hasMultiActiveSubscriptions(context);
        Log.i("[UNWFC]-- VerizonNotificationNode", "showNotification for slotId: " + i + " showSimIcon: " + showSimIcon + " NotificationType: " + emergencyServiceTypes.name());
        int notificationId = emergencyServiceTypes.getId(i);
        Notification.Builder builder;
        // OPT_IN needs a dismiss handler and an in-app launch target, so it takes its own path.
        if (emergencyServiceTypes == EmergencyServiceTypes.OPT_IN) {
            builder = NotificationUtilsKt.buildNotification(context, emergencyServiceTypes, showSimIcon, i);
            Notification.Action remindMeAction = new Notification.Action.Builder(null, context.getString(R.string.notification_action_remind_me), getRemindMePendingIntent(context, RemindMeType.OPT_IN_REMIND_ME, i)).build();
            Intrinsics.checkNotNullExpressionValue(remindMeAction, "build(...)");
            Log.d("[UNWFC]-- VerizonNotificationNode", "getDismissActionPendingIntent: " + i);
            Intent dismissIntent = new Intent();
            dismissIntent.setComponent(new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.vzw.optin.OptInReceiver"));
            dismissIntent.setAction("dismiss");
            // Type 1 matches the OPT_IN_REMIND_ME ordinal.
            dismissIntent.putExtra("type", 1);
            dismissIntent.putExtra("slot", i);
            // The request code 9888 is the same for every slot.
            PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, 9888, dismissIntent, 201326592);
            Intrinsics.checkNotNullExpressionValue(dismissPendingIntent, "getBroadcast(...)");
            Notification.Builder builderWithDelete = builder.setOngoing(true).setAutoCancel(false).addAction(remindMeAction).setDeleteIntent(dismissPendingIntent);
            Intent launchIntent = NotificationUtilsKt.createNewTaskLaunchIntent(context);
            launchIntent.putExtra("opt_in", true);
            launchIntent.putExtra("slot", i);
            Notification.Builder builderWithContent = builderWithDelete.setContentIntent(NotificationUtilsKt.createContentIntent(context, launchIntent, emergencyServiceTypes, i));
            Intrinsics.checkNotNullExpressionValue(builderWithContent, "setContentIntent(...)");
            builder = builderWithContent;
        } else {
            // Every type except OPT_IN gets the E911 reminder and opens the address verification
            // activity, with no delete intent.
            builder = NotificationUtilsKt.createNotificationBuilder(this, context, emergencyServiceTypes, showSimIcon, i);
            Notification.Action remindMeAction = new Notification.Action.Builder(null, context.getString(R.string.notification_action_remind_me), getRemindMePendingIntent(context, RemindMeType.E911_REMIND_ME, i)).build();
            Intrinsics.checkNotNullExpressionValue(remindMeAction, "build(...)");
            Notification.Builder builderWithAction = builder.setOngoing(true).setAutoCancel(false).addAction(remindMeAction);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.vzw.AddressVerification"));
            intent.putExtra("slot", i);
            // launch_mode 1 tells the activity it was opened from this notification.
            intent.putExtra("launch_mode", 1);
            Notification.Builder builderWithContent = builderWithAction.setContentIntent(NotificationUtilsKt.createContentIntent(context, intent, emergencyServiceTypes, i));
            Intrinsics.checkNotNullExpressionValue(builderWithContent, "setContentIntent(...)");
            builder = builderWithContent;
        }
        SimSlot.Companion.getClass();
        ((NotificationHolder) NotificationUtilsKt.getNotificationManager(context, SimSlot.fromIndex(i))).postNotification(notificationId, builder);
    }

    @Override // app.node.E911Manager
    public int getNotificationId(NotificationId notificationId, int i) {
        // Passing a NotificationId that is not an EmergencyServiceTypes throws ClassCastException;
        // the same applies to the other casting overrides.
        return NotificationUtilsKt.getNotificationId((EmergencyServiceTypes) notificationId, i);
    }

    @Override // app.node.E911Manager
    public PendingIntent createNotifyReceiverIntent(Context context, int i) {
        return NotificationUtilsKt.createDeleteIntent(context, i);
    }

    @Override // app.node.E911Manager
    public List<NotificationId> getSpec() {
        // Returns the shared list of notification types this manager handles.
        return EmergencyServiceTypes.SPEC;
    }

    @Override // app.node.E911Manager
    public Notification.Builder buildNotification(Context context, NotificationId notificationId, boolean z, int i) {
        return NotificationUtilsKt.buildNotification(context, (EmergencyServiceTypes) notificationId, z, i);
    }

    @Override // app.node.E911Manager
    public void cancelNotification(Context context, NotificationId notificationId, int i) {
        NotificationUtilsKt.cancelNotification(this, context, (EmergencyServiceTypes) notificationId, i);
    }

    @Override // app.node.E911Manager
    public Carrier getCarrier() {
        return Carrier.VZW;
    }

    @Override // app.node.E911Manager
    public void handleEvent(Context context, int i, NodeEvent nodeEvent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(nodeEvent, "event");
        Log.i("[UNWFC]-- VerizonNotificationNode", "processing event: " + nodeEvent + " for slot " + i);
        // Only these three SIM events are acted on; every other event is just logged.
        if (nodeEvent == NodeEvent.SIM_ABSENT || nodeEvent == NodeEvent.SIM_UNKNOWN || nodeEvent == NodeEvent.SIM_NOT_READY) {
            Log.i("[UNWFC]-- VzwOptIn", "clearNotificationAndReminder for slotId: " + i);
            Log.i("[UNWFC]-- VzwOptIn", "cancelRemindMeIfNeeded for slotId: " + i);
            // The reminder worker is cancelled and the state reset to 1 only when the slot is
            // waiting on a reminder.
            if (VzwOptInUtils.isInRemindMeState(context, i)) {
                Log.i("[UNWFC]-- VzwOptIn", "canceling RemindMe and resetting state to show initial for slotId: " + i);
                VzwOptInUtils.cancelRemindMeWorker(i);
                VzwOptInUtils.setVzwOptInState(1, i, context);
            }
            Log.i("[UNWFC]-- VzwOptIn", "refreshOptInNotification for phoneId: " + i);
            // Runs on every handled event and re-reads the state, so it sees any reset made just
            // above.
            VzwOptInUtils.updateOptInNotification(context, VzwOptInUtils.findOptInStateCode(VzwOptInUtils.getVzwOptInState(context, i)), i, true, "refreshOptInNotification");
            // With the SIM gone, the no-service E911 notification is cleared for that slot.
            NotificationUtilsKt.cancelNotification(this, context, EmergencyServiceTypes.E911_WFC_NO_SVC, i);
        }
    }

    @Override // app.node.E911Manager
    public void repostNotification(Context context, int i, NodeUpdate nodeUpdate) {
        NotificationUtilsKt.repostNotification(this, context, i, nodeUpdate);
    }

    @Override // app.node.E911Manager
    public void showNotification(Context context, NotificationId notificationId, int i) {
        // Dispatches to the typed overload, which holds the enabled-slot check and the building
        // logic.
        showNotification(context, (EmergencyServiceTypes) notificationId, i);
    }
}
