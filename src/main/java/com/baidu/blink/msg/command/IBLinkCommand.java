package com.baidu.blink.msg.command;

import com.baidu.blink.msg.protocol.BLinkPacket;

/**
 * A request that goes out as one packet.
 */
public interface IBLinkCommand {
    BLinkPacket getPacket();
}
