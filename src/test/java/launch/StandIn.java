/*
 * Runs stubs/server.py in a child python3 process, at most once per JVM, with a working directory
 * under target named after this JVM's pid. It reads the port from the process's first output line
 * and builds a PKCS12 trust store from the cert.pem in that directory. It then sets JVM-wide
 * system properties so HTTP and HTTPS go through localhost on that port and trust that
 * certificate.
 */
package launch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

/**
 * Starts the servers' stand-in (stubs/server.py) once per JVM, on a free port of this machine, and
 * points this JVM's proxy settings at it, trusting the certificate that it makes. It stops with
 * the JVM.
 */
public final class StandIn {
    private static Process process;

    public static synchronized void start() throws Exception {
        // process also serves as the started flag, and synchronized keeps concurrent callers from
        // launching two servers.
        if (process != null) return;
        File work = new File("target/stand-in/" + ProcessHandle.current().pid()).getAbsoluteFile();
        work.mkdirs();
        process = new ProcessBuilder("python3", new File("stubs/server.py").getAbsolutePath(), work.getPath())
            .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // readLine blocks until the process writes its first line; substring(5) keeps everything
        // after the first five characters, so five prefix characters followed by 45123 yield
        // "45123".
        String port = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine().substring(5);
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty store that the certificate entry is then added to.
        store.load(null, null);
        try (FileInputStream in = new FileInputStream(new File(work, "cert.pem"))) {
            store.setCertificateEntry("stand-in", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        File trust = new File(work, "trust.p12");
        try (FileOutputStream out = new FileOutputStream(trust)) {
            store.store(out, "stand-in".toCharArray());
        }
        // These properties are global, so every later TLS connection in the JVM that uses the
        // default trust settings trusts only this store.
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "localhost");
            System.setProperty(scheme + ".proxyPort", port);
        }
    }
}
