/*
 * Holds one image's size data: a width/height pair, a size-range label picked from a single pixel
 * dimension, and free-form original and new size strings.
 */
package com.baidu.cyvoto.common.util;

public class ImageSizes {
  /**
   * Index 0 is the width and index 1 is the height; -1 in a slot means setRealSize has not been
   * called yet.
   */
  int[] realSize = new int[]{-1, -1};//宽x高
  String bucketSize = null;
  String originalSize = "0px";
  String newSize;

  public void setBucketSize(String bucketSize) {
    this.bucketSize = bucketSize;
  }

  /**
   * Stores the label of the first range whose bound the value stays under: 500 fails the 201 and
   * 401 tests and gets "401-600px", while 5000 passes no test and gets ">4160px".
   */
  public void computeBucketSize(int realSize) {
    String size;
    if (realSize < 201) {
      size = "<200px";
    } else if (realSize < 401) {
      size = "201-400px";
    } else if (realSize < 601) {
      size = "401-600px";
    } else if (realSize < 801) {
      size = "601-800px";
    } else if (realSize < 1025) {
      size = "801-1024px";
    } else if (realSize < 2049) {
      size = "1025-2048px";
    } else if (realSize < 3265) {
      size = "2049-3264";
    } else if (realSize < 4161) {
      size = "3265-4160";
    } else {
      size = ">4160px";
    }
    setBucketSize(size);
  }

  public void setRealSize(int width, int height) {
    this.realSize[0] = width;
    this.realSize[1] = height;
  }

  public int[] getRealSize() {
    return realSize;
  }

  public String getBucketSize() {
    return bucketSize;
  }

  public void setOriginalSize(String originalSize) {
    this.originalSize = originalSize;
  }

  public String getOriginalSize() {
    return originalSize;
  }

  public void setNewSize(String newSize) {
    this.newSize = newSize;
  }

  public String getNewSize() {
    return newSize;
  }
}
