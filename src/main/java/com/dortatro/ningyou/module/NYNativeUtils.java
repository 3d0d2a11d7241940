package com.dortatro.ningyou.module;

import android.app.Activity;

import com.dortatro.ningyou.callback.NYBooleanResultCB;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Locale;

public class NYNativeUtils {
    /**
     * The device's language code, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Runs the Play in-app review flow on the SDK's Activity; cb gets true when the flow completed,
     * false when the request or the flow failed.
     */
    public static void requestReview(final NYBooleanResultCB cb) {
        final Activity activity = (Activity) NYAppConfig.getContext();
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (!request.isSuccessful()) {
                NYLogHelper.printE("requestReviewFlow fail: " + request.getException());
                cb.OnResult(false);
                return;
            }
            manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(flow -> {
                NYLogHelper.printI("launchReviewFlow done: " + flow.isSuccessful());
                cb.OnResult(flow.isSuccessful());
            });
        });
    }
}
