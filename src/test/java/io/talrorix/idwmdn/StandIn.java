package io.talrorix.idwmdn;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsServer;

import io.talrorix.idwmdn.module.Module;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.UpdateApi;

/** Starts the plugin from the class path in the stand-in server, in the working folder target/run. */
class StandIn {
    /** Every message logged in this JVM. */
    static final List<String> logged = new CopyOnWriteArrayList<>();

    static {
        Logger.getLogger("").addHandler(new Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        });
    }

    /** Clears plugins/, writes the given plugins/idwmdn/ files (name, JSON, ...), then starts. */
    static StandInServer start(boolean paper, String... files) throws Exception {
        delete(new File("plugins"));
        new File("plugins/idwmdn").mkdirs();
        for (int i = 0; i < files.length; i += 2) {
            Files.writeString(Path.of("plugins/idwmdn", files[i]), files[i + 1]);
        }
        StandInServer server = new StandInServer(paper);
        server.load();
        server.enable();
        return server;
    }

    /** Where the update lands: the folder of the plugin's jar, from the class path the parent of target/classes. */
    static Path downloaded() throws Exception {
        return Path.of(Module.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("idwmdn-9.0.0.jar");
    }

    /** Starts the update API on versions/, holding these versions, each with a jar that holds its name. */
    static HttpsServer serve(String... versions) throws Exception {
        delete(new File("versions"));
        for (String version : versions) {
            Files.createDirectories(Path.of("versions", version));
            Files.writeString(Path.of("versions", version, "idwmdn-" + version + ".jar"), version);
        }
        Files.deleteIfExists(downloaded());
        return UpdateApi.start(Path.of("versions"));
    }

    static StandInPlayer join(StandInServer server, String... permissions) {
        StandInPlayer player = new StandInPlayer("steve", new Location(server.world, 0, 64, 0), permissions);
        server.join(player);
        return player;
    }

    static void assertStopDisablesTheModules(StandInServer server, int registered) {
        List<Module> modules = modules(server);
        server.disable();
        assertEquals(registered, modules.size());
        modules.forEach(module -> assertFalse(module.isEnabled()));
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    static <T> T listener(StandInServer server, Class<T> type) {
        return server.handlers.stream().map(StandInServer.Handler::listener).filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The modules registered as listeners. */
    static List<Module> modules(StandInServer server) {
        return server.handlers.stream().map(StandInServer.Handler::listener).filter(Module.class::isInstance).map(Module.class::cast).toList();
    }

    static JsonObject read(String file) throws Exception {
        return JsonParser.parseString(Files.readString(Path.of("plugins/idwmdn", file))).getAsJsonObject();
    }

    /** The messages as plain text, without their colour codes. */
    static String plain(List<String> messages) {
        return String.join("\n", messages).replaceAll("§.", "");
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }
}
