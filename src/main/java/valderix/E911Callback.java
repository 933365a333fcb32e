package valderix;

public interface E911Callback {
    void handleRequest(ValdeRixRequest valdeRixRequest);

    void updateEmergencyAddress();
}
