/*
 * Maps each protocol to its ALPN identifier. get returns the constant whose identifier equals the
 * string exactly and throws IOException for any other string, including null. toString returns the
 * identifier.
 */
package com.baidu.ultranet;

import java.io.IOException;

/**
 * The protocol a response came over, named as in ALPN.
 */
public enum Protocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    SPDY_3("spdy/3.1"),
    HTTP_2("h2");

    private final String protocol;

    Protocol(String protocol) {
        this.protocol = protocol;
    }

    public static Protocol get(String protocol) throws IOException {
        for (Protocol p : values()) {
            if (p.protocol.equals(protocol)) {
                return p;
            }
        }
        throw new IOException("Unexpected protocol: " + protocol);
    }

    @Override
    public String toString() {
        return protocol;
    }
}
