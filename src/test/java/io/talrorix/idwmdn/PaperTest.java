/*
 * Runs the plugin as Paper against module files written before start and an HTTPS update API
 * serving 9.0.0 and 1.3.0-243cd5c. The tests check how start reconciles those files, how a
 * hand-set value is read while running, and how the update notice behaves when nothing is
 * downloaded. All tests share the static server and api. The orderer runs the @Order(1) test
 * first, then the unannotated ones under JUnit's default order, and the stop test last, because it
 * disables every module.
 */
package io.talrorix.idwmdn;

import static io.talrorix.idwmdn.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsServer;

import io.talrorix.idwmdn.spigot.modules.UpdateChecker;
import io.talrorix.idwmdn.spigot.modules.sheep.DispenserColorApplier;
import io.talrorix.idwmdn.spigot.modules.sheep.FlowerColorApplier;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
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
        // serve also deletes any jar left by an earlier download, so the later check that nothing
        // was downloaded holds for this run alone.
        api = serve("9.0.0", "1.3.0-243cd5c");
        // The varargs come as name, content pairs. No module declares Retired or retired, and the
        // other values differ from what start would write by itself.
        server = StandIn.start(true, "Modules.json", "{\"FlowerColorApplier\": false, \"Retired\": true}",
                "DispenserColorApplier.json", "{\"neverDispenseDye\": false, \"retired\": 1}",
                "UpdateChecker.json", "{\"auto-download\": false}");
    }

    @AfterAll
    static void stopApi() {
        api.stop(0);
    }

    @Test
    void modulesJsonSwitchesModulesAndIsCompletedOnStart() throws Exception {
        JsonObject modules = read("Modules.json");
        assertFalse(modules.has("Retired"));
        assertFalse(modules.get("FlowerColorApplier").getAsBoolean());
        assertTrue(modules.get("UpdateChecker").getAsBoolean());
        // There are six keys because Retired was dropped and the missing UpdateChecker entry was
        // added as true, while the hand-set false survived.
        assertEquals(6, modules.size());
        // A module that is switched off gets neither a listener nor its own file.
        assertNull(listener(server, FlowerColorApplier.class));
        assertFalse(new File("plugins/idwmdn/FlowerColorApplier.json").exists());
        assertTrue(logged.contains("Registering TestPaperModule"));
    }

    @Test
    void moduleFileGetsItsMissingDefaultsAndKeepsTheValueSetByHand() throws Exception {
        // The file must equal the defaults with only neverDispenseDye overridden. This shows that
        // the unknown key retired was removed and every other default was filled in.
        JsonObject expected = listener(server, DispenserColorApplier.class).getDefaults();
        expected.addProperty("neverDispenseDye", false);
        assertEquals(expected, read("DispenserColorApplier.json"));
        // A dispenser facing up with red dye, and one event object called twice. The cancel
        // follows the live config value, which is changed without a restart.
        Block dispenser = server.world.getBlockAt(0, 10, 0);
        dispenser.type = Material.DISPENSER;
        dispenser.data = new Directional(Material.DISPENSER, BlockFace.UP);
        BlockDispenseEvent event = new BlockDispenseEvent(dispenser, new ItemStack(Material.RED_DYE, 1));
        server.callEvent(event);
        assertFalse(event.isCancelled());
        listener(server, DispenserColorApplier.class).config.addProperty("neverDispenseDye", true);
        server.callEvent(event);
        assertTrue(event.isCancelled());
    }

    @Test
    void withoutAutoDownloadTheLinkIsLoggedAndPlayersAreToldOfTheUpdate() throws Exception {
        // await polls every 50 ms for up to 200 tries, about ten seconds, before it fails.
        await(() -> logged.stream().anyMatch(m -> m.startsWith("Download it at ") && m.endsWith("/version/9.0.0")));
        assertFalse(Files.exists(downloaded()));
        StandInPlayer player = join(server, "idwmdn.notify.update");
        assertEquals(1, player.messages.size());
        assertTrue(plain(player.messages).endsWith("Download it here!"));
    }

    @Test
    @Order(1)
    void noNoticeWithNotificationsOffOrWhenTheServedVersionIsTheSame() throws Exception {
        UpdateChecker checker = listener(server, UpdateChecker.class);
        await(() -> checker.updateAvailable);
        checker.config.getAsJsonObject("notifications").addProperty("update-available", false);
        assertEquals(List.of(), join(server, "idwmdn.notify.update").messages);
        checker.config.getAsJsonObject("notifications").addProperty("update-available", true);

        // With 9.0.0 removed, only 1.3.0-243cd5c is served. The list counter is read before
        // re-enabling so the await sees this check's request, and the sleep lets the check finish
        // after the list arrives.
        delete(new File("versions/9.0.0"));
        int served = UpdateApi.listsServed.get();
        checker.disable();
        checker.updateAvailable = false;
        checker.enable();
        await(() -> UpdateApi.listsServed.get() > served);
        Thread.sleep(300);
        assertFalse(checker.updateAvailable || checker.updateDownloaded);
        assertEquals(List.of(), join(server, "idwmdn.notify.update").messages);
        // Restored for the later test that expects a notice on join.
        checker.updateAvailable = true;

        int lists = UpdateApi.listsServed.get(), before = logged.size();
        // A second checker, from io.talrorix.idwmdn.modules and enabled directly without the
        // server, must not log an update notice either.
        new io.talrorix.idwmdn.modules.UpdateChecker().enable();
        await(() -> UpdateApi.listsServed.get() > lists);
        Thread.sleep(300);
        assertFalse(logged.subList(before, logged.size()).stream().anyMatch(m -> m.startsWith("An update is available!")));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void stopDisablesTheModules() {
        // Four registered listeners here, against five in SpigotTest, where FlowerColorApplier is
        // on.
        assertStopDisablesTheModules(server, 4);
    }
}
