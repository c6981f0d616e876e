/*
 * Checks a remote version listing for a newer release on a background thread when the module is
 * enabled, and can download it next to the running jar. enable starts checkForUpdates, which
 * fetches the version list and compares the first entry's version number with the build version.
 * It then either logs a notice or, when the auto-download config key is true, saves the first
 * listed file through resolveInFolder and downloadFile. getDefaults supplies that key, defaulting
 * to true. main only prints the build version and constructs the module without enabling it.
 */
package io.talrorix.idwmdn.modules;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.talrorix.idwmdn.BuildParameters;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.module.ModuleDescriptor;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

public class UpdateChecker extends io.talrorix.idwmdn.module.Module {
    public static void main(String[] args) throws IOException, URISyntaxException {

        System.out.println("Current version: " + BuildParameters.VERSION);

        new UpdateChecker();
    }
    /**
     * Copies the URL body to saveDir in 1024-byte chunks; on any IOException the partial file is
     * deleted before the exception is rethrown.
     */
    private static void downloadFile(String fileURL, String saveDir) throws IOException {
        URL url = new URL(fileURL);
        try (BufferedInputStream in = new BufferedInputStream(url.openStream()); FileOutputStream fileOutputStream = new FileOutputStream(saveDir)) {

            byte[] dataBuffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(dataBuffer, 0, 1024)) != -1) {
                fileOutputStream.write(dataBuffer, 0, bytesRead);
            }
        } catch (IOException e) {
            new File(saveDir).delete();
            throw e;
        }
    }

    /**
     * Accepts only names that land directly in the folder: with folder /srv/plugins, "a.jar"
     * becomes /srv/plugins/a.jar and passes, while "../a.jar" normalizes to /srv/a.jar and
     * "sub/a.jar" has parent /srv/plugins/sub, so both throw.
     */
    private static String resolveInFolder(String folder, String fileName) throws IOException {
        Path base = Paths.get(folder).toAbsolutePath().normalize();
        Path target = base.resolve(fileName).normalize();
        if (!base.equals(target.getParent())) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target.toString();
    }

    @Override
    public void enable() {
        super.enable();
        // The request runs on its own thread so enable returns without waiting out the 30 second
        // timeout.
        new Thread(this::checkForUpdates).start();
    }

    private void checkForUpdates() {
        try {
            // The folder holding this class's code source, used as the download destination.
            String jarFolder = new File(UpdateChecker.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
            HttpClient client = HttpClient.newHttpClient();
            try {

                JsonObject latestVersion = JsonParser.parseString(client.send(HttpRequest.newBuilder()
                                .uri(URI.create("https://api.modrinth.com/v2/project/fSEF5GLw/version"))
                                .setHeader("User-Agent", "idowhatmojangdoesnot " + BuildParameters.VERSION)
                                .timeout(Duration.ofSeconds(30))
                                .GET()
                                .build(),
                        HttpResponse.BodyHandlers.ofString())
                        .body())
                        .getAsJsonArray().get(0).getAsJsonObject();

                // ModuleDescriptor.Version orders 1.10 after 1.9, unlike string comparison; parse
                // throws on text it cannot read, which ends in the warning below.
                ModuleDescriptor.Version latest = ModuleDescriptor.Version.parse(latestVersion.get("version_number").getAsString());
                ModuleDescriptor.Version current = ModuleDescriptor.Version.parse(BuildParameters.VERSION);
                int compare = latest.compareTo(current);

                // Positive means the remote entry is newer, negative means the running build is
                // ahead, and zero logs nothing.
                if (compare > 0) {
                    log.info("An update is available! Latest version: " + latest + ", you are using: " + current);
                    if (config.get("auto-download").getAsBoolean()) {
                        log.info("Downloading latest version...");
                        JsonObject latestFile = latestVersion.getAsJsonArray("files").get(0).getAsJsonObject();
                        downloadFile(latestFile.get("url").getAsString(), resolveInFolder(jarFolder, latestFile.get("filename").getAsString()));
                        log.info("Download abgeschlossen.");
                    } else {
                        log.info("Download it at https://modrinth.com/plugin/i-do-what-mojang-does-not/version/" + latest);
                    }
                } else if (compare < 0){
                    log.warning("You are running " + current + " (a newer version of the plugin than released).");
                }
            } catch (Exception e) {
                log.warning("Failed to check for updates");
                log.warning(e.getMessage());
            }
        } catch (Exception e) {e.printStackTrace();}
    }
    @Override
    public JsonObject getDefaults() {
        // Extends the inherited defaults, so auto-download stays on unless the config sets it
        // false.
        JsonObject defaults = super.getDefaults();
        defaults.addProperty("auto-download",true);
        return defaults;
    }
}
