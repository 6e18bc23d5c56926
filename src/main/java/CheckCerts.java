/*
 * Prints the runtime version and location, then scans every issuer accepted by the default X.509
 * trust managers, printing each whose subject holds a CN matching a listed name, and exits with
 * status 1 on any match.
 */
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CheckCerts {
  private static final String[] ROOTS = new String[] {
    "emSign ECC Root CA - G3",  "AAA Certificate Services"
  };

  public static void main(String... args) throws Exception {
    System.out.format("Java runtime version %s at %s%n",
        System.getProperty("java.runtime.version"),
        System.getProperty("java.home"));

    TrustManagerFactory tmf = TrustManagerFactory.getInstance(
        TrustManagerFactory.getDefaultAlgorithm());
    // A null key store makes the factory use the runtime's default trust store
    tmf.init((KeyStore) null);
    boolean badroots = false;
    for (String r : ROOTS) {
      for (TrustManager tm : tmf.getTrustManagers()) {
        if (tm instanceof X509TrustManager)
          for (X509Certificate cert : ((X509TrustManager)tm).getAcceptedIssuers()) {
            String nm = cert.getSubjectX500Principal().getName();
            // A substring test, so a CN that merely starts with a listed name also matches.
            if (nm.contains("CN=" + r)) {
              System.out.format("BAD ROOT: %s%n", nm);
              // The loops keep going so every match is printed before exiting.
              badroots = true;
            }
          }
      }
    }
    if (badroots) System.exit(1);
    else System.out.format("No bad root certificates found%n");
  }
}
