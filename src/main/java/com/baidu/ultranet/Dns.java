/*
 * Defines host lookup. The SYSTEM default returns every address the platform resolver finds, as a
 * fixed-size list.
 */
package com.baidu.ultranet;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Resolves a host name to its addresses.
 */
public interface Dns {

    Dns SYSTEM = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // Checked first because the platform resolver treats a null host as the loopback
            // address.
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            return Arrays.asList(InetAddress.getAllByName(hostname));
        }
    };

    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
