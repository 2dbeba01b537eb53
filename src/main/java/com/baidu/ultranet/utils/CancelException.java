/*
 * IOException subtype with both a no-argument constructor and a message constructor.
 */
package com.baidu.ultranet.utils;

import java.io.IOException;

public class CancelException extends IOException{
  public CancelException() {
    super();
  }

  public CancelException(String s) {
    super(s);
  }
}
