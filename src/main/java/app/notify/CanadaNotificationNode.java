package app.notify;

import app.listeners.NotificationUtilsKt;

import app.messaging.WfcUtil2;

import app.notification.Carrier;
import app.notification.E911Manager;
import app.notification.NodeEvent;
import app.notification.NodeUpdate;
import app.notification.NotificationHolder;
import app.notification.NotificationId;

import app.notifier.Notifier;

import app.slot.EnumHelper;

import L2.j_2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

/**
 * Singleton node for Carrier.CANADA. Every NotificationId passed in is cast to
 * ErrorResponseBuilder, so any other type throws ClassCastException.
 */
public final class CanadaNotificationNode implements E911Manager {
    public static final CanadaNotificationNode INSTANCE = new CanadaNotificationNode();

    @Override
    public final void onSimStateChanged(Context context, int slot, NodeEvent event) {
        j_2.e(context, "context");
        j_2.e(event, "event");
        // Only INVALID_ADDRESS is cancelled for the slot, and only for these three SIM events. All
        // other events are ignored.
        if (event == NodeEvent.SIM_ABSENT || event == NodeEvent.SIM_UNKNOWN || event == NodeEvent.SIM_NOT_READY) {
            NotificationUtilsKt.cancelNotification(this, context, ErrorResponseBuilder.INVALID_ADDRESS, slot);
        }
    }

    @Override
    public final int getNotificationId(NotificationId type, int slot) {
        return NotificationUtilsKt.getNotificationId((ErrorResponseBuilder) type, slot);
    }

    @Override
    public final void dismissNotification(Context context, NotificationId type, int slot) {
        NotificationUtilsKt.cancelNotification(this, context, (ErrorResponseBuilder) type, slot);
    }

    @Override
    public final Notification.Builder createBuilder(Context context, NotificationId type, boolean showSub, int slot) {
        return NotificationUtilsKt.createBuilder(context, (ErrorResponseBuilder) type, showSub, slot);
    }

    @Override
    public final E2.a_2 getChannel() {
        return ErrorResponseBuilder.channel;
    }

    @Override
    public final PendingIntent createPendingIntent(Context context, int phoneId) {
        return NotificationUtilsKt.createPendingIntent(context, phoneId);
    }

    @Override
    public final void postNotification(Context context, NotificationId type, int slot) {
        showCanadaNotification(context, (ErrorResponseBuilder) type, slot);
    }

    @Override
    public final void onNotificationEvent(Context context, int phoneId, NodeUpdate event) {
        NotificationUtilsKt.handleEvent(this, context, phoneId, event);
    }

    @Override
    public final Carrier getNodeType() {
        return Carrier.CANADA;
    }

    /**
     * Nothing is posted unless the VoWiFi menu is enabled for slotId, though the first log line is
     * still written.
     */
    public final void showCanadaNotification(Context context, ErrorResponseBuilder notificationType, int slotId) {
        j_2.e(context, "context");
        Log.i("[UNWFC]-- CanadaNotificationNode", "post: " + notificationType.name() + " for slotId: " + slotId);
        if (WfcUtil2.isVoWifiMenuEnabledForSlot(context, slotId)) {
            boolean showSimIcon = WfcUtil2.hasMultiActiveSubscriptions(context);
            Log.i("[UNWFC]-- CanadaNotificationNode", "showNotification for slotId: " + slotId + " showSimIcon: " + showSimIcon + " NotificationType: " + notificationType.name());
            // ErrorResponseBuilder must also implement SlotIdProvider or this cast throws. The id
            // depends on slotId, so each slot posts under its own id.
            int notificationId = ((SlotIdProvider) notificationType).idForSlot(slotId);
            Notification.Builder builder = NotificationUtilsKt.createNodeBuilder(this, context, notificationType, showSimIcon, slotId);
            // Dismissible and cleared on tap. The setters change the same builder, which is the
            // one posted below.
            Notification.Builder builderWithIntent = builder.setOngoing(false).setAutoCancel(true).setContentIntent(NotificationUtilsKt.createContentIntent(context, NotificationUtilsKt.createLaunchIntent(context), notificationType, slotId));
            j_2.d(builderWithIntent, "setContentIntent(...)");
            // Posts under the per-slot id through the notifier chosen by EnumHelper.forSlot for
            // this slot.
            NotificationHolder.Companion.getClass();
            ((Notifier) NotificationUtilsKt.getNotifier(context, EnumHelper.forSlot(slotId))).postNotification(notificationId, builder);
        }
    }
}
