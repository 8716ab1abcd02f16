package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * The one plain-HTTP stand-in host on 127.0.0.1:80 (update.example and front.man2.example point
 * here through stubs/hosts). Each stand-in server registers the paths it serves.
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
}
