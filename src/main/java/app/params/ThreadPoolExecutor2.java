/*
 * Offers two static entry points: runOnThreadPool hands work to a shared cached pool of daemon
 * threads named ads-pool-1, ads-pool-2 and so on, and runOnUIThread runs work on the main thread.
 */
package app.params;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ads code's background pool (bid rounds, win/loss notices, network calls) and its way back to
 * the main thread.
 */
public final class ThreadPoolExecutor2 {
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    /**
     * A cached pool has no thread limit and reuses idle threads; daemon threads do not keep the
     * process alive.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ads-pool-" + THREAD_COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });
    private static volatile Handler mainHandler;

    private ThreadPoolExecutor2() {
    }

    public static void runOnThreadPool(Runnable runnable) {
        POOL.execute(runnable);
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        // The Handler is made lazily on the first call from another thread; it is bound to the
        // main looper, so it can be built from any thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
