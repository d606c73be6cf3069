// Stand-in for Play In-App Review (com.google.android.play:core), which no registry here serves.
package com.google.android.play.core.review;

public class ReviewInfo {
}
