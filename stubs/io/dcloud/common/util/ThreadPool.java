/* Stand-in for the host runtime's worker threads. */
package io.dcloud.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    private final ExecutorService workers = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "ThreadPool");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadPool self() {
        return INSTANCE;
    }

    public void addThreadTask(Runnable task) {
        workers.execute(task);
    }
}
