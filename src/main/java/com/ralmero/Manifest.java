/*
 * Holds the name of the app's custom SENDMAIL permission as a constant.
 */
package com.ralmero;

public final class Manifest {
  public static final class permission {
    public static final String SENDMAIL = "oem.permission.SENDMAIL";
  }
}
