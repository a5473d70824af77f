/*
 * Holds the app's custom push message permission name as a constant.
 */
package com.lc.user.express;

@SuppressWarnings("all")
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.lc.user.express.permission.JPUSH_MESSAGE";
  }
}
