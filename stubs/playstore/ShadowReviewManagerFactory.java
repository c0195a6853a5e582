package playstore;

import android.content.Context;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Play Store app, which the review library talks to and which no host here has.
 * ReviewManagerFactory.create hands out the review library's own FakeReviewManager, whose review
 * flow succeeds. Use it with instrumentedPackages = "com.google.android.play.core.review".
 */
@Implements(ReviewManagerFactory.class)
public class ShadowReviewManagerFactory {

    @Implementation
    protected static ReviewManager create(Context context) {
        // The real create returns a manager that uses the Play Store; this one always returns
        // FakeReviewManager.
        return new FakeReviewManager(context);
    }
}
