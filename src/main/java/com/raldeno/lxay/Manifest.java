/*
 * Declares the app-specific JPUSH_MESSAGE permission name as a constant.
 */
package com.raldeno.lxay;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.raldeno.lxay.permission.JPUSH_MESSAGE";
  }
}
