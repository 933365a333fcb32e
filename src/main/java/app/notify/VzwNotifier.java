/*
 * Posts, cancels and reposts this carrier's notifications for each SIM slot, implementing
 * E911Manager by forwarding each interface call to NotificationUtilsKt helpers. Posting runs
 * through notify, which logs, checks the slot's setting, then builds, sets tap behaviour and hands
 * the result to the slot's NotificationHolder. handleEvent clears every type for a slot whose SIM
 * is absent, unknown or not ready. The class keeps no state of its own, so the shared INSTANCE
 * serves all callers.
 */
package app.notify;

import app.listeners.NotificationUtilsKt;

import app.messaging.WfcUtil2;

import app.notification.Carrier;
import app.notification.E911Manager;
import app.notification.NodeEvent;
import app.notification.NodeUpdate;
import app.notification.NotificationHolder;
import app.notification.NotificationId;
import app.notification.SimSlot;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Notification node of the AT&T entitlement (EntitlementWorker): posts the result of an
 * activation for a slot. Every NotificationId passed in is cast to NotificationType.
 */
public final class VzwNotifier implements E911Manager {
    public static final VzwNotifier INSTANCE = new VzwNotifier();

    /** Nothing is posted unless the VoWiFi menu is enabled for the slot. */
    public final void notify(Context context, NotificationType type, int slot) {
        // The log line comes before the setting check, so skipped requests are logged too.
        Log.i("[UNWFC]-- AttNotificationNode", "post: " + type.name() + " for slotId: " + slot);
        if (!WfcUtil2.isVoWifiMenuEnabledForSlot(context, slot)) {
            return;
        }
        // The SIM icon is requested only when more than one subscription is active.
        boolean showSimIcon = WfcUtil2.hasMultiActiveSubscriptions(context);
        // The builder gets this node, so per-carrier setup is done inside the helper.
        Notification.Builder builder = NotificationUtilsKt.createNotificationBuilder(this, context, type, showSimIcon, slot);
        // Dismissible and cleared on tap, which opens the app.
        builder.setOngoing(false).setAutoCancel(true).setContentIntent(NotificationUtilsKt.createContentIntent(context, NotificationUtilsKt.createNewTaskLaunchIntent(context), type, slot));
        ((NotificationHolder) NotificationUtilsKt.getNotificationManager(context, SimSlot.fromIndex(slot))).postNotification(type.getId(slot), builder);
    }

    @Override
    public final void showNotification(Context context, NotificationId type, int slot) {
        // A NotificationId that is not a NotificationType fails here with ClassCastException.
        notify(context, (NotificationType) type, slot);
    }

    @Override
    public final void handleEvent(Context context, int slot, NodeEvent event) {
        // A SIM that is gone takes its entitlement results with it.
        if (event == NodeEvent.SIM_ABSENT || event == NodeEvent.SIM_UNKNOWN || event == NodeEvent.SIM_NOT_READY) {
            // Every type is cancelled, not only ones known to be posted, since no record of posted
            // types is kept; other events do nothing.
            for (NotificationType type : NotificationType.values()) {
                NotificationUtilsKt.cancelNotification(this, context, type, slot);
            }
        }
    }

    @Override
    public final int getNotificationId(NotificationId type, int slot) {
        return NotificationUtilsKt.getNotificationId((NotificationType) type, slot);
    }

    @Override
    public final void cancelNotification(Context context, NotificationId type, int slot) {
        NotificationUtilsKt.cancelNotification(this, context, (NotificationType) type, slot);
    }

    @Override
    public final Notification.Builder buildNotification(Context context, NotificationId type, boolean showSimIcon, int slot) {
        return NotificationUtilsKt.buildNotification(context, (NotificationType) type, showSimIcon, slot);
    }

    @Override
    public final List<NotificationId> getSpec() {
        // The spec is the NotificationType channel list, so its contents come from that enum.
        return NotificationType.channel;
    }

    @Override
    public final PendingIntent createNotifyReceiverIntent(Context context, int phoneId) {
        return NotificationUtilsKt.createDeleteIntent(context, phoneId);
    }

    @Override
    public final void repostNotification(Context context, int phoneId, NodeUpdate update) {
        NotificationUtilsKt.repostNotification(this, context, phoneId, update);
    }

    @Override
    public final Carrier getCarrier() {
        // Fixed carrier, independent of slot or SIM state.
        return Carrier.ATT;
    }
}
