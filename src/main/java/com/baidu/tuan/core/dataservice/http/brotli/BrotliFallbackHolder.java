/*
 * Holds a one-way flag: once markHasFallbackToGzip is called, canFallback returns false from then
 * on.
 */
package com.baidu.tuan.core.dataservice.http.brotli;

public class BrotliFallbackHolder {
  private boolean fellBackToGzip;

  public void markHasFallbackToGzip() {
    fellBackToGzip = true;
  }

  public boolean canFallback() {
    return !fellBackToGzip;
  }
}
