package com.velbevio.commonbusiness;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.velbevio.commonbusiness";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String VELBEVIO_URL = "http://esapp.vendor.example/";
  public static final String ENTERPRISE = "http://govapp.vendor.example/";
  public static final String ZYJ = "http://es.app.vendor.example/";
}
