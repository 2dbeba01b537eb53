/*
 * Queue state for a chat: the position in line and whether a connection was made, linked to the
 * client that fetched it.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;

/**
 * 排队信息
 * 
 */
public class QueueResult extends ApiResponse {

    final QueueClient owner;

    public int position;

    public boolean connected;

    public QueueResult(QueueClient owner) {
        this.owner = owner;
    }

}
