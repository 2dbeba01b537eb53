/*
 * Subclass of BNDcpsFragment with no members of its own, so it behaves as its parent.
 */
package com.baidu.cyvoto.common.comp;

import com.baidu.bainuo.common.comp.BNDcpsFragment;

public class DebugRNDcpsFrament extends BNDcpsFragment {
}
