package app.notification

/** The carrier a notification node posts for; its name is stored with each posted notification. */
enum class Carrier {
    VZW,
    TMO,
    ATT,
    CANADA
}
