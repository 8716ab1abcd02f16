// Stand-in for the gamepad SDK's service host (front.man2.example): the APK update offer, the APK itself and the layout pack.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * /resource/upgrade/<pkg>!<channel>/?version=<code> answers {"url","md5"} while the APK set by
 * offer() has a higher version code, else 404. The APK is served from a raw socket: paced, from the
 * requested RANGE start.
 * /resource/layouting/<pkg>!<channel>/ answers the files set by layout() as a zip: plain, or "ptg",
 * the offset byte and a zip encrypted with the password the SDK derives from "<pkg>!<channel>".
 */
public final class SdkHostServer {
    private static ServerSocket apkServer;
    private static volatile int apkVersion;
    private static volatile byte[] apk;
    private static volatile Map<String, byte[]> pack;
    private static volatile int ptgOffset = -1;

    public static synchronized void start() throws IOException {
        LocalHttp.serve("/resource/upgrade/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                int version = Integer.parseInt(query.substring(query.indexOf("version=") + 8));
                byte[] file = apk;
                if (file == null || version >= apkVersion) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                String url = "http://front.man2.example:" + apkServer.getLocalPort() + "/" + target(exchange, "/resource/upgrade/") + ".apk";
                reply(exchange, 200, "application/json", ("{\"url\":\"" + url + "\",\"md5\":\"" + md5(file) + "\"}").getBytes("UTF-8"));
            }
        });
        LocalHttp.serve("/resource/layouting/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, byte[]> files = pack;
                if (files == null) {
                    // the SDK's binary handler reads (and so releases) only answers of its own type
                    reply(exchange, 404, "application/octet-stream", new byte[0]);
                    return;
                }
                reply(exchange, 200, "application/octet-stream", ptgOffset < 0 ? zip(files) : ptg(files, target(exchange, "/resource/layouting/")));
            }
        });
        if (apkServer == null) {
            apkServer = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
            Thread acceptor = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            final Socket socket = apkServer.accept();
                            new Thread() {
                                @Override
                                public void run() {
                                    sendApk(socket);
                                }
                            }.start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            };
            acceptor.setDaemon(true);
            acceptor.start();
        }
    }

    /** Offers the APK to every installed version below versionCode; a null APK offers nothing. */
    public static void offer(int versionCode, byte[] file) {
        apkVersion = versionCode;
        apk = file;
    }

    /** The layout pack's files (name -> content), null for none; offset < 0 serves a plain zip. */
    public static void layout(Map<String, byte[]> files, int offset) {
        pack = files;
        ptgOffset = offset;
    }

    public static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "<pkg>!<channel>" from the request path. */
    private static String target(HttpExchange exchange, String prefix) {
        String path = exchange.getRequestURI().getPath().substring(prefix.length());
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            zip.putNextEntry(new ZipEntry(file.getKey()));
            zip.write(file.getValue());
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static byte[] ptg(Map<String, byte[]> files, String target) throws IOException {
        // the password: "<pkg>!<channel>" rotated left by the offset (modulo its length when longer)
        int shift = ptgOffset > target.length() ? ptgOffset % target.length() : ptgOffset;
        String password = target.substring(shift) + target.substring(0, shift);
        File temp = File.createTempFile("layout", ".zip");
        temp.delete();
        try {
            ZipFile zip = new ZipFile(temp);
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                ZipParameters parameters = new ZipParameters();
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
                parameters.setPassword(password);
                parameters.setFileNameInZip(file.getKey());
                parameters.setSourceExternalStream(true);
                zip.addStream(new ByteArrayInputStream(file.getValue()), parameters);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bytes.write(new byte[]{'p', 't', 'g', (byte) ptgOffset});
            bytes.write(Files.readAllBytes(temp.toPath()));
            return bytes.toByteArray();
        } catch (net.lingala.zip4j.exception.ZipException e) {
            throw new IOException(e);
        } finally {
            temp.delete();
        }
    }

    /** One raw HTTP/1.1 answer: the APK from the requested RANGE start, then close. */
    private static void sendApk(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            int from = 0;
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    from = Integer.parseInt(line.substring(13, line.indexOf('-')));
                }
            }
            byte[] file = apk;
            OutputStream out = socket.getOutputStream();
            if (file == null || from > file.length) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            } else {
                out.write(((from == 0 ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content") + "\r\nContent-Length: " + (file.length - from)
                        + "\r\nContent-Type: application/vnd.android.package-archive\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                // paced like a slow line, so that the game's progress shows between start and end
                for (int at = from; at < file.length; at += 4096) {
                    out.write(file, at, Math.min(4096, file.length - at));
                    out.flush();
                    Thread.sleep(100);
                }
            }
            out.flush();
            socket.close();
        } catch (SocketException hungUp) {
            // the client had what it wanted (the length check reads only the headers)
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
