/*
 * Holds fixed build settings: debug flag, library package, build type, channel, version code and
 * name, and a signing salt.
 */
package com.sobot.config;

/*
 * Build configuration constants.
 */
public final class AppConfig {
  /**
   * Compile-time constants are inlined into classes that read them, so changing one needs those
   * classes recompiled.
   */
  public static final boolean DEBUG_MODE = false;

  public static final String LIBRARY_PACKAGE = "com.sobot.library";

  public static final String BUILD_TYPE = "release";

  public static final String CHANNEL_NAME = "";

  public static final int VERSION_CODE = 312;

  public static final String VERSION_NAME = "3.3.3";

  public static final String SIGN_SALT = "*&^%$#@!";
}
