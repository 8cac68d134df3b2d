/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: a value that arrives
 * later. Work on it runs on a worker thread; whenAvailable calls back on the main thread, with
 * null when the value could not be had. One worker runs the work in the order it was asked for, so
 * a picture is saved before its decoded copy is handed on. */
package io.fotoapparat.result;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PendingResult<T> {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "fotoapparat-result");
        thread.setDaemon(true);
        return thread;
    });

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean done;
    private T value;

    public PendingResult() {
    }

    /** Sets the value (null for a failure); only the first call counts. */
    public void complete(T value) {
        List<Runnable> run;
        synchronized (waiting) {
            if (done) {
                return;
            }
            done = true;
            this.value = value;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable runnable : run) {
            runnable.run();
        }
    }

    public void whenAvailable(Function1<? super T, Unit> callback) {
        whenDone(() -> new Handler(Looper.getMainLooper()).post(() -> callback.invoke(value)));
    }

    /** A result computed from this one on the worker thread; a failure gives null. */
    <R> PendingResult<R> transform(Function1<? super T, ? extends R> function) {
        PendingResult<R> result = new PendingResult<>();
        whenDone(() -> WORKER.execute(() -> {
            R transformed = null;
            try {
                if (value != null) {
                    transformed = function.invoke(value);
                }
            } catch (RuntimeException e) {
                transformed = null;
            }
            result.complete(transformed);
        }));
        return result;
    }

    private void whenDone(Runnable runnable) {
        synchronized (waiting) {
            if (!done) {
                waiting.add(runnable);
                return;
            }
        }
        runnable.run();
    }
}
