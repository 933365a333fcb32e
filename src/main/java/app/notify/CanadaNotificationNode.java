/*
 * Implements E911Manager for the CANADA carrier as a stateless singleton. Most methods cast the
 * generic NotificationId to ErrorResponseBuilder and delegate to NotificationUtilsKt, passing this
 * node where the helper needs it. handleEvent clears the INVALID_ADDRESS notification for a slot
 * when its SIM is absent, unknown or not ready. showCanadaNotification posts only when the VoWiFi
 * menu is enabled for the slot. It builds a non-ongoing, auto-cancelling notification that opens a
 * new-task launch intent and posts it under a per-slot id.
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

import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import java.util.List;

public final class CanadaNotificationNode implements E911Manager {
    public static final CanadaNotificationNode INSTANCE = new CanadaNotificationNode();

    @Override
    public final void handleEvent(Context context, int slot, NodeEvent event) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(event, "event");
        // Events other than these three SIM states are ignored.
        if (event == NodeEvent.SIM_ABSENT || event == NodeEvent.SIM_UNKNOWN || event == NodeEvent.SIM_NOT_READY) {
            NotificationUtilsKt.cancelNotification(this, context, ErrorResponseBuilder.INVALID_ADDRESS, slot);
        }
    }

    @Override
    public final int getNotificationId(NotificationId type, int slot) {
        // Passing a NotificationId that is not an ErrorResponseBuilder throws ClassCastException
        // here and in the other casting methods.
        return NotificationUtilsKt.getNotificationId((ErrorResponseBuilder) type, slot);
    }

    @Override
    public final void cancelNotification(Context context, NotificationId type, int slot) {
        NotificationUtilsKt.cancelNotification(this, context, (ErrorResponseBuilder) type, slot);
    }

    @Override
    public final Notification.Builder buildNotification(Context context, NotificationId type, boolean showSub, int slot) {
        return NotificationUtilsKt.buildNotification(context, (ErrorResponseBuilder) type, showSub, slot);
    }

    @Override
    public final List<NotificationId> getSpec() {
        // The list of types this node handles is the one held in ErrorResponseBuilder.channel.
        return ErrorResponseBuilder.channel;
    }

    @Override
    public final PendingIntent createNotifyReceiverIntent(Context context, int phoneId) {
        return NotificationUtilsKt.createDeleteIntent(context, phoneId);
    }

    @Override
    public final void showNotification(Context context, NotificationId type, int slot) {
        showCanadaNotification(context, (ErrorResponseBuilder) type, slot);
    }

    @Override
    public final void repostNotification(Context context, int phoneId, NodeUpdate event) {
        NotificationUtilsKt.repostNotification(this, context, phoneId, event);
    }

    @Override
    public final Carrier getCarrier() {
        return Carrier.CANADA;
    }

    public final void showCanadaNotification(Context context, ErrorResponseBuilder notificationType, int slotId) {
        Intrinsics.checkNotNullParameter(context, "context");
        // This log is written before the enabled check, so it appears even when nothing is posted.
        Log.i("[UNWFC]-- CanadaNotificationNode", "post: " + notificationType.name() + " for slotId: " + slotId);
        // If the VoWiFi menu is disabled for the slot, the method returns without posting.
        if (WfcUtil2.isVoWifiMenuEnabledForSlot(context, slotId)) {
            // Whether the notification shows a SIM icon follows WfcUtil2's check for several
            // active subscriptions.
            boolean showSimIcon = WfcUtil2.hasMultiActiveSubscriptions(context);
            Log.i("[UNWFC]-- CanadaNotificationNode", "showNotification for slotId: " + slotId + " showSimIcon: " + showSimIcon + " NotificationType: " + notificationType.name());
            // The id depends on slotId, so each slot posts under its own id.
            int notificationId = notificationType.getId(slotId);
            Notification.Builder builder = NotificationUtilsKt.createNotificationBuilder(this, context, notificationType, showSimIcon, slotId);
            // Notification.Builder setters return the same builder, so these settings are on the
            // builder that is posted below.
            Notification.Builder builderWithIntent = builder.setOngoing(false).setAutoCancel(true).setContentIntent(NotificationUtilsKt.createContentIntent(context, NotificationUtilsKt.createNewTaskLaunchIntent(context), notificationType, slotId));
            Intrinsics.checkNotNullExpressionValue(builderWithIntent, "setContentIntent(...)");
            // Posts under the per-slot id through the manager chosen by SimSlot.fromIndex for
            // this slot.
            NotificationHolder.Companion.getClass();
            ((NotificationHolder) NotificationUtilsKt.getNotificationManager(context, SimSlot.fromIndex(slotId))).postNotification(notificationId, builder);
        }
    }
}
