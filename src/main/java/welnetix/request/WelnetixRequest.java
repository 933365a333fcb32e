package welnetix.request;

/**
 * A command from the agent as WelnetixAgentClient.handleCommand takes it: its sequence number (0 is
 * test mode, -1 has no listener) and the listener that the result goes to.
 */
public final class WelnetixRequest {
    public final int seqNo;
    public final Object listener;

    public WelnetixRequest(int seqNo, Object listener) {
        this.seqNo = seqNo;
        this.listener = listener;
    }
}
