/*
 * IOException subtype that takes a message and also implements the NoProguard marker interface.
 */
package com.baidu.ultranet.extent.brotli;

import com.baidu.ultranet.utils.NoProguard;

import java.io.IOException;

public class UnbrotliException extends IOException implements NoProguard {

  public UnbrotliException(String message) {
    super(message);
  }

}
