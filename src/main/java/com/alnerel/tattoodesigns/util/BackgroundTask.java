/*
 * Base for short jobs. execute calls onPreExecute on the caller's thread and hands doInBackground
 * to a worker thread shared by every subclass. It then posts onPostExecute with the result to the
 * main looper.
 */
package com.alnerel.tattoodesigns.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread between onPreExecute and onPostExecute, which run on the
 * main thread. Tasks run one after another.
 */
public abstract class BackgroundTask<Params, Result> {
    /**
     * One static single-thread executor, so jobs from all tasks queue behind each other in the
     * order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        onPreExecute();
        executor.execute(() -> {
            Result result = doInBackground(params);
            mainHandler.post(() -> onPostExecute(result));
        });
    }
}
