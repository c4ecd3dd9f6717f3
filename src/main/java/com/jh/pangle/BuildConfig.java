package com.jh.pangle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cats.goods.sort.sorting.games";
  public static final String BUILD_TYPE = "release";
}
