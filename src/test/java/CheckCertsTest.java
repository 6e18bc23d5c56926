/*
 * Builds a throwaway PKCS12 trust store with keytool, holding one self-signed EC key pair per
 * given common name, then runs the compiled CheckCerts class in a fresh JVM against it. The tests
 * check its exit status and merged console output: flagged roots give exit 1, an unflagged root
 * gives exit 0.
 */
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckCertsTest {
  private static final String BIN = System.getProperty("java.home") + "/bin/";
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Each root name is used as both alias and CN; status is the exit code CheckCerts must return.
   */
  private String check(int status, String... roots) throws Exception {
    String store = tmp.getRoot() + "/store.p12";
    for (String cn : roots)
      run(0, BIN + "keytool", "-genkeypair", "-keyalg", "EC", "-alias", cn, "-dname", "CN=" + cn,
          "-keystore", store, "-storepass", "secret");
    return run(status, BIN + "java", "-Djavax.net.ssl.trustStore=" + store,
        "-Djavax.net.ssl.trustStorePassword=secret", "-cp", "target/classes", "CheckCerts");
  }

  private static String run(int status, String... cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    // Output is read fully before waitFor so a full pipe cannot stall the child; it also serves as
    // the failure message.
    assertEquals(out, status, p.waitFor());
    return out;
  }

  @Test public void listedRootsAreFlagged() throws Exception {
    String out = check(1, "AAA Certificate Services", "emSign ECC Root CA - G3", "emSign ECC Root CA - G2");
    assertTrue(out, out.contains("BAD ROOT: CN=AAA Certificate Services\n"));
    assertTrue(out, out.contains("BAD ROOT: CN=emSign ECC Root CA - G3\n"));
    // G2 must not appear at all, so only G3 of the two emSign names is reported.
    assertFalse(out, out.contains("G2"));
  }

  @Test public void otherRootPasses() throws Exception {
    String out = check(0, "Other Root");
    assertTrue(out, out.startsWith("Java runtime version " + System.getProperty("java.runtime.version")
        + " at " + System.getProperty("java.home") + "\n"));
    assertTrue(out, out.endsWith("No bad root certificates found\n"));
  }
}
