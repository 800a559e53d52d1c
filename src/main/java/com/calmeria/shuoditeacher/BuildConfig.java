package com.calmeria.shuoditeacher;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
