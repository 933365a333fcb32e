package app.notification

/**
 * Events handed to a slot's notification manager (NotificationHolder.handleEvent), which passes
 * them on to the carrier notification nodes.
 */
enum class NodeEvent {
    SIM_ICON_CHANGE,
    LOCALE_CHANGE,
    FINISH_APP,
    SIM_UNKNOWN,
    IMSI_CHANGE,
    SIM_NOT_READY,
    SIM_ABSENT,
    REMOVE_NOTIFICATION,
    CLEAR_ALL,
    REPOST_NOTIFICATION,
    TERMINATE
}
