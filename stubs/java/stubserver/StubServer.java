/*
 * Stand-in for the app's HTTP server (which cannot be had here). The app reaches it through the JVM proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so requests arrive with absolute URIs on placeholder hosts:
 * it routes on the path only. /api/client.ashx → ClientApi, /Api/WareZhiJian.ashx → WareApi (a POST whose form field,
 * or multipart part, "data" holds the request encoded by the app's JiaJieMi; the reply body is the encoded reply JSON).
 * Every other path is a GET of a file under stubs/www (update file, banners, pages) or of an uploaded voucher.
 * The stubs folder is the system property stubs.dir, default "stubs" in the working directory.
 */
package stubserver;

import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ClientApi clientApi;
    private final WareApi wareApi;
    private final Path www;
    private final Path uploads;
    private final AtomicInteger uploadCount = new AtomicInteger();

    private StubServer(int port) throws IOException {
        Path stubs = Paths.get(System.getProperty("stubs.dir", "stubs"));
        www = stubs.resolve("www").toAbsolutePath().normalize();
        uploads = Files.createTempDirectory("stubserver-upload");
        try {
            wareApi = new WareApi(new JSONObject(Files.readString(stubs.resolve("data/warehouse.json"))));
            clientApi = new ClientApi(new JSONObject(Files.readString(stubs.resolve("data/client.json"))), wareApi);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on the port (0 = a free one) with the model loaded afresh from the data files. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The card-book half and its model, for tests. */
    public ClientApi clientApi() {
        return clientApi;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (java.util.stream.Stream<Path> files = Files.walk(uploads)) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // 临时上传目录删不掉也无妨
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in server listening on port " + s.port());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.equals("/api/client.ashx") || lower.equals("/api/warezhijian.ashx")) {
                api(exchange, lower.equals("/api/client.ashx"));
            } else {
                file(exchange, path);
            }
        } finally {
            exchange.close();
        }
    }

    // 解出请求 JSON，交给对应的一半，返回编码后的回复
    private void api(HttpExchange exchange, boolean client) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = new HashMap<>();
        List<String> fileUrls = new ArrayList<>();
        if (contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), fields, fileUrls);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(JiaJieMi.dataJiemiMethod(String.valueOf(fields.get(JiaJieMi.PARAM_NAME))));
            reply = client ? clientApi.handle(request, fileUrls) : wareApi.handle(request);
        } catch (JSONException e) {
            reply = Reply.fail("请求数据有误！");
        }
        send(exchange, 200, "text/plain; charset=utf-8", JiaJieMi.encode(reply.toString()).getBytes(StandardCharsets.UTF_8));
    }

    // multipart/form-data：文本部分放入 fields，文件部分存入上传目录，记下其地址
    private void multipart(byte[] body, String boundary, Map<String, String> fields, List<String> fileUrls) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = param(head, "name");
            String filename = param(head, "filename");
            if (filename == null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                int dot = filename.lastIndexOf('.');
                String saved = "voucher_" + uploadCount.incrementAndGet() + (dot >= 0 ? filename.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "");
                Files.write(uploads.resolve(saved), content);
                fileUrls.add("http://api.example/upload/" + saved);
            }
            pos = next;
        }
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // GET：上传的凭证先看上传目录，其余取 stubs/www 下的文件
    private void file(HttpExchange exchange, String path) throws IOException {
        String relative = path.startsWith("/") ? path.substring(1) : path;
        Path f = null;
        if (relative.startsWith("upload/")) {
            Path uploaded = uploads.resolve(relative.substring(7)).normalize();
            if (uploaded.startsWith(uploads) && Files.isRegularFile(uploaded)) {
                f = uploaded;
            }
        }
        if (f == null) {
            f = www.resolve(relative).normalize();
        }
        if (!relative.isEmpty() && (f.startsWith(www) || f.startsWith(uploads)) && Files.isRegularFile(f)) {
            send(exchange, 200, type(f.getFileName().toString()), Files.readAllBytes(f));
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
