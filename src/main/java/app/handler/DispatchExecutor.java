/*
 * Runs a task directly on the caller's thread in mode 0. For any other mode, it hands the task to
 * the executor held by MainThread's async helper.
 */
package app.handler;

import app.threading.MainThread;

import java.util.concurrent.Executor;

public final class DispatchExecutor implements Executor {
    public final int mode;

    public DispatchExecutor(int i) {
        this.mode = i;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                runnable.run();
                return;
            default:
                MainThread.getInstance().asyncHelper.executor.execute(runnable);
                return;
        }
    }
}
