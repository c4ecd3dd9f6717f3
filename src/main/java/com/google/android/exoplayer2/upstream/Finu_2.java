/*
 * Delegates to the given HTTP factory and returns the data source it creates.
 */
package com.google.android.exoplayer2.upstream;

public final class Finu_2 {
  public static DataSource FHD(HttpDataSource.Factory factory) {
    return factory.createDataSource();
  }
}
