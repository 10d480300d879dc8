// Stand-in for Play's in-app review ReviewInfo (an app-store service).
package com.google.android.play.core.review;

public final class ReviewInfo {
}
