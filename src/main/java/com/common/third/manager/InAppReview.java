/*
 * Asks the Play review manager for a review flow and launches it on the activity held by
 * UserAppHelper; only a successful request leads to the launch. When that context is not an
 * Activity, it only logs and returns.
 */
package com.common.third.manager;

import android.app.Activity;
import android.content.Context;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/** Google Play's in-app review, on the current activity. */
public class InAppReview {

    public static void reviewToGooglePlay() {
        Context context = UserAppHelper.getInstance().getContext();
        if (!(context instanceof Activity)) {
            LogUtil.w("InAppReview", "no activity for the review");
            return;
        }
        Activity activity = (Activity) context;
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnSuccessListener(info -> manager.launchReviewFlow(activity, info));
    }
}
