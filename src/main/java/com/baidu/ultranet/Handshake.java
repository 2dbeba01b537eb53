package com.baidu.ultranet;

import java.security.cert.Certificate;
import java.util.List;

/**
 * The TLS handshake of a connection: its cipher suite and the peer's certificates.
 */
public final class Handshake {
    private final String cipherSuite;
    private final List<Certificate> peerCertificates;

    public Handshake(String cipherSuite, List<Certificate> peerCertificates) {
        this.cipherSuite = cipherSuite;
        this.peerCertificates = peerCertificates;
    }

    public String cipherSuite() {
        return cipherSuite;
    }

    public List<Certificate> peerCertificates() {
        return peerCertificates;
    }
}
