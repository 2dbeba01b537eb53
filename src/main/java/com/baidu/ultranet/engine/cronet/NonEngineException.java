/*
 * IOException subtype, built from a message, for when no usable cronet engine exists.
 */
package com.baidu.ultranet.engine.cronet;

import java.io.IOException;

/**
 * 没有有效cronet引擎异常
 */
public class NonEngineException extends IOException {

    public NonEngineException(String s) {
        super(s);
    }
}
