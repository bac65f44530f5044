/*
 * Receives a result object, casts it to MediaResult and runs a ResultTask with it and this
 * callback on a new background thread; the stored activity is what that task can reach.
 */
package com.brirodor.videocompressor.activity;

import be.MediaResult;

import ce.ResultBase;

import j1.ResultTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ResultCallback extends ResultBase {
    public final VideoDetailsActivity activity;

    public ResultCallback(VideoDetailsActivity videoDetailsActivity) {
        this.activity = videoDetailsActivity;
    }

    @Override
    public final void onResult(Object obj) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new ResultTask(this, (MediaResult) obj, 1));
        // Each result gets its own executor, and shutdown lets the one queued task finish before
        // the thread ends.
        executor.shutdown();
    }
}
