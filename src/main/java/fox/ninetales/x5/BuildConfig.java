package fox.ninetales.x5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "fox.ninetales.x5";
  public static final String BUILD_TYPE = "release";
}
