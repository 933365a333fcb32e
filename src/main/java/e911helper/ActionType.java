package e911helper;

/**
 * What a E911HelperRequest asks a carrier E911 helper to do: an ErrorAction from the error screen
 * or an E911Status from the address web sheet.
 */
public interface ActionType {
}
