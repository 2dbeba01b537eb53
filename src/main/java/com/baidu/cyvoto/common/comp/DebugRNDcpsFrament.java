package com.baidu.cyvoto.common.comp;

/**
 * Declares no members, so all behaviour comes from BNDcpsFragment.
 */
public class DebugRNDcpsFrament extends BNDcpsFragment {
}
