/*
 * IOException subtype, created either bare or with a detail message.
 */
package com.baidu.ultranet.utils;

import java.io.IOException;

public class EngineException extends IOException {

  public EngineException() {
    super();
  }

  public EngineException(String s) {
    super(s);
  }

}
