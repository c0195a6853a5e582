/*
 * Tests that InAppReview reports both outcomes of the review library through its callback: an
 * error code when the real factory is used, and success when the shadowed factory supplies the
 * fake manager.
 */
package com.norbelix.review;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import playstore.ShadowReviewManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class InAppReviewTest {

    private List<String> requestReview() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> outcomes = new ArrayList<>();
        // Polls the main looper up to 100 times, 50 ms apart, so about five seconds at most, and
        // stops once a callback has arrived.
        new InAppReview(activity, (success, message) -> outcomes.add(success + ", " + message)).RequestReview();
        // The review library answers on the main looper, at times after a background thread.
        for (int i = 0; i < 100 && outcomes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle runs anything still queued, and because the whole list is returned, a
        // second callback would make the assertions fail.
        shadowOf(Looper.getMainLooper()).idle();
        return outcomes;
    }

    @Test
    public void withoutThePlayStoreTheCallbackGetsTheErrorCode() throws Exception {
        assertEquals(List.of("false, Failed to retrieve review info with error code: -1"), requestReview());
    }

    @Test
    @Config(shadows = ShadowReviewManagerFactory.class, instrumentedPackages = "com.google.android.play.core.review")
    public void whenTheReviewFlowLaunchesTheCallbackGetsSuccess() throws Exception {
        // The fake flow succeeds with no message, so the callback gets true and null.
        assertEquals(List.of("true, null"), requestReview());
    }
}
