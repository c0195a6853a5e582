package com.norbelix.amplitude;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

import java.lang.reflect.Method;

public class AnalyticsExtensions {

  public void StartNewSessionIfNeeded(long timeStamp, String apiKey) {
    AmplitudeClient amplitude = Amplitude.getInstance(apiKey);
    amplitude.startNewSessionIfNeeded(timeStamp);
  }

  /**
   * startNewSession is reached by reflection with access checks suppressed. If the method is
   * renamed or its signature changes, the exception is only printed and no new session starts.
   */
  public void StartNewSession(long timeStamp, String apiKey) {
    try {
      AmplitudeClient amplitude = Amplitude.getInstance(apiKey);

      Method method = AmplitudeClient.class.getDeclaredMethod("startNewSession", long.class);
      method.setAccessible(true);
      method.invoke(amplitude, timeStamp);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
