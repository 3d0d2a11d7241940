// Stand-in for Play Core's ReviewManager (com.google.android.play.core.review): a review request
// completes with a ReviewInfo for the app, and the flow it launches completes on the activity given.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        if (context == null) {
            return Task.forException(new IllegalStateException("no context"));
        }
        return Task.forResult(new ReviewInfo(context.getPackageName()));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        if (activity == null || info == null || !info.packageName.equals(activity.getPackageName())) {
            return Task.forException(new IllegalArgumentException("no activity or review info for it"));
        }
        return Task.forResult(null);
    }
}
