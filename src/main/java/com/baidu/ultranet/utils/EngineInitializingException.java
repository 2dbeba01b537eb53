/*
 * IOException subtype, created either bare or with a detail message string.
 */
package com.baidu.ultranet.utils;

import java.io.IOException;

public class EngineInitializingException extends IOException {

  public EngineInitializingException() {
    super();
  }

  public EngineInitializingException(String s) {
    super(s);
  }

}
