/*
 * Asks Google Play for an in-app review and reports the outcome to the caller through a single
 * callback. RequestReview first fetches a ReviewInfo asynchronously, then uses it with the stored
 * activity to launch the review flow. Each failure point and the final success end in exactly one
 * onReviewFlowCompleted call per request. The activity and callback are set at construction and
 * used by both nested listeners.
 */
package com.norbelix.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class InAppReview
{
    private final String LogTag = "In App Review";
    private final Activity _activity;
    private final ReviewCallback _callback;

    public interface ReviewCallback
    {
        /**
         * success is true only when the launch task succeeds; errorMessage is then null, and
         * otherwise holds a short description.
         */
        void onReviewFlowCompleted(boolean success, String errorMessage);
    }

    public InAppReview(final Activity activity, ReviewCallback callback)
    {
        _activity = activity;
        _callback = callback;
    }

    public void RequestReview()
    {
        ReviewManager manager = ReviewManagerFactory.create(this._activity);
        // The request runs asynchronously, so nothing further happens until its completion
        // listener fires.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task ->
        {
            if (task.isSuccessful())
            {
                ReviewInfo reviewInfo = task.getResult();
                // The launch needs the ReviewInfo from the first task, so it can only start inside
                // this listener.
                Task<Void> flow = manager.launchReviewFlow(_activity, reviewInfo);
                flow.addOnCompleteListener(flowTask ->
                {
                    if (flowTask.isSuccessful())
                    {
                        Log.d(LogTag, "Review flow launched successfully.");
                        this._callback.onReviewFlowCompleted(true, null);
                    }
                    else
                    {
                        Log.e(LogTag, "Failed to launch review flow.");
                        this._callback.onReviewFlowCompleted(false, "Failed to launch review flow");
                    }
                });
            }
            else
            {
                // A failed task may carry no exception, so the error code is read only when one is
                // present.
                if (task.getException() != null)
                {
                    int reviewErrorCode = ((ReviewException) task.getException()).getErrorCode();
                    Log.e(LogTag, "Failed to retrieve review info with error code: " + reviewErrorCode);
                    this._callback.onReviewFlowCompleted(false, "Failed to retrieve review info with error code: " + reviewErrorCode);
                }
                else
                {
                    Log.e(LogTag, "Failed to retrieve review info");
                    this._callback.onReviewFlowCompleted(false, "Failed to retrieve review info");
                }
            }
        });
    }
}
