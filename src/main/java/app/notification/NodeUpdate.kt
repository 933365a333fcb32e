package app.notification

/** An event for one posted notification, given by its notification id. */
data class NodeUpdate(val event: NodeEvent, val id: Int)
