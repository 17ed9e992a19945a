package com.brarolor.review;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brarolor.review";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.6.16";
  public static final int VERSION_CODE = 20616;
}
