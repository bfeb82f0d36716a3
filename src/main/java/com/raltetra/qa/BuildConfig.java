package com.raltetra.qa;

public final class BuildConfig {
  // Fields from default config.
  public static final String APPLICATION_ID = "com.callnroam";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "3.1.0";
}
