// Stand-in for Play Core's ReviewInfo (com.google.android.play.core.review): the token of one
// review request, naming the app it was made for.
package com.google.android.play.core.review;

public class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
