package com.ralmero;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
