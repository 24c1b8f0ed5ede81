package com.norbero.iuvs2;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
