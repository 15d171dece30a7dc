/*
 * Gives tasks one final entry point that submits to AsyncTask's shared pool rather than the
 * default serial executor.
 */
package com.talnefen.xmw_lib.http;

import android.os.AsyncTask;

/**
 * An AsyncTask that runs in parallel with the others: doInBackground on a pool thread,
 * onPreExecute on the calling thread, onPostExecute and onCancelled on the main looper.
 */
public abstract class AsyncTaskCompat<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> asyncExecute(Params... params) {
        // Returns this same task; as with execute, a second call on it throws.
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
