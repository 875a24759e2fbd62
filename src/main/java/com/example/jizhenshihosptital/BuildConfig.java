package com.example.jizhenshihosptital;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.jizhenshihosptital";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "offline";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "V1.0.0";
}
