/*
 * Base class for feature modules that each keep a JSON config file and a JSON data file under
 * plugins/idwmdn/, both named after the runtime class's simple name. enable() sets the flag, then
 * loads config and then data; disable() clears the flag and writes data back. Loading the config
 * creates the file from getDefaults() when it is absent, merges the file's contents into config,
 * then validateConfig reconciles the keys with the defaults and rewrites the file only if
 * something changed. Subclasses supply defaults and read or change the public config and data
 * objects between enable and disable.
 */
package io.talrorix.idwmdn.module;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public abstract class Module {
    private static final Type mapType = new TypeToken<ArrayList<?>>() {
    }.getType();
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    public final Logger log;
    final String configPath = "plugins/idwmdn/";
    /**
     * Simple class name, used for the logger and both file names: a subclass Foo uses
     * plugins/idwmdn/Foo.json and plugins/idwmdn/Foo-data.json.
     */
    private final String name;
    /**
     * Both objects start empty, and loading adds keys into them rather than replacing them;
     * createConfig is the one place that swaps config for a fresh object.
     */
    public JsonObject config = new JsonObject();
    public JsonObject data = new JsonObject();
    private boolean enabled = false;

    public Module() {
        name = this.getClass().getSimpleName();
        log = Logger.getLogger("idwmdn - " + name);
    }

    // This method should be overridden in the module class
    public JsonObject getDefaults() {
        // The keys returned here are the complete set that validateConfig keeps, so with this
        // empty default every key found in the config file is removed as extra.
        return new JsonObject();
    }

    public void enable() {
        enabled = true;
        // Config is loaded before data, and both are read from disk again on every call, merging
        // into the current objects.
        loadConfig();
        loadData();
    }

    public void disable() {
        enabled = false;
        // Only data is written here; the config file is written only while loading, when it is
        // created or corrected.
        saveData();
    }

    public boolean isEnabledByDefault() {
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private void loadConfig() {
        File configFolder = new File(configPath);
        if (!configFolder.exists()) {
            configFolder.mkdir();
        }

        File configFile = new File(configPath + name + ".json");
        // Writes the defaults first so the reader below finds a file.
        if (!configFile.exists()) {
            createConfig();
        }

        try (FileReader reader = new FileReader(configFile)) {
            JsonObject loadedConfig = gson.fromJson(reader, JsonObject.class);
            if (loadedConfig != null) {
                // Copies entries key by key, so keys from the file overwrite same-named keys
                // already in config; a null result, as from an empty file, leaves config
                // unchanged.
                loadedConfig.keySet().forEach(key -> config.add(key, loadedConfig.get(key)));
            }
        } catch (IOException e) {
            log.warning("Failed to load config file");
            createConfig();
        }

        // Validate the config file
        validateConfig();
    }

    /**
     * Returns data, though enable ignores the result.
     */
    private JsonObject loadData() {
        File dataFile = new File(configPath + name + "-data.json");
        if (!dataFile.exists()) {
            saveData();
        }

        try (FileReader reader = new FileReader(dataFile)) {
            JsonObject loadedData = gson.fromJson(reader, JsonObject.class);
            if (loadedData != null) {
                loadedData.keySet().forEach(key -> data.add(key, loadedData.get(key)));
            }
        } catch (IOException e) {
            log.warning("Failed to load data file");
        }

        return data;
    }

    private void saveData() {
        log.info("Saving data file..." + data.size());
        // Empty data is never written, so an existing data file keeps its old contents once every
        // key has been removed from data.
        if (!data.keySet().isEmpty()) {
            // FileWriter truncates, so the whole file is replaced by the current data.
            try (FileWriter writer = new FileWriter(configPath + name + "-data.json")) {
                String json = gson.toJson(data);
                log.info("Saving data file...");
                writer.write(json);
            } catch (IOException e) {
                log.warning("Failed to save data file");
            }
        }
    }

    private void createConfig() {
        File file = new File(configPath + name + ".json");
        if (!file.exists()) {
            log.warning("Config file does not exist");
            log.info("Creating config file...");
            // Replaces the in-memory config with a fresh defaults object before writing it out.
            config = getDefaults();
            saveConfig();
        }
    }

    private void validateConfig() {
        // validate the config file
        log.info("Validating config file...");
        JsonObject defaults = getDefaults();
        // Key lists are copied up front so later edits to config do not change the comparison.
        List<String> defaultKeys = new ArrayList<>(defaults.keySet());
        List<String> mapKeys = new ArrayList<>(config.keySet());

        // Check for missing keys in the config file
        List<String> missingKeys = new ArrayList<>() {
            {
                // Missing keys are the defaults minus the loaded keys; with defaults {a, b} and a
                // file holding {b, c}, missing is [a] and extra is [c].
                addAll(defaultKeys);
                removeAll(mapKeys);
            }
        };

        if (!missingKeys.isEmpty()) {
            log.warning("Missing keys: " + missingKeys);
            missingKeys.forEach(key -> {
                log.info("Adding key: " + key + " with value: " + defaults.get(key));
                // Added keys take their default values, while keys already present keep the file's
                // values even if their type differs from the default.
                config.add(key, defaults.get(key));
            });
        }

        // Check for extra keys in the config file
        List<String> extraKeys = new ArrayList<>() {
            {
                addAll(mapKeys);
                removeAll(defaultKeys);
            }
        };

        if (!extraKeys.isEmpty()) {
            log.warning("Extra keys: " + extraKeys);
            extraKeys.forEach(config::remove);
        }

        // Save the config file if there were any changes
        if (!missingKeys.isEmpty() || !extraKeys.isEmpty()) {
            // Rewrites the file only when keys were added or removed, so an unchanged file is not
            // touched.
            saveConfig();
        }
    }

    private void saveConfig() {
        // save the config file
        try (FileWriter writer = new FileWriter(configPath + name + ".json")) {
            String json = gson.toJson(config);
            log.info("Saving config file...");
            writer.write(json);
        } catch (IOException e) {
            log.warning("Failed to save config file");
        }
    }
}
