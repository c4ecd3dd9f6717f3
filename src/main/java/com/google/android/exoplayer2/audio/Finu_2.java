/*
 * Holds static methods that take an audio sink listener and extra values and do nothing with any
 * of them.
 */
package com.google.android.exoplayer2.audio;

/** No-op callbacks for {@link AudioSink.Listener}. */
public final class Finu_2 {
  public static void FHD(AudioSink.Listener listener) {}

  public static void N(AudioSink.Listener listener) {}

  public static void Um(AudioSink.Listener listener) {}

  public static void gRR(AudioSink.Listener listener, long maxBufferSizeMs) {}

  /**
   * The exception is not rethrown or logged.
   */
  public static void xYJu(AudioSink.Listener listener, Exception e) {}
}
