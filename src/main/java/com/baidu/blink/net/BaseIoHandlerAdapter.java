package com.baidu.blink.net;

import org.apache.mina.core.service.IoHandlerAdapter;

/**
 * Base of the tunnel's MINA handlers: MINA's adapter, whose callbacks do nothing by default.
 */
public class BaseIoHandlerAdapter extends IoHandlerAdapter {
}
