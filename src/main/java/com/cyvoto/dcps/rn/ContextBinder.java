/*
 * Keeps two registries: ReactRootViews keyed by integer view tag, and named objects split into a
 * permanent map and an ordinary map. Binding a name into one map removes it from the other, so
 * each name lives in at most one map, and lookups check the permanent map first.
 * unbindWithoutPermanent clears the root views and the ordinary objects but keeps the permanent
 * ones.
 */
package com.cyvoto.dcps.rn;

import android.text.TextUtils;
import android.util.SparseArray;

import com.facebook.react.ReactRootView;

import java.util.HashMap;

public class ContextBinder {

  private SparseArray<ReactRootView> reactRootViewByViewTag = new SparseArray<ReactRootView>();
  // 此处绑定的对象不会被unbindWithoutPermanent()清除
  private HashMap<String, Object> bindObjectsPermanent = new HashMap<String, Object>();
  private HashMap<String, Object> bindObjects = new HashMap<String, Object>();

  public void bindReactRootView(int viewTag, ReactRootView reactRootView) {
    reactRootViewByViewTag.put(viewTag, reactRootView);
  }

  public void unbindReactRootView(int viewTag) {
    reactRootViewByViewTag.remove(viewTag);
  }

  public ReactRootView getBindReactRootView(int viewTag) {
    return reactRootViewByViewTag.get(viewTag);
  }

  /**
   * 绑定的对象不会被unbindWithoutPermanent()释放
   */
  public void bindObjectPermanent(String name, Object obj) {
    if (TextUtils.isEmpty(name)) {
      throw new IllegalArgumentException();
    }
    // Dropping the name from the other map means the latest bind decides whether the name survives
    // unbindWithoutPermanent.
    bindObjects.remove(name);
    bindObjectsPermanent.put(name, obj);
  }

  public void bindObject(String name, Object obj) {
    if (TextUtils.isEmpty(name)) {
      throw new IllegalArgumentException();
    }
    bindObjectsPermanent.remove(name);
    bindObjects.put(name, obj);
  }

  public void unbindObject(String name) {
    bindObjectsPermanent.remove(name);
    bindObjects.remove(name);
  }

  public Object getBindObject(String name) {
    // An empty or null name throws, as the bind methods do, while unbindObject accepts any name.
    if (TextUtils.isEmpty(name)) {
      throw new IllegalArgumentException();
    }
    Object obj = bindObjectsPermanent.get(name);
    // A permanent entry whose value is null falls through to the ordinary map. That map no longer
    // holds the name, so the result is null.
    if (null != obj) {
      return obj;
    }
    return bindObjects.get(name);
  }

  public void unbind(int viewTag) {
    unbindReactRootView(viewTag);
  }

  public void unbindWithoutPermanent() {
    reactRootViewByViewTag.clear();
    bindObjects.clear();
  }
}
