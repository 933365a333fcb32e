/*
 * Process-wide singleton for main-thread checks and posting. getInstance creates the instance once
 * through double-checked locking on the volatile field. postToMainThread creates its async
 * main-looper handler on first use and then posts every runnable through it.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;

import app.compat.CompatHelper;
import app.handler.DispatchExecutor;

public final class MainThread extends CompatHelper 
{
    public static volatile MainThread instance;
    public final AsyncExecutor asyncHelper = new AsyncExecutor();
    public static final DispatchExecutor workerPool = new DispatchExecutor(1);

    public final boolean isMainThread() 
    {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public final void postToMainThread(Runnable runnable) 
    {
        AsyncExecutor helper = this.asyncHelper;

        // The main-thread handler is created lazily, once
        if (helper.handler == null) 
        {
            synchronized(helper.lock) 
            {
                // The second check under the lock keeps racing callers from both creating a
                // handler; the volatile field makes the write visible to threads that skip the
                // lock.
                if (helper.handler == null) 
                {
                    // An async handler's messages are not held back by synchronization barriers on
                    // the main looper.
                    helper.handler = Handler.createAsync(Looper.getMainLooper());
                }
            }
        }
        helper.handler.post(runnable);
    }

    public static MainThread getInstance() 
    {
        // The fast path returns without locking once the volatile field is set.
        if(instance != null)
        {
            return instance;
        }

        synchronized(MainThread.class) 
        {
            if(instance == null) 
            {
                instance = new MainThread();
            }
            return instance;
        }
    }
}
