package app.notification

/**
 * The SIM slot a notification belongs to. Each slot keeps its own notification manager, channel and
 * database rows.
 */
enum class SimSlot(val index: Int) {
    SLOT_1(0),
    SLOT_2(1);

    companion object {
        /** Slot 0 is SLOT_1; every other index is SLOT_2, as the channels and SIM icon settings are. */
        @JvmStatic
        fun fromIndex(index: Int): SimSlot = if (index == 0) SLOT_1 else SLOT_2
    }
}
