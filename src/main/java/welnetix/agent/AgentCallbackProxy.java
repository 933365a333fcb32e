package welnetix.agent;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The agent's response callback as seen from this app: the agent's binder, to which
 * WelnetixAgentClient writes responses (interface token
 * "com.samsung.android.welnetix.agent.IWelnetixAgentAppServiceCallback", transaction 1).
 */
public final class AgentCallbackProxy implements IInterface {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
