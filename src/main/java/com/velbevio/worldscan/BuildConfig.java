package com.velbevio.worldscan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.velbevio.worldscan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "2.1.0";
  // Field from build type: release
  public static final String VELBEVIO_URL = "http://app-main.example/";
  // Field from build type: release
  public static final String ENTERPRISE = "http://app-enterprise.example/";
  // Field from build type: release
  public static final String ZYJ = "http://app-account.example/";
}
