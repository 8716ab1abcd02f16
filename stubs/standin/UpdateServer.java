package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Stand-in for the game-hub update server (http://update.example): /guide/bird/ answers the
 * update JSON {"url","md5"} naming a file of random bytes made at start, which it serves too.
 */
public final class UpdateServer {
    public static final String FILE_URL = "http://update.example/guide/bird/hub.apk";
    private static byte[] file;
    private static String md5;

    public static synchronized void start() throws IOException {
        if (file == null) {
            file = new byte[20000];
            new Random().nextBytes(file);
            try {
                md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
        }
        LocalHttp.serve("/guide/bird/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, ("{\"url\":\"" + FILE_URL + "\",\"md5\":\"" + md5 + "\"}").getBytes("UTF-8"));
            }
        });
        LocalHttp.serve("/guide/bird/hub.apk", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, file);
            }
        });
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
