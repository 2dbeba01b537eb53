package com.baidu.ultranet;

import java.net.Socket;

/**
 * The sockets and streams of an HTTP, HTTPS, or HTTPS+HTTP/2 connection.
 * May be used for multiple HTTP request/response exchanges.
 * Connections may be direct to the origin server or via a proxy.
 * <p/>
 * Typically instances of this class are created, connected and exercised automatically by the
 * HTTP client. Applications may use this class to monitor HTTP connections as members of a
 * {@link ConnectionPool connection pool}.
 * <p/>
 */
public interface Connection {

    /**
     * Returns the route used by this connection.
     */
    Route route();

    /**
     * Returns the socket that this connection uses, or null if the connection
     * is not currently connected.
     */
    Socket socket();

    /**
     * Returns the transport layer's handshake. This is the TLS handshake when
     * TLS is in use.
     *
     * Returns null if no handshake has yet been established for this connection.
     */
    Handshake handshake();

    /**
     * Returns the protocol negotiated by this connection.
     */
    Protocol protocol();

}
