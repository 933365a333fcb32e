package app.host;

import ts43.provisioning.Ts43Provisioner;

/**
 * Holds an owner for a callback of a given kind: 26 is the Sprint voice-net dialog activity that
 * dialogs report back to, 27 is the TS.43 provisioner whose state the entitlement client sets.
 */
public final class ActivityHost {
    public final int kind;
    public final Object target;

    public ActivityHost(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Kind 27: stores the entitlement state on the provisioner and wakes its waiting thread. */
    public final void setState(int state) {
        if (kind == 27) {
            Ts43Provisioner provisioner = (Ts43Provisioner) target;
            synchronized (provisioner.lock) {
                provisioner.state = state;
                provisioner.lock.notifyAll();
            }
        }
    }
}
