package com.wellaria.animals.monster.master.mashup;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.wellaria.animals.monster.master.mashup";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 156;
  public static final String VERSION_NAME = "1.56";
}
