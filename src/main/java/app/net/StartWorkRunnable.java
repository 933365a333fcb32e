/*
 * Defers a single onWorkFinished call on the given manager for one work spec, always passing false
 * as the flag, so the call can be posted to run later.
 */
package app.net;

import app.listeners.WorkSpec;

public final class StartWorkRunnable implements Runnable {
    public final WorkerManager mPin;
    public final boolean mOrientationIsLandscape;
    public final WorkSpec mPartialAdUVId;

    public StartWorkRunnable(final WorkerManager a, final WorkSpec mPartialAdUVId) {
        this.mPin = a;
        this.mPartialAdUVId = mPartialAdUVId;
        this.mOrientationIsLandscape = false;
    }

    @Override
    public final void run() {
        this.mPin.onWorkFinished(this.mPartialAdUVId, this.mOrientationIsLandscape);
    }
}
