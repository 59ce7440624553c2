// Stand-in for the Google Play in-app review API (com.google.android.play:review): no review page is
// shown; each review flow the app launches is counted (getLaunchCount).
package com.google.android.play.core.review;

public class ReviewInfo {

    ReviewInfo() {
    }
}
