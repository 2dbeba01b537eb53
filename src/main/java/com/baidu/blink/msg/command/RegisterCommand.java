/*
 * Builds the register command, which sends no body and instead carries the connection name and a
 * reconnect flag in a register packet header; isRetry reports false.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.protocol.BLinkRegitserPacketHeader;

public class RegisterCommand extends BaseCommand
{
    private byte[] mConnName = null;
    private boolean isReconnect = false;
    private BLinkPacket packet;

    public RegisterCommand(byte[] connName)
    {
        super();
        this.mConnName = connName;
    }

    @Override
    public byte[] createCommandBody()
    {
        return null;
    }

    @Override
    public boolean isRetry()
    {
        return false;
    }

    @Override
    public BLinkPacket getPacket()
    {
        // The packet is built once and cached, so setReconnect must be called before the first
        // getPacket; later changes do not reach the header.
        if (packet == null)
        {
            packet = new BLinkPacket();

            BLinkRegitserPacketHeader head = new BLinkRegitserPacketHeader();
            head.setConnName(mConnName);
            if (isReconnect)
            {
                // The flag is one byte: 1 for a reconnect, 0 otherwise.
                head.setIsReconnect(new byte[] { 1 });
            }
            else
            {
                head.setIsReconnect(new byte[1]);
            }
            packet.packetHead = head;
        }
        return packet;
    }

    public boolean isReconnect()
    {
        return isReconnect;
    }

    public void setReconnect(boolean isReconnect)
    {
        this.isReconnect = isReconnect;
    }

}
