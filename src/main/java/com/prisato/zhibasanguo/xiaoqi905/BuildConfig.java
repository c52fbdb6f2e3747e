package com.prisato.zhibasanguo.xiaoqi905;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prisato.zhibasanguo.xiaoqi905";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "1";
}
