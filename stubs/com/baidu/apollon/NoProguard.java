/* Stand-in for the wallet SDK base's marker (com.baidu.apollon, not served): types kept by name. */
package com.baidu.apollon;

public interface NoProguard {
}
