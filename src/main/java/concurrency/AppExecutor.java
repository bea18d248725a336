/*
 * Hands out two static executors. One is a single background thread for queued work; the other
 * posts each task to the main looper. Both are fields of the class, so every instance returns the
 * same objects.
 */
package concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors shared by the whole app. Every instance hands out the same single background thread,
 * so work queued from different places runs one task at a time, in the order it was queued.
 */
public class AppExecutor {
    /**
     * Static, so all AppExecutor instances share this one thread. It is never shut down, and a
     * task that runs long delays every task queued after it.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "app-executor");
        // A daemon thread does not keep the process alive once the app is done.
        thread.setDaemon(true);
        return thread;
    });

    private static final Executor MAIN_THREAD = new MainThreadExecutor();

    /**
     * The shared single-thread background executor.
     */
    public Executor getExecutor() {
        return BACKGROUND;
    }

    /**
     * Posts each task to the main looper.
     */
    public Executor mainThread() {
        return MAIN_THREAD;
    }

    private static class MainThreadExecutor implements Executor {
        /**
         * Handler.post always queues the task, even when called on the main thread, so the task
         * runs after the current message rather than inline.
         */
        @Override
        public void execute(Runnable command) {
            // The main looper is looked up on each call rather than cached.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }
}
