// Stand-in for Play In-App Review (com.google.android.play:core), which no registry here serves.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

/** Requesting the flow always succeeds; launching it logs and completes, as the real one shows no result. */
public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "review flow launched");
        return new Task<>(null);
    }
}
