// Stand-in for the app's content servers (not reachable here): a MockWebServer on loopback whose
// dispatcher serves the sample files under stubs/data. Index names carry an hour key "ddHH"; any
// hour key gets the kind's one file. The remote-config values are served too, with "{base}" (in
// them and in every JSON file) replaced by this server's base URL.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class ContentServer {

    public static final String REMOTE_CONFIG_PROPERTY = "firebase.remoteconfig.url";

    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_-]+");
    private static final Pattern IMAGE = Pattern.compile("img/([A-Za-z0-9_-]+)\\.png");
    private static final Pattern SIZE_SUFFIX = Pattern.compile("_[bnzc]$");

    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final File dataDir;
    private final Map<String, JsonElement> published = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private String baseUrl;

    private ContentServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static ContentServer start() throws IOException {
        String basedir = System.getProperty("basedir", System.getProperty("user.dir"));
        ContentServer contentServer = new ContentServer(new File(basedir, "stubs/data"));
        contentServer.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return contentServer.serve(request);
            }
        });
        contentServer.server.start(InetAddress.getLoopbackAddress(), 0);
        // A literal loopback address, so no name lookup can pick another interface.
        contentServer.baseUrl = contentServer.server.url("/").newBuilder()
                .host(InetAddress.getLoopbackAddress().getHostAddress()).build().toString();
        System.setProperty(REMOTE_CONFIG_PROPERTY, contentServer.baseUrl + "remote_config.json");
        return contentServer;
    }

    /** The server's base URL, ending in "/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** Overrides one published remote-config value (String, Number or Boolean) for later fetches. */
    public void publish(String key, Object value) {
        published.put(key, gson.toJsonTree(value));
    }

    /** Requests whose decoded path (with or without the leading "/") starts with pathPrefix. */
    public int requestCount(String pathPrefix) {
        String prefix = pathPrefix.startsWith("/") ? pathPrefix.substring(1) : pathPrefix;
        int count = 0;
        for (String path : requests) {
            if (path.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    public void shutdown() throws IOException {
        System.clearProperty(REMOTE_CONFIG_PROPERTY);
        server.shutdown();
    }

    private MockResponse serve(RecordedRequest request) {
        String path = request.getPath() == null ? "/" : request.getPath();
        int query = path.indexOf('?');
        path = decode(query >= 0 ? path.substring(0, query) : path);
        path = path.startsWith("/") ? path.substring(1) : path;
        requests.add(path);
        try {
            return route(path);
        } catch (IOException | UncheckedIOException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e.getMessage()));
        }
    }

    private MockResponse route(String path) throws IOException {
        if (path.equals("remote_config.json")) {
            return json(gson.toJson(remoteConfig()));
        }
        if (path.equals("json_data_app.json")) {
            return jsonFile("json_data_app.json");
        }
        Matcher image = IMAGE.matcher(path);
        if (image.matches()) {
            File file = new File(dataDir, "img/" + image.group(1) + ".png");
            if (!file.isFile()) {
                file = new File(dataDir, "img/" + SIZE_SUFFIX.matcher(image.group(1)).replaceFirst("") + ".png");
            }
            if (!file.isFile()) {
                return notFound();
            }
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        }
        JsonObject config = remoteConfig();
        String date = value(config, "key_scifi_date");
        for (String kind : new String[]{"hm", "td", "store"}) {
            if (path.matches(Pattern.quote(date + value(config, "key_" + kind)) + "\\d{4}\\.json")) {
                return jsonFile(kind + ".json");
            }
        }
        Matcher page = Pattern.compile(Pattern.quote(date + value(config, "key_dt")) + "(.+)"
                + Pattern.quote(value(config, "key_index")) + "(\\d+)\\.json").matcher(path);
        if (page.matches() && SAFE_NAME.matcher(page.group(1)).matches()) {
            return jsonFile("dt_" + page.group(1) + "_p" + Integer.parseInt(page.group(2)) + ".json");
        }
        if (path.startsWith(date + value(config, "key_imgstag")) && path.endsWith(".json")) {
            return jsonFile("tag.json");
        }
        return notFound();
    }

    private JsonObject remoteConfig() throws IOException {
        JsonObject config = gson.fromJson(read("remote_config.json"), JsonObject.class);
        for (Map.Entry<String, JsonElement> entry : published.entrySet()) {
            config.add(entry.getKey(), entry.getValue());
        }
        return config;
    }

    private static String value(JsonObject config, String key) {
        JsonElement element = config.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private MockResponse jsonFile(String name) throws IOException {
        File file = new File(dataDir, name);
        return file.isFile() ? json(read(name)) : notFound();
    }

    private MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.replace("{base}", baseUrl));
    }

    private static MockResponse notFound() {
        return new MockResponse().setResponseCode(404).setBody("Not found");
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static String decode(String path) {
        return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
