package io.talrorix.idwmdn;

import static io.talrorix.idwmdn.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsServer;

import io.talrorix.idwmdn.module.Module;
import io.talrorix.idwmdn.spigot.modules.UpdateChecker;
import io.talrorix.idwmdn.spigot.modules.sheep.DispenserColorApplier;
import io.talrorix.idwmdn.spigot.modules.sheep.FlowerColorApplier;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.UpdateApi;

/** The plugin as Paper, started on hand-edited module files and with auto-download off. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PaperTest {
    static StandInServer server;
    static HttpsServer api;

    @BeforeAll
    static void start() throws Exception {
        delete(new File("versions"));
        for (String version : List.of("9.0.0", "1.3.0-243cd5c")) {
            Files.createDirectories(Path.of("versions", version));
            Files.writeString(Path.of("versions", version, "idwmdn-" + version + ".jar"), version);
        }
        Files.deleteIfExists(besideThePlugin("idwmdn-9.0.0.jar"));
        api = UpdateApi.start(Path.of("versions"));
        server = StandIn.start(true, "Modules.json", "{\"FlowerColorApplier\": false, \"Retired\": true}",
                "DispenserColorApplier.json", "{\"neverDispenseDye\": false, \"retired\": 1}",
                "UpdateChecker.json", "{\"auto-download\": false}");
    }

    @AfterAll
    static void stopApi() {
        api.stop(0);
    }

    static StandInPlayer joinWithPermission() {
        StandInPlayer player = new StandInPlayer("steve", new Location(server.world, 0, 64, 0), "idwmdn.notify.update");
        server.join(player);
        return player;
    }

    @Test
    void modulesJsonSwitchesModulesAndIsCompletedOnStart() throws Exception {
        JsonObject modules = read("Modules.json");
        assertFalse(modules.has("Retired"));
        assertFalse(modules.get("FlowerColorApplier").getAsBoolean());
        assertTrue(modules.get("UpdateChecker").getAsBoolean());
        assertEquals(6, modules.size());
        assertNull(listener(server, FlowerColorApplier.class));
        assertFalse(new File("plugins/idwmdn/FlowerColorApplier.json").exists());
        assertTrue(logged.contains("Registering TestPaperModule"));
    }

    @Test
    void moduleFileGetsItsMissingDefaultsAndKeepsTheValueSetByHand() throws Exception {
        JsonObject expected = listener(server, DispenserColorApplier.class).getDefaults();
        expected.addProperty("neverDispenseDye", false);
        assertEquals(expected, read("DispenserColorApplier.json"));
        Block dispenser = server.world.getBlockAt(0, 10, 0);
        dispenser.type = Material.DISPENSER;
        dispenser.data = new org.bukkit.block.data.Directional(Material.DISPENSER, org.bukkit.block.BlockFace.UP);
        BlockDispenseEvent event = new BlockDispenseEvent(dispenser, new ItemStack(Material.RED_DYE, 1));
        server.callEvent(event);
        assertFalse(event.isCancelled());
    }

    @Test
    void withoutAutoDownloadTheLinkIsLoggedAndPlayersAreToldOfTheUpdate() throws Exception {
        await(() -> logged.stream().anyMatch(m -> m.startsWith("Download it at ") && m.endsWith("/version/9.0.0")));
        assertFalse(Files.exists(besideThePlugin("idwmdn-9.0.0.jar")));
        StandInPlayer player = joinWithPermission();
        assertEquals(1, player.messages.size());
        assertTrue(plain(player.messages).endsWith("Download it here!"));
    }

    @Test
    @Order(1)
    void noNoticeWithNotificationsOffOrWhenTheServedVersionIsTheSame() throws Exception {
        UpdateChecker checker = listener(server, UpdateChecker.class);
        await(() -> checker.updateAvailable);
        checker.config.getAsJsonObject("notifications").addProperty("update-available", false);
        assertEquals(List.of(), joinWithPermission().messages);
        checker.config.getAsJsonObject("notifications").addProperty("update-available", true);

        delete(new File("versions/9.0.0"));
        int served = UpdateApi.listsServed.get();
        checker.disable();
        checker.updateAvailable = false;
        checker.enable();
        await(() -> UpdateApi.listsServed.get() > served);
        Thread.sleep(300);
        assertFalse(checker.updateAvailable || checker.updateDownloaded);
        assertEquals(List.of(), joinWithPermission().messages);
        checker.updateAvailable = true;
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void stopDisablesTheModules() {
        List<Module> modules = modules(server);
        server.disable();
        assertEquals(4, modules.size());
        modules.forEach(module -> assertFalse(module.isEnabled()));
    }
}
