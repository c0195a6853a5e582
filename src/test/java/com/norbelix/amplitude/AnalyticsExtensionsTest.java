/*
 * Checks that AnalyticsExtensions acts on the Amplitude client registered under the instance name
 * it is given, once that client's worker looper has run its setup.
 */
package com.norbelix.amplitude;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsExtensionsTest {

    @Test
    public void sessionsStartInTheClientOfTheGivenInstanceName() throws Exception {
        AmplitudeClient client = Amplitude.getInstance("game").initialize(RuntimeEnvironment.getApplication(), "test-key");
        // The client initialises on its own worker thread; the host calls in only after that.
        Field logThread = AmplitudeClient.class.getDeclaredField("logThread");
        logThread.setAccessible(true);
        shadowOf(((HandlerThread) logThread.get(client)).getLooper()).idle();
        AnalyticsExtensions extensions = new AnalyticsExtensions();

        // The first call starts a session with id 1,000,000; 1,001,000 is only 1,000 later, so
        // StartNewSessionIfNeeded keeps that session, while StartNewSession replaces it and the id
        // becomes 1,002,000.
        extensions.StartNewSessionIfNeeded(1_000_000L, "game");
        assertEquals(1_000_000L, client.getSessionId());
        extensions.StartNewSessionIfNeeded(1_001_000L, "game");
        assertEquals(1_000_000L, client.getSessionId());

        extensions.StartNewSession(1_002_000L, "game");
        assertEquals(1_002_000L, client.getSessionId());
    }
}
