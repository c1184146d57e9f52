package com.cyrelia.iap;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "skin37Mobile";
  public static final String LIBRARY_PACKAGE_NAME = "com.cyrelia.iap";
  /**
   * 当前编译的头哈希值
   */
  public static final String GIT_SHA = "cf43e3fa9";
  /**
   * 编译时的时间(格式: yyyyMMdd_HHmmss，如: 20210101_120000)
   */
  public static final String BUILD_TIME = "20240301_145957";
}
