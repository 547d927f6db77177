package com.weltatra.sdk.demo;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.fjniuniu.sdk.test111";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String FLAVOR = "Server83you";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0.0.0";

  public static final int screen = 1;
}
