/*
 * Starts analytics sessions on a named Amplitude client instance, either only when the library
 * decides a new one is due, or unconditionally by reaching the client's non-public
 * startNewSession(long) method through reflection.
 */
package com.norbelix.amplitude;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

import java.lang.reflect.Method;

public class AnalyticsExtensions {

  public void StartNewSessionIfNeeded(long timeStamp, String instanceName) {
    AmplitudeClient amplitude = Amplitude.getInstance(instanceName);
    amplitude.startNewSessionIfNeeded(timeStamp);
  }

  public void StartNewSession(long timeStamp, String instanceName) {
    try {
      AmplitudeClient amplitude = Amplitude.getInstance(instanceName);

      // Any reflection failure, such as the method being absent or inaccessible, is caught and
      // printed, so the call then does nothing.
      Method method = AmplitudeClient.class.getDeclaredMethod("startNewSession", long.class);
      method.setAccessible(true);
      method.invoke(amplitude, timeStamp);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
