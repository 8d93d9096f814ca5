package com.synenix.car;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
