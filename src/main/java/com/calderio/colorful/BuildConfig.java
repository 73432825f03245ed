package com.calderio.colorful;

public final class BuildConfig {
  public static final String APPLICATION_ID = "wl.smartled.winunite";
  
  public static final String BUILD_TYPE = "release";
  
  public static final String CHANNEL = "winunite";
  
  public static final boolean DEBUG = false;
  
  public static final String FLAVOR = "winunite";
  
  public static final int VERSION_CODE = 4;
  
  public static final String VERSION_NAME = "5.0.3";
}
