/*
 * Stand-in for the app's remote servers, which can't be had here: one small HTTP server that
 * computes its answers from the request and from the data files beside it (stubs/stubserver/data
 * and the word lists in stubs/resources/mlkit/words).
 *
 *   GET /v1/videos?category=N           the lessons of category N (data/lessons.json; a relative
 *                                       imageLink is made absolute under this server)
 *   GET /translate_a/single?sl=&tl=&q=   the text translated word by word through the word lists
 *   GET /v1/mlkit/model?lang=xx          one language's word list: an offline translation model
 *   GET /v1/model                        where the object model and its labels lie (under /files)
 *   GET /v1/gifs, /v1/stickers           the URLs of the files in data/files/gifs or /stickers
 *   GET /files/PATH                      a file under data/files, with its Content-Length
 *   GET /thumbnail/video/ID              the image of the lesson whose videoUrl ends in /ID
 *
 * Run it with `java -cp target/classes:<gson jar> stubserver.StubServer [port]` from the project
 * root; the app's settings (system properties, see README) point at it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    private final HttpServer server;
    private final File data;
    private final File words;

    /** Starts on the loopback address; port 0 takes a free one. root is the project's stubs folder. */
    public StubServer(int port, File root) throws IOException {
        data = new File(root, "stubserver/data");
        words = new File(root, "resources/mlkit/words");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs"));
        System.out.println("stand-in server at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/v1/videos")) {
                int category = Integer.parseInt(query.getOrDefault("category", "-1"));
                JsonArray lessons = new JsonArray();
                for (JsonElement element : read(new File(data, "lessons.json")).getAsJsonArray()) {
                    JsonObject lesson = element.getAsJsonObject();
                    if (lesson.get("category").getAsInt() != category) continue;
                    // Images the data file names by a relative path lie under this server.
                    String image = lesson.get("imageLink").getAsString();
                    if (!image.startsWith("http")) lesson.addProperty("imageLink", base(exchange) + image);
                    lessons.add(lesson);
                }
                send(exchange, 200, "application/json", lessons.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/translate_a/single")) {
                send(exchange, 200, "application/json", translate(query).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/v1/mlkit/model")) {
                File list = new File(words, query.getOrDefault("lang", "") + ".txt");
                if (!list.getParentFile().equals(words) || !list.isFile()) send(exchange, 404, "text/plain", new byte[0]);
                else send(exchange, 200, "text/plain", Files.readAllBytes(list.toPath()));
            } else if (path.equals("/v1/model")) {
                JsonObject model = new JsonObject();
                String base = base(exchange) + "files/";
                model.addProperty("model", base + "objects.model");
                model.addProperty("label", base + "objects_labels.txt");
                JsonArray models = new JsonArray();
                models.add(model);
                send(exchange, 200, "application/json", models.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/v1/gifs") || path.equals("/v1/stickers")) {
                String folder = path.substring("/v1/".length());
                JsonArray urls = new JsonArray();
                File[] files = new File(new File(data, "files"), folder).listFiles(File::isFile);
                if (files != null) {
                    Arrays.sort(files);
                    for (File file : files) urls.add(base(exchange) + "files/" + folder + "/" + file.getName());
                }
                send(exchange, 200, "application/json", urls.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/thumbnail/video/")) {
                String id = path.substring("/thumbnail/video/".length());
                File image = null;
                for (JsonElement element : read(new File(data, "lessons.json")).getAsJsonArray()) {
                    JsonObject lesson = element.getAsJsonObject();
                    if (image == null && !id.isEmpty() && lesson.get("videoUrl").getAsString().endsWith("/" + id)) {
                        image = new File(data, lesson.get("imageLink").getAsString());
                    }
                }
                if (image == null || !image.isFile()) send(exchange, 404, "text/plain", new byte[0]);
                else send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else if (path.startsWith("/files/")) {
                File root = new File(data, "files").getCanonicalFile();
                File file = new File(root, path.substring("/files/".length())).getCanonicalFile();
                if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) send(exchange, 404, "text/plain", new byte[0]);
                else send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The answer in the shape the translate endpoint gives: [[[target, source, null, null, 1], ...],
     * null, sl], one entry a line of the text. Each word goes through the source list to its English
     * word and on through the target list; unknown words stay as they are.
     */
    private String translate(Map<String, String> query) throws IOException {
        String sl = query.getOrDefault("sl", "en");
        Map<String, String> source = words(sl);
        Map<String, String> target = words(query.getOrDefault("tl", "en"));
        JsonArray segments = new JsonArray();
        for (String line : query.getOrDefault("q", "").split("\n")) {
            if (line.trim().isEmpty()) continue;
            JsonArray segment = new JsonArray();
            segment.add(MlKitContext.translateWords(line, source, target));
            segment.add(line);
            segment.add((String) null);
            segment.add((String) null);
            segment.add(1);
            segments.add(segment);
        }
        JsonArray answer = new JsonArray();
        answer.add(segments);
        answer.add((String) null);
        answer.add(sl);
        return answer.toString();
    }

    private Map<String, String> words(String language) throws IOException {
        File list = new File(words, language + ".txt");
        if (!list.getParentFile().equals(words) || !list.isFile()) return new HashMap<>();
        try (InputStream in = new FileInputStream(list)) {
            return MlKitContext.readWords(in);
        }
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    private static JsonElement read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonElement.class);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(key, URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
