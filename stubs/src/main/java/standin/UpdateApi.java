// Stand-in for the update API that the plugin asks. It serves, over HTTPS on
// 127.0.0.1:443, the versions in a folder that holds one sub-folder per version with its jar.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.module.ModuleDescriptor.Version;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public class UpdateApi {
    /** How many version lists were served. */
    public static final AtomicInteger listsServed = new AtomicInteger();
    private static final Logger LOG = Logger.getLogger("UpdateApi");

    /** Serves GET /v2/project/ID/version, newest first, and each jar at the url that it gives. */
    public static HttpsServer start(Path folder) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/v2/project/", exchange -> {
            // The project id and any query such as loaders or game_versions are ignored, so every
            // request gets the same full list.
            if (!exchange.getRequestURI().getPath().matches("/v2/project/[^/]+/version")) {
                send(exchange, 404, new byte[0]);
                return;
            }
            JsonArray versions = new JsonArray();
            File[] dirs = folder.toFile().listFiles(File::isDirectory);
            Arrays.stream(dirs == null ? new File[0] : dirs)
                    .sorted(Comparator.comparing((File dir) -> Version.parse(dir.getName())).reversed())
                    .forEach(dir -> {
                        String[] jars = dir.list((d, name) -> name.endsWith(".jar"));
                        if (jars == null || jars.length == 0) return;
                        JsonObject file = new JsonObject();
                        file.addProperty("url", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + dir.getName() + "/" + jars[0]);
                        file.addProperty("filename", jars[0]);
                        // Each version holds only version_number and one file with url and
                        // filename, without the ids, hashes and dates that the real API also
                        // returns.
                        JsonObject version = new JsonObject();
                        version.addProperty("version_number", dir.getName());
                        version.add("files", new JsonArray());
                        version.getAsJsonArray("files").add(file);
                        versions.add(version);
                    });
            send(exchange, 200, versions.toString().getBytes(StandardCharsets.UTF_8));
            listsServed.incrementAndGet();
        });
        server.createContext("/files/", exchange -> {
            Path jar = folder.resolve(exchange.getRequestURI().getPath().substring("/files/".length()));
            if (Files.isRegularFile(jar)) send(exchange, 200, Files.readAllBytes(jar));
            else send(exchange, 404, new byte[0]);
        });
        server.start();
        LOG.info("Serving the versions in " + folder.toAbsolutePath() + " on https://127.0.0.1:443");
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        LOG.info(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves the folder given as the first argument until the process is ended. */
    public static void main(String[] args) throws Exception {
        start(Path.of(args[0]));
    }
}
