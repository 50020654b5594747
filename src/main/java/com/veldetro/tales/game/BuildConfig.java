package com.veldetro.tales.game;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.veldetro.tales.game";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1143;
  public static final String VERSION_NAME = "1.143";
}
