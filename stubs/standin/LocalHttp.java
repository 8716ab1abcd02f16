package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The one plain-HTTP stand-in host on 127.0.0.1:80 (front.man2.example points here through
 * stubs/hosts). Each stand-in server registers the paths it serves. {@link #https} makes the
 * HTTPS hosts, with the stand-in keystore that the client trusts.
 */
public final class LocalHttp {
    private static HttpServer server;

    public static synchronized void serve(String path, HttpHandler handler) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
            server.start();
        }
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException notThere) {
        }
        server.createContext(path, handler);
    }

    /** An HTTPS server on address:443, not yet started. */
    public static HttpsServer https(String address) throws IOException, GeneralSecurityException {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/standin.p12"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        return server;
    }
}
