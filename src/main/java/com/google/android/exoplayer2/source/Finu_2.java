/*
 * Groups static methods that take a media source event listener with window, period and load
 * details, and ignore every argument, so the listener is never called.
 */
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;

import java.io.IOException;

/** No-op callbacks for {@link MediaSourceEventListener}. */
public final class Finu_2 {
  /**
   * This is the only method whose period id lacks the Nullable mark, but the value is still
   * unused.
   */
  public static void ECcH(
      MediaSourceEventListener listener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
      MediaLoadData mediaLoadData) {}

  /**
   * Takes media load data without load event info, and nothing is read or passed on.
   */
  public static void FHD(
      MediaSourceEventListener listener,
      int windowIndex,
      @Nullable MediaSource.MediaPeriodId mediaPeriodId,
      MediaLoadData mediaLoadData) {}

  /**
   * The IO error and the cancel flag are accepted but not thrown, logged or passed on.
   */
  public static void N(
      MediaSourceEventListener listener,
      int windowIndex,
      @Nullable MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData,
      IOException error,
      boolean wasCanceled) {}

  public static void Um(
      MediaSourceEventListener listener,
      int windowIndex,
      @Nullable MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData) {}

  public static void gRR(
      MediaSourceEventListener listener, int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

  public static void xYJu(
      MediaSourceEventListener listener,
      int windowIndex,
      @Nullable MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData) {}
}
