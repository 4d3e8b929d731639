package com.garritro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.garritro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "us_production";
  public static final int VERSION_CODE = 310100;
  public static final String VERSION_NAME = "3.10.100";
}
