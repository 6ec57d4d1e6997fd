/*
 * Gives the SDK one shared cached thread pool for background work, which starts threads as needed
 * and reuses idle ones. It also provides a way to post a Runnable to the Android main looper.
 */
package ai.zenveno.adsdk.framework.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutorProxy {

    private static final ExecutorService workers = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        workers.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
