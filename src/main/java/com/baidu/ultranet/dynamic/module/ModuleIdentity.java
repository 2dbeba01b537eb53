/*
 * Identifies a dynamic module by name and signature, where identity depends only on the signature,
 * compared without regard to case.
 */
package com.baidu.ultranet.dynamic.module;

import android.text.TextUtils;

/**
 * 动态模块签名
 */
public final class ModuleIdentity {

  public ModuleIdentity(String moduleName, String moduleSignature) {
    this.name = moduleName;
    this.signature = moduleSignature;
  }

  private final String name;
  private final String signature;

  public final String getName() {
    return name;
  }

  public final String getSignature() {
    return signature;
  }

  @Override
  public final boolean equals(Object obj) {
    boolean equal = false;
    if (obj != null && obj instanceof ModuleIdentity) {
      String sign = ((ModuleIdentity) obj).signature;
      // The other object's signature must be non-empty, and a null signature on this side never
      // matches.
      if (!TextUtils.isEmpty(sign) && sign.equalsIgnoreCase(this.signature)) {
        equal = true;
      }
    }
    return equal;
  }

  @Override
  public final int hashCode() {
    int h = 0;
    if (signature != null) {
      for (int i = 0; i < signature.length(); i++) {
        // Folding each char through upper then lower case makes case-only variants hash alike,
        // e.g. "AB" and "ab" both give 31*97+98 = 3105.
        h = 31 * h + Character.toLowerCase(Character.toUpperCase(signature.charAt(i)));
      }
    }
    return h;
  }
}
