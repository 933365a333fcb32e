/*
 * E911 address outcomes and link-related error statuses carried by helper requests.
 */
package e911helper;

public enum E911Status implements ActionType {
    E911_ADDRESS_UPDATED,
    E911_ADDRESS_ADDED,
    ERROR_WITH_E911_LINK,
    ERROR_WITH_LEARN_MORE_LINK,
    ERROR_WITHOUT_LINK
}
