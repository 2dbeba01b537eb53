/*
 * Checked exception for a failed dex set verification, thrown with or without a detail message.
 */
package com.baidu.ultranet.dynamic.dex;

/**
 * Dex集合校验失败
 *
 *
 */
public class DexVerifyException extends Exception {

  public DexVerifyException() {
    super();
  }

  public DexVerifyException(String detailMessage) {
    super(detailMessage);
  }
}
