/*
 * Polls a remote version listing on a background thread that enable starts. It compares the newest
 * release with the build version, then either downloads the newest jar next to the running one or
 * marks an update as available. The two volatile flags are written by that thread and read on join
 * events, where permitted players get the configured notice. The loop ends once an update is found
 * or downloaded, or once the module is no longer enabled. disable interrupts the thread so a
 * pending sleep ends early.
 */
package io.talrorix.idwmdn.spigot.modules;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.talrorix.idwmdn.BuildParameters;
import io.talrorix.idwmdn.spigot.module.SpigotModule;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.module.ModuleDescriptor;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.time.Duration;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;

public class UpdateChecker extends SpigotModule {

    /**
     * The checker thread writes these flags and the event thread reads them in onJoin; volatile
     * makes each write visible across the two threads.
     */
    public volatile Boolean updateAvailable = false;
    public volatile Boolean updateDownloaded = false;
    private Thread checker;

    /**
     * Constructing the module starts no thread; checking only begins in enable.
     */
    public static void main(String[] args) {
        System.out.println("Current version: " + BuildParameters.VERSION);
        new UpdateChecker();
    }

    /**
     * Copies the stream in 1024-byte chunks, writing only bytesRead bytes of each read so a short
     * final read adds no stale bytes. Try-with-resources closes both streams before the catch
     * runs, so the partial file is closed when it is deleted, and the exception is then rethrown.
     */
    private static void downloadFile(String fileURL, String saveDir)
            throws IOException {
        URL url = new URL(fileURL);
        try (BufferedInputStream in = new BufferedInputStream(url.openStream());
             FileOutputStream fileOutputStream = new FileOutputStream(saveDir)) {
            byte dataBuffer[] = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(dataBuffer, 0, 1024)) != -1) {
                fileOutputStream.write(dataBuffer, 0, bytesRead);
            }
        } catch (IOException e) {
            new File(saveDir).delete();
            throw e;
        }
    }

    @Override
    public void enable() {
        super.enable();
        // The check runs off the server thread because the HTTP call can block for up to 30
        // seconds.
        checker = new Thread(this::checkForUpdates);
        checker.start();
    }

    @Override
    public void disable() {
        super.disable();
        // The interrupt wakes the checker from Thread.sleep, so the loop condition is checked
        // again at once rather than after a full interval.
        checker.interrupt();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        // The checker sets at most one of the two flags before leaving its loop, so in practice a
        // player gets either the available message or the restart message.
        if (!config.get("notifications").getAsJsonObject().get("update-available").getAsBoolean()) return;
        if (!event.getPlayer().hasPermission(config.get("notifications").getAsJsonObject().get("permission").getAsString())) return;
        if (updateAvailable && config.get("notifications").getAsJsonObject().has("message"))
            sendMessage(event.getPlayer(), config.get("notifications").getAsJsonObject().get("message").getAsString());
        if (updateDownloaded && config.get("notifications").getAsJsonObject().has("message-restart"))
            sendMessage(event.getPlayer(), config.get("notifications").getAsJsonObject().get("message-restart").getAsString());
    }

    private void checkForUpdates() {
        while (this.isEnabled() && !updateAvailable && !updateDownloaded) {
            try {
                // This is the directory containing the jar that holds this class; the download is
                // written there.
                String jarFolder = new File(UpdateChecker.class.getProtectionDomain().getCodeSource().getLocation()
                        .toURI()).getParent();
                HttpClient client = HttpClient.newHttpClient();
                try {
                    // Only the first element of the returned JSON array is treated as the latest
                    // version.
                    JsonObject latestVersion = JsonParser.parseString(client
                            .send(
                                    HttpRequest.newBuilder()
                                            .uri(URI.create("https://api.modrinth.com/v2/project/fSEF5GLw/version"))
                                            .setHeader("User-Agent", "idowhatmojangdoesnot " + BuildParameters.VERSION)
                                            .timeout(Duration.ofSeconds(30))
                                            .GET()
                                            .build(),
                                    HttpResponse.BodyHandlers.ofString())
                            .body()).getAsJsonArray().get(0).getAsJsonObject();
                    // ModuleDescriptor.Version compares numeric segments as numbers, so 1.10 ranks
                    // above 1.9, where a plain string compare would rank it below.
                    ModuleDescriptor.Version latest = ModuleDescriptor.Version.parse(latestVersion.get("version_number").getAsString());
                    ModuleDescriptor.Version current = ModuleDescriptor.Version.parse(BuildParameters.VERSION);
                    int compare = latest.compareTo(current);
                    if (compare > 0) {
                        log.info("An update is available! Latest version: " + latest + ", you are using: " + current);
                        if (config.get("auto-download").getAsBoolean()) {
                            log.info("Downloading latest version...");
                            JsonObject latestFile = latestVersion.getAsJsonArray("files").get(0).getAsJsonObject();
                            String fileName = latestFile.get("filename").getAsString();
                            // normalize resolves .. segments, so a name like ../x resolves outside
                            // base and fails startsWith. A name that normalizes to base itself,
                            // such as ".", is rejected as well.
                            Path base = Path.of(jarFolder).toAbsolutePath().normalize();
                            Path target = base.resolve(fileName).normalize();
                            if (!target.startsWith(base) || target.equals(base)) {
                                throw new IOException("Invalid file name: " + fileName);
                            }
                            downloadFile(latestFile.get("url").getAsString(), target.toString());
                            log.info("Download abgeschlossen.");
                            updateDownloaded = true;
                            // continue skips the sleep. The loop condition then fails because
                            // updateDownloaded is true, which ends the thread.
                            continue;
                        } else {

                            log.info("Download it at https://modrinth.com/plugin/i-do-what-mojang-does-not/version/" + latest);
                            // With this set, the loop exits after the next sleep.
                            updateAvailable = true;
                        }
                    } else if (compare < 0) {
                        // A newer local build only logs a warning and sets no flag, so polling
                        // continues.
                        log.warning("You are running " + BuildParameters.VERSION + " (a newer version of the plugin than released).");
                    }
                } catch (Exception e) {
                    log.warning("Failed to check for updates");
                    log.warning(e.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The interval is in minutes: 60 gives 60 × 60 × 1000 = 3,600,000 ms. The int
                // product stays in range up to 35,791 minutes.
                Thread.sleep(config.get("check-interval(min)").getAsInt() * 60 * 1000);
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Override
    public JsonObject getDefaults() {
        // notifications nests the settings that onJoin reads, and check-interval(min) feeds the
        // sleep in checkForUpdates.
        JsonObject defaults = super.getDefaults();
        defaults.addProperty("auto-download", true);
        JsonObject notifications = new JsonObject();
        notifications.addProperty("update-available", true);
        notifications.addProperty("permission", "idwmdn.notify.update");
        notifications.addProperty("message", "<gradient:#9f00ff:#ff0000>[I do what mojang does not]</gradient><gradient:#00ff15:#82ff69> An Update is available!</gradient>\n<gradient:#9f00ff:#ff0000>[I do what mojang does not]</gradient><gradient:#00f2ff:#9802de>Download it <click:open_url:'https://modrinth.com/plugin/i-do-what-mojang-does-not'><u>here</u></click>!</gradient>");
        notifications.addProperty("message-restart", "<gradient:#9f00ff:#ff0000>[I do what mojang does not]</gradient><gradient:#00ff15:#82ff69>An Update is available!</gradient>\n<gradient:#00f2ff:#9802de>Restart the server to Apply it!</gradient>");
        defaults.add("notifications", notifications);
        defaults.addProperty("check-interval(min)", 60);
        return defaults;
    }
}
