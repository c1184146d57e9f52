package com.cyrelia.login.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cyrelia.login.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "skin37Mobile";
  public static final String BUILD_TIME = "20240301_145957";
  public static final String GIT_SHA = "cf43e3fa9";
}
