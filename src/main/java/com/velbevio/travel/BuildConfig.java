package com.velbevio.travel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velbevio.travel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String ENTERPRISE = "http://enterprise.portal.example/";
  public static final String VELBEVIO_URL = "http://main.portal.example/";
  public static final String ZYJ = "http://zyj.portal.example/";
}
