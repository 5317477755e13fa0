package com.samsung.roomspeaker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.samsung.roomspeaker3";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "phone";
  public static final int VERSION_CODE = 4143;
  public static final String VERSION_NAME = "4143";
}
