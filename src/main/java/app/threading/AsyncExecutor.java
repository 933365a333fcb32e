/*
 * Holds a fixed pool of four threads from WorkerThreadFactory, plus a main-thread handler that
 * MainThread sets lazily under lock.
 */
package app.threading;

import android.os.Handler;

import app.compat.CompatHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncExecutor extends CompatHelper 
{
    public final Object lock = new Object();
    public volatile Handler handler;
    public final ExecutorService executor;

    public AsyncExecutor() 
    {
        this.executor = Executors.newFixedThreadPool(4, new WorkerThreadFactory());
    }
}
