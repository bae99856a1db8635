package com.zentelor.chancellor;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.zentelor.chancellor";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1740;

  public static final String VERSION_NAME = "1.61.88";

}
