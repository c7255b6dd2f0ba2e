package com.norraria.ordergoods;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norraria.ordergoods";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Wandoujia";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.0.0";
}
