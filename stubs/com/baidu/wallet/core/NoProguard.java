/* Stand-in for the wallet SDK's marker (com.baidu.wallet.core, not served): types kept by name. */
package com.baidu.wallet.core;

public interface NoProguard {
}
