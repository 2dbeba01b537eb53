package com.baidu.ultranet.internal.tls;

import java.security.cert.X509Certificate;

/**
 * Indexes a set of certificates so they can be later queried to find
 * certificates with a given issuer and signature.
 */
public interface TrustRootIndex {

  /**
   * Returns the trusted CA certificate that signed {@code cert}.
   *
   * @param cert the certificate
   * @return null if this index does not reference such certificate.
   */
  X509Certificate findByIssuerAndSignature(X509Certificate cert);
}
