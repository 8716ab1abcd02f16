package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Random;

/**
 * Stand-in for the game-hub update server (https://update.example, on 127.0.0.2:443 through
 * stubs/hosts): /guide/bird/ answers the update JSON {"url","md5"} naming a file of random bytes
 * made at start, which it serves too.
 */
public final class UpdateServer {
    public static final String FILE_URL = "https://update.example/guide/bird/hub.apk";
    private static byte[] file;
    private static String md5;
    private static HttpsServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        file = new byte[20000];
        new Random().nextBytes(file);
        try {
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
            server = LocalHttp.https("127.0.0.2");
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/guide/bird/", exchange ->
                send(exchange, ("{\"url\":\"" + FILE_URL + "\",\"md5\":\"" + md5 + "\"}").getBytes("UTF-8")));
        server.createContext("/guide/bird/hub.apk", exchange -> send(exchange, file));
        server.start();
    }

    /** The bytes of the served file. */
    public static byte[] file() {
        return file;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
