/*
 * Declares the app's custom message permission name as a constant.
 */
package com.valbelor.com;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dravibex.pihu.permission.JPUSH_MESSAGE";
  }
}
