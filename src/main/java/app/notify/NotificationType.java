/*
 * Lists the three AT&T entitlement notification kinds. Each has a fixed id for slot 0, another for
 * every other slot, and its title and text strings. All three share one small icon, and channel
 * exposes every kind read-only in declaration order.
 */
package app.notify;

import app.notification.NotificationId;

import com.sec.unifiedwfc.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** AT&T entitlement notifications (VzwNotifier), posted when the entitlement result arrives. */
public enum NotificationType implements NotificationId {
    ENTITLEMENT_SUCCESS(4001, 4002, R.string.notif_att_entitlement_success_title, R.string.notif_att_entitlement_success_text),
    ENTITLEMENT_PROVISIONING_FAILED(4003, 4004, R.string.notif_att_entitlement_provisioning_failed_title, R.string.notif_att_entitlement_provisioning_failed_text),
    ENTITLEMENT_ACTIVATION_FAILED(4005, 4006, R.string.notif_att_entitlement_activation_failed_title, R.string.notif_att_entitlement_activation_failed_text);

    /**
     * Java sets this static field after the constants, so values() already holds all three kinds.
     */
    public static final List<NotificationId> channel = Collections.unmodifiableList(Arrays.asList(values()));

    private final int slot1Id;
    private final int slot2Id;
    private final int titleRes;
    private final int textRes;

    NotificationType(int slot1Id, int slot2Id, int titleRes, int textRes) {
        this.slot1Id = slot1Id;
        this.slot2Id = slot2Id;
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    /** Slot 0 has the first id and every other slot the second. */
    @Override
    public int getId(int slot) {
        // Any slot but 0 gets the second id, including negative ones;
        // ENTITLEMENT_ACTIVATION_FAILED with slot 1 gives 4006.
        return slot == 0 ? slot1Id : slot2Id;
    }

    @Override
    public int getTitleRes() {
        return titleRes;
    }

    @Override
    public int getTextRes() {
        return textRes;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_wfc_notification;
    }
}
