// Stand-in for Play In-App Review's handle of one review flow (no Play Store here).
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
