/*
 * Holds compile-time build constants for a release build: debugging off, a fixed application id
 * and flavor, version code 1, name 1.0.
 */
package app.common.config;

public final class CommonBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.lib_common_ad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cjwf";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
