// Stand-in for Play Core's ReviewManagerFactory (com.google.android.play.core.review): makes the
// in-app review manager for an app's context.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager(context);
    }
}
