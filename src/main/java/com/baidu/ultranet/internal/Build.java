package com.baidu.ultranet.internal;

/**
 * internal configs for build flavors
 */
public class Build {

  /**
   * Compile-time constants, so code guarded by these flags stays inert while they are false.
   */
  public static final boolean DEBUG = false;

  public static final boolean QA = false;

}
