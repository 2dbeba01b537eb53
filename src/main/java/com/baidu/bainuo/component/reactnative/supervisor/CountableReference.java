/*
 * Keeps one value alive while callers hold counted references to it, and hands it to a releaser
 * when the last one is let go. create starts the count at 1, retain adds one and release removes
 * one. Either call on a count already at zero throws NullReferenceException. The count and the
 * value are guarded by the object's own lock.
 */
package com.baidu.bainuo.component.reactnative.supervisor;

import com.baidu.bainuo.rn.ResourceReleaser;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * Reference-counted holder that hands its value to a releaser once the count drops to zero.
 */
final class CountableReference<T> {

  private T value;
  private ResourceReleaser<T> releaser;
  private int refCount;

  private CountableReference(T value, ResourceReleaser<T> releaser) {
    this.value = value;
    this.releaser = releaser;
    this.refCount = 1;
    if (ConstructorInjectFlag.FLAG) {
      UnPreverifiedStub.init();
    }
  }

  public synchronized T getValue() {
    return this.value;
  }

  public synchronized boolean hasReferences() {
    return refCount > 0;
  }

  public synchronized void retain() {
    checkReferenced();

    ++refCount;
  }

  /**
   * The value is read and nulled under the lock, so only the call that takes the count from 1 to 0
   * hands it off. The releaser itself runs outside the lock.
   */
  public void release() {
    int refCount = decrementRefCount();

    if (refCount <= 0) {
      final T value;
      synchronized (this) {
        value = this.value;
        this.value = null;
      }
      releaser.release(value);
    }
  }

  private synchronized int decrementRefCount() {
    checkReferenced();
    boolean referenced = true;
    if (!(refCount > 0))
      referenced = false;

    if (!referenced) {
      throw new IllegalArgumentException();
    }

    return --refCount;
  }

  private boolean checkReferenced() {
    if (!hasReferences()) {
      throw new NullReferenceException();
    }
    return true;
  }

  public static <T> CountableReference<T> create(
      T object, ResourceReleaser<T> releaser) {
    return new CountableReference<>(object, releaser);
  }

  public static class NullReferenceException extends RuntimeException {

    public NullReferenceException() {
      super("Null shared reference");
      if (ConstructorInjectFlag.FLAG) {
        UnPreverifiedStub.init();
      }
    }
  }
}
