/*
 * Declares callbacks for handling E911 helper requests and refreshing the emergency address.
 */
package e911helper;

public interface E911Callback {
    void handleRequest(E911HelperRequest e911HelperRequest);

    void updateEmergencyAddress();
}
