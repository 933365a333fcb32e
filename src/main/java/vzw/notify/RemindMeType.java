/*
 * Reminder kinds; the ordinal is sent as the intent's "type" extra.
 */
package vzw.notify;

public enum RemindMeType {
    E911_REMIND_ME,
    OPT_IN_REMIND_ME
}
