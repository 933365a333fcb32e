/*
 * Implements E911Manager for the TMO carrier as a stateless singleton. Most methods cast the
 * generic NotificationId to MissingAddressType and delegate to NotificationUtilsKt. handleEvent
 * clears all three missing-address notifications for a slot when its SIM is absent, unknown or not
 * ready. showTmoNotification posts only when the VoWiFi menu is enabled for the slot, and picks
 * the notification's behaviour from the type's enum ordinal. It then posts under a per-slot id.
 */
package app.notify.tmo;

import app.listeners.NotificationUtilsKt;

import app.messaging.WfcUtil2;

import app.notification.Carrier;
import app.notification.E911Manager;
import app.notification.NodeEvent;
import app.notification.NodeUpdate;
import app.notification.NotificationAction;
import app.notification.NotificationHolder;
import app.notification.NotificationId;
import app.notification.SimSlot;

import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import com.sec.unifiedwfc.R;

public final class TmoNotificationNode implements E911Manager {
    public static final TmoNotificationNode INSTANCE = new TmoNotificationNode();

    /**
     * Builds an explicit intent for the unifiedwfc alert popup activity, carrying TYPE 12 and the
     * slot as PHONEID. It is wrapped through createContentIntent so it is keyed by type and slot
     * like other content intents.
     */
    public static PendingIntent createAlertIntent(Context context, MissingAddressType notificationType, int slotId) {
        Intent intent = new Intent();
        intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcCallAlertPopupActivity");
        intent.setAction("android.intent.action.MAIN");
        intent.putExtra("TYPE", 12);
        intent.putExtra("PHONEID", slotId);
        return NotificationUtilsKt.createContentIntent(context, intent, notificationType, slotId);
    }

    @Override
    public final void handleEvent(Context context, int slot, NodeEvent event) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(event, "event");
        Log.i("[UNWFC]-- TmoNotificationNode", "processing event: " + event + " for slot " + slot);
        // All three types are cancelled, whichever is showing; other events change nothing.
        if (event == NodeEvent.SIM_UNKNOWN || event == NodeEvent.SIM_ABSENT || event == NodeEvent.SIM_NOT_READY) {
            NotificationUtilsKt.cancelNotification(this, context, MissingAddressType.MISSING_ADDRESS, slot);
            NotificationUtilsKt.cancelNotification(this, context, MissingAddressType.AUTO_PREF, slot);
            NotificationUtilsKt.cancelNotification(this, context, MissingAddressType.ONE_TIME_PREF, slot);
        }
    }

    @Override
    public final int getNotificationId(NotificationId type, int slot) {
        // A NotificationId that is not a MissingAddressType throws ClassCastException here and in
        // the other casting methods.
        return NotificationUtilsKt.getNotificationId((MissingAddressType) type, slot);
    }

    @Override
    public final void cancelNotification(Context context, NotificationId type, int slot) {
        NotificationUtilsKt.cancelNotification(this, context, (MissingAddressType) type, slot);
    }

    @Override
    public final Notification.Builder buildNotification(Context context, NotificationId type, boolean showSub, int slot) {
        return NotificationUtilsKt.buildNotification(context, (MissingAddressType) type, showSub, slot);
    }

    @Override
    public final List<NotificationId> getSpec() {
        return MissingAddressType.channel;
    }

    @Override
    public final PendingIntent createNotifyReceiverIntent(Context context, int phoneId) {
        return NotificationUtilsKt.createDeleteIntent(context, phoneId);
    }

    @Override
    public final void showNotification(Context context, NotificationId type, int slot) {
        showTmoNotification(context, (MissingAddressType) type, slot);
    }

    @Override
    public final void repostNotification(Context context, int phoneId, NodeUpdate event) {
        NotificationUtilsKt.repostNotification(this, context, phoneId, event);
    }

    @Override
    public final Carrier getCarrier() {
        return Carrier.TMO;
    }

    public final void showTmoNotification(Context context, MissingAddressType type, int slot) {
        Intrinsics.checkNotNullParameter(context, "context");
        Log.i("[UNWFC]-- TmoNotificationNode", "post: " + type.name() + " for slotId: " + slot);
        if (WfcUtil2.isVoWifiMenuEnabledForSlot(context, slot)) {
            boolean showSimIcon = WfcUtil2.hasMultiActiveSubscriptions(context);
            Log.i("[UNWFC]-- TmoNotificationNode", "showNotification for slotId: " + slot + " showSimIcon: " + showSimIcon + " NotificationType: " + type.name());
            // The id depends on slot, so the same type on two slots posts two separate
            // notifications.
            int notificationId = type.getId(slot);
            Notification.Builder builder = NotificationUtilsKt.createNotificationBuilder(this, context, type, showSimIcon, slot);
            // The branch depends on declaration order in MissingAddressType, so reordering its
            // constants changes each type's behaviour. Ordinal 0 is an ongoing notification that
            // tapping does not clear. Ordinal 1 gets an OK action. Every higher ordinal gets a
            // View action that opens the alert popup.
            int ordinal = type.ordinal();
            if (ordinal == 0) {
                builder.setOngoing(true)
                        .setAutoCancel(false)
                        .setContentIntent(NotificationUtilsKt.createContentIntent(context, NotificationUtilsKt.createNewTaskLaunchIntent(context), type, slot));
            } else if (ordinal != 1) {
                String string = context.getString(R.string.notification_action_view);
                PendingIntent alertIntent = createAlertIntent(context, type, slot);
                Notification.Action action = new Notification.Action.Builder(null, string, alertIntent).build();
                Intrinsics.checkNotNullExpressionValue(action, "build(...)");
                // Ongoing yet auto-cancelling, so the notification stays until it is tapped or
                // cancelled in code.
                builder.setOngoing(true)
                        .setAutoCancel(true)
                        .addAction(action)
                        .setContentIntent(createAlertIntent(context, type, slot));
            } else {
                String string2 = context.getString(R.string.button_ok);
                NotificationAction.Companion.getClass();
                // Slot 1 maps to TMB_AUTO_PREF_2; slot 0 and any other value map to
                // TMB_AUTO_PREF_1.
                NotificationAction prefAction = slot == 1 ? NotificationAction.TMB_AUTO_PREF_2 : NotificationAction.TMB_AUTO_PREF_1;
                // The action's id goes into createDeleteIntent where createNotifyReceiverIntent
                // passes a phoneId.
                PendingIntent prefIntent = NotificationUtilsKt.createDeleteIntent(context, prefAction.id);
                Notification.Action action = new Notification.Action.Builder(null, string2, prefIntent).build();
                Intrinsics.checkNotNullExpressionValue(action, "build(...)");
                builder.setAutoCancel(true).setOngoing(false).addAction(action).setContentIntent(NotificationUtilsKt.createContentIntent(context, NotificationUtilsKt.createNewTaskLaunchIntent(context), type, slot));
            }
            // Posts under the per-slot id through the manager chosen by SimSlot.fromIndex for
            // this slot.
            NotificationHolder.Companion.getClass();
            ((NotificationHolder) NotificationUtilsKt.getNotificationManager(context, SimSlot.fromIndex(slot))).postNotification(notificationId, builder);
        }
    }
}
