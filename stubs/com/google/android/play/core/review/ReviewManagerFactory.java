// Stand-in for the Google Play in-app review API (com.google.android.play:review): no review page is
// shown; each review flow the app launches is counted (getLaunchCount).
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {

    private static final ReviewManager manager = new ReviewManager();

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return manager;
    }
}
