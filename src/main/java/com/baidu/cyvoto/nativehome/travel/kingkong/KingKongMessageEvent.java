/*
 * Message event with no payload: the protected constructor always passes null to the superclass.
 */
package com.baidu.cyvoto.nativehome.travel.kingkong;

import com.baidu.cyvoto.nativehome.internal.Messenger;

public class KingKongMessageEvent extends Messenger.DefaultMessageEvent {

    protected KingKongMessageEvent() {
        super(null);
    }
}
