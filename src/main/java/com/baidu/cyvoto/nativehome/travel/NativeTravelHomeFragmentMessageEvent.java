/*
 * A Messenger.DefaultMessageEvent whose protected constructor always passes null to the base
 * class.
 */
package com.baidu.cyvoto.nativehome.travel;

import com.baidu.cyvoto.nativehome.internal.Messenger;

public class NativeTravelHomeFragmentMessageEvent extends Messenger.DefaultMessageEvent {
    protected NativeTravelHomeFragmentMessageEvent() {
        super(null);
    }
}
