// Stand-in for the Google Play in-app review API (com.google.android.play:review): no review page is
// shown; each review flow the app launches is counted (getLaunchCount).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.atomic.AtomicInteger;

public class ReviewManager {

    private static final AtomicInteger launches = new AtomicInteger();

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launches.incrementAndGet();
        return Tasks.forResult(null);
    }

    public static int getLaunchCount() {
        return launches.get();
    }
}
