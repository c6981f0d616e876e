package io.talrorix.idwmdn.module;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Logger;

import org.reflections.Reflections;

/**
 * ModuleManager is responsible for managing the modules
 * It will load the config file and enable/disable the modules
 *
 * @see Module
 */
public class ModuleManager {
    private static final Type mapType = new TypeToken<HashMap<String, Boolean>>() {
    }.getType();
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Set once by the constructor and never cleared.
     */
    private static ModuleManager instance;
    private static Logger log = Logger.getLogger("ModuleManager");
    // This is the path to the config file. All modules will use this path
    final String configPath = "plugins/idwmdn/";
    // This is the state of the modules. It will be loaded from the config file
    HashMap<String, Boolean> state = new HashMap<>();
    // This is a map of the modules. It will be populated when the plugin loads
    HashMap<String, Module> modules = new HashMap<>();

    /**
     * Constructor for ModuleManager
     *
     * @param moduleConsumer A consumer that will be called with the module when it is enabled
     */
    public ModuleManager(Consumer<Module> moduleConsumer) {
        // Because instance is never reset, a second ModuleManager in the same JVM always throws.
        if (instance != null) {
            throw new RuntimeException("ModuleManager already initialized");
        }
        instance = this;
        // Every concrete Module subclass under this package needs a public no-arg constructor.
        // Otherwise the whole constructor fails with a RuntimeException.
        Reflections reflections = new Reflections("io.talrorix.idwmdn");
        reflections.getSubTypesOf(Module.class).forEach(aClass -> {
            try {
                // Skip abstract classes
                if(Modifier.isAbstract(aClass.getModifiers())) {
                    return;
                }
                Module module = aClass.getConstructor().newInstance();
                // Keyed by simple name, so two modules with the same simple name overwrite each
                // other here.
                modules.put(aClass.getSimpleName(), module);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException |
                     NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        });

        log.info( "Found " + modules.size() + " modules (" + String.join(", ", modules.keySet()) + ")");

        // Must run after the scan, because validation takes the expected keys from modules.
        loadConfig();
        // After validation state has exactly the module names as keys, so get() finds each one.
        // HashMap order is unspecified, so the order in which modules are enabled is not fixed.
        state.forEach((name, enabled) -> {
            if (enabled) {
                modules.get(name).enable();
                moduleConsumer.accept(modules.get(name));
            }
        });
    }

    /**
     * Disables all modules
     */
    public void disable() {
        // Disabling makes each enabled module save its data.
        modules.forEach((name, module) -> {
            if (module.isEnabled()) {
                module.disable();
            }
        });
    }

    /**
     * Loads the config file
     */
    private void loadConfig() {
        File configFile = new File(configPath + "Modules.json");
        if (!configFile.exists()) {
            createConfig();
        }
        try (FileReader fileReader = new FileReader(configFile)) {
            // state is replaced as a whole by the file's contents.
            state = gson.fromJson(fileReader, mapType);
        } catch (IOException e) {
            log.warning("Failed to load the ModuleManager config file");
            createConfig();
        }
        validateConfig();
    }

    /**
     * Validates the config file and adds missing keys, removes extra keys
     * Then saves the config file
     */
    private void validateConfig() {
        log.info("Validating ModuleManager config file...");
        List<String> defaultKeys = new ArrayList<>(modules.keySet());
        List<String> activeKeys = new ArrayList<>(state.keySet());

        // Example: modules {A, B} and file {B: false, C: true} give: A added with
        // isEnabledByDefault(), C removed, B kept as false, file saved.
        List<String> missingKeys = new ArrayList<>() {
            {
                addAll(defaultKeys);
                removeAll(activeKeys);
            }
        };

        if (!missingKeys.isEmpty()) {
            log.info(" - Missing keys: " + missingKeys);
            missingKeys.forEach(key -> state.put(key, modules.get(key).isEnabledByDefault()));
        }

        List<String> extraKeys = new ArrayList<>() {
            {
                addAll(activeKeys);
                removeAll(defaultKeys);
            }
        };

        if (!extraKeys.isEmpty()) {
            log.info(" - Extra keys: " + extraKeys);
            extraKeys.forEach(state::remove);
        }

        if (!missingKeys.isEmpty() || !extraKeys.isEmpty()) {
            saveConfig();
        }

    }

    /**
     * Creates the config file
     */
    private void createConfig() {
        File file = new File(configPath + "Modules.json");
        if (!file.exists()) {
            log.info("Module Manager config file does not exist");
            log.info("Creating...");
            // On a first run state is still empty, so "{}" is written and validation then fills in
            // the modules.
            saveConfig();
        }
    }

    /**
     * Saves the config file
     */
    private void saveConfig() {
        log.info("Saving Module Manager config file...");
        // mkdirs creates the whole path, including plugins/.
        if (!new File(configPath).exists()) {
            new File(configPath).mkdirs();
        }
        try (FileWriter writer = new FileWriter(configPath + "Modules.json")) {
            // Passing mapType makes Gson write state as a String-to-Boolean map.
            String json = gson.toJson(state, mapType);
            log.info("Saving the Module Manager config file with... ( " + json + " )");
            writer.write(json);
        } catch (IOException e) {
            log.warning("Failed to save the Module Manager config file with... ( " + e + " )");
        }
    }
}
