package com.hc.flzx_v02.protocol;

import android.os.Handler;
import android.os.Looper;

import com.hc.library.util.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 异步加载类
 */
public class AsyncLoader {
    /**
     * executor is static, so every loader instance shares the pool that was created last.
     */
    private static final String TAG = AsyncLoader.class.getSimpleName();
    /**
     * 线程池
     */
    private static ExecutorService executor;
    /**
     * 作用：实现多线程,当某个任务执行完成之后,将结果通过Handler返回
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Construct the loader with the default executor cachedThreadPool
     */
    public AsyncLoader() {
        this(null);
    }

    public AsyncLoader(ExecutorService executor) {
        // Constructing any new loader shuts down the previous shared pool gracefully, letting tasks
        // from earlier loaders finish.
        if (AsyncLoader.executor != null) {
            AsyncLoader.executor.shutdown();
        }
        if (executor == null) {
            AsyncLoader.executor = Executors.newCachedThreadPool();
        } else {
            AsyncLoader.executor = executor;
        }
    }

    /**
     * Release the last executor instance
     */
    public static synchronized void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        executor = null;
    }

    /**
     * The task callback to receive the async loading state
     */
    public static abstract class TaskCallback<T> {
        /**
         * Runs on a pool thread. onSuccess and onCancelled are posted to the main looper, while
         * onInterrupted runs on whichever thread completes the future.
         */
        protected abstract T doInBackground();

        protected void onSuccess(T result) {
        }

        protected void onCancelled() {
        }

        protected void onInterrupted() {
        }
    }

    /**
     * Commit a async task to execute
     *
     * @param callback
     * @param <T>
     * @return
     */
    public <T> FutureTask<T> execute(final TaskCallback<T> callback) {
        final Callable<T> callable = new Callable<T>() {
            @Override
            public T call() throws Exception {
                // onSuccess is posted before call() returns, so it can be queued even if the
                // future is cancelled at that moment.
                return deliverResult(callback, callback.doInBackground());
            }
        };
        FutureTask<T> future = new FutureTask<T>(callable) {
            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException e) {
                    LogUtils.e(TAG, e.getMessage());
                    callback.onInterrupted();
                    notifyCancel(callback);
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    LogUtils.e(TAG, e.getMessage());
                    e.printStackTrace();
                    // A failure inside doInBackground is reported through onCancelled on the main thread.
                    notifyCancel(callback);
                } catch (CancellationException e) {
                    callback.onInterrupted();
                    notifyCancel(callback);
                    LogUtils.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        };
        // Needs a loader constructed since the last static shutdown(), which leaves executor null.
        executor.execute(future);
        return future;
    }

    /**
     * deliver the result to the ui thread , and notify addListener in the ui thread
     *
     * @param callback
     * @param result
     * @param <T>
     * @return
     */
    private <T> T deliverResult(final TaskCallback<T> callback, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
        return result;
    }

    /**
     * be notify of cancel in ui thread
     *
     * @param callback
     */
    private void notifyCancel(final TaskCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancelled();
            }
        });
    }

    /**
     * Commit a async task to execute
     *
     * @param callable
     * @param <T>
     * @return
     */
    public <T> FutureTask<T> execute(Callable<T> callable) {
        FutureTask<T> future = new FutureTask<T>(callable);
        executor.execute(future);
        return future;
    }
}
