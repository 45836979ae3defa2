package com.torratia.duel_free__aat_google;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torratia.duel_free__aat_google";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "paid_google_lite_release";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.0.2";
  // Fields from build type: release
  public static final String BUILD_FULL_VERSION = "DDAnd_v1.0.2";
  // Fields from product flavor: paid_google_lite
  public static final boolean ENABLE_AATKIT = true;
}
