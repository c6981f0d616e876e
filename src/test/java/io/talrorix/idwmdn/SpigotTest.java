/*
 * Runs the plugin as Spigot with no module files and an update API serving only 9.0.0, so start
 * writes every file from defaults and downloads the update. The gameplay tests build blocks,
 * sheep, falling blocks and villagers in the shared world. They fire the matching event through
 * the server and tick it. They flip switches directly on each module's live config, resetting a
 * switch before the next case. Only the stop test is ordered, and as Integer.MAX_VALUE it runs
 * after all the others.
 */
package io.talrorix.idwmdn;

import static io.talrorix.idwmdn.StandIn.*;
import static java.util.stream.Collectors.toSet;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsServer;

import io.talrorix.idwmdn.module.Module;
import io.talrorix.idwmdn.spigot.modules.UpdateChecker;
import io.talrorix.idwmdn.spigot.modules.block.EveryBlockDealsFallDamage;
import io.talrorix.idwmdn.spigot.modules.sheep.DispenserColorApplier;
import io.talrorix.idwmdn.spigot.modules.sheep.FlowerColorApplier;
import io.talrorix.idwmdn.spigot.modules.villager.VillagerOnALeash;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.DyeColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.StandInPlayer;
import standin.StandInServer;

/** The plugin as Spigot: its start, the gameplay modules, the update download and its notice, its stop. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpigotTest {
    static StandInServer server;
    static HttpsServer api;
    /**
     * Both are set by each dispense call, so a test can inspect the last event and the dispenser's
     * inventory afterwards.
     */
    static BlockDispenseEvent event;
    static Inventory dyes;

    @BeforeAll
    static void start() throws Exception {
        api = serve("9.0.0");
        // There are no file arguments, so each module file comes only from that module's defaults.
        server = StandIn.start(false);
    }

    @AfterAll
    static void stopApi() {
        api.stop(0);
    }

    @Test
    void startWritesEachModuleFileAndRegistersTheSpigotModules() throws Exception {
        JsonObject modules = read("Modules.json");
        // All six names are written and switched on, TestPaperModule included, even though Spigot
        // never registers that module, as the log check and the class set below show.
        assertEquals(Set.of("VillagerOnALeash", "EveryBlockDealsFallDamage", "TestPaperModule", "FlowerColorApplier",
                "DispenserColorApplier", "UpdateChecker"), modules.keySet());
        modules.keySet().forEach(name -> assertTrue(modules.get(name).getAsBoolean()));
        assertEquals("test", read("TestPaperModule.json").get("test").getAsString());
        assertFalse(logged.contains("Registering TestPaperModule"));
        List<Module> registered = modules(server);
        assertEquals(Set.of(VillagerOnALeash.class, EveryBlockDealsFallDamage.class, FlowerColorApplier.class,
                DispenserColorApplier.class, UpdateChecker.class), registered.stream().map(Object::getClass).collect(toSet()));
        for (Module module : registered) {
            // Each registered module's file matches its defaults exactly, with no extra or missing
            // key.
            assertEquals(module.getDefaults(), read(module.getClass().getSimpleName() + ".json"));
        }
    }

    @Test
    void newerVersionIsDownloadedAndPermittedPlayersAreToldToRestart() throws Exception {
        await(() -> logged.contains("Download abgeschlossen."));
        // The served jar holds only its version text, so reading 9.0.0 shows the file came from
        // the API's 9.0.0 folder.
        assertEquals("9.0.0", Files.readString(downloaded()));
        StandInPlayer admin = join(server, "idwmdn.notify.update");
        StandInPlayer player = join(server);
        // Only the player holding idwmdn.notify.update is told to restart.
        assertEquals(1, admin.messages.size());
        assertTrue(plain(admin.messages).endsWith("Restart the server to Apply it!"));
        assertEquals(List.of(), player.messages);
    }

    /**
     * Clears the entities so no earlier sheep is found. Puts three of the item in slot 4 of a
     * dispenser at 0,64,0 facing east. The sheep at 1.5,64,0.5 stands in block 1,64,0, directly
     * east. The tick lets scheduled work run before the caller checks.
     */
    static Sheep dispense(Material block, Material item, Consumer<Sheep> setup) {
        server.world.entities.clear();
        Block dispenser = server.world.getBlockAt(0, 64, 0);
        dispenser.type = block;
        dispenser.data = new Directional(block, BlockFace.EAST);
        dyes = new Inventory(9);
        dyes.setItem(4, new ItemStack(item, 3));
        dispenser.state = new Container(dyes);
        Sheep sheep = new Sheep(new Location(server.world, 1.5, 64, 0.5));
        setup.accept(sheep);
        server.world.entities.add(sheep);
        event = new BlockDispenseEvent(dispenser, new ItemStack(item, 1));
        server.callEvent(event);
        server.tick();
        return sheep;
    }

    @Test
    void dispenserDyesTheSheepInFrontAndUsesOneDye() {
        int before = logged.size();
        // The dye is applied and the event is cancelled so the item is not shot out. Slot 4 drops
        // from 3 to 2, and the sound reaches the log through World.playSound.
        assertEquals(DyeColor.BLUE, dispense(Material.DISPENSER, Material.BLUE_DYE, sheep -> { }).getColor());
        assertTrue(event.isCancelled());
        assertEquals(2, dyes.getItem(4).getAmount());
        assertTrue(logged.subList(before, logged.size()).stream().anyMatch(m -> m.startsWith("Sound ITEM_DYE_USE")));
    }

    @Test
    void dispenserLeavesWhatItsSwitchesIgnoreAndOtherBlocksOrItems() {
        // SAND is not a dispenser and BONE_MEAL is no dye, so the sheep stays white. Only the bone
        // meal event is checked below, since event holds the last call.
        assertEquals(DyeColor.WHITE, dispense(Material.SAND, Material.RED_DYE, sheep -> { }).getColor());
        assertEquals(DyeColor.WHITE, dispense(Material.DISPENSER, Material.BONE_MEAL, sheep -> { }).getColor());
        assertFalse(event.isCancelled());
        JsonObject config = listener(server, DispenserColorApplier.class).config;
        // Each switch is paired with a sheep it should ignore: named, baby, already green, or
        // already red when dyeing red.
        Map<String, Consumer<Sheep>> ignored = Map.of("ignoreNamedSheep", sheep -> sheep.customName = "Dolly",
                "ignoreBabySheep", sheep -> sheep.adult = false, "ignoreColoredSheep", sheep -> sheep.setColor(DyeColor.GREEN),
                "ignoreSameColoredSheep", sheep -> sheep.setColor(DyeColor.RED));
        ignored.forEach((name, setup) -> {
            config.addProperty(name, true);
            dispense(Material.DISPENSER, Material.RED_DYE, setup);
            // The event is still cancelled, yet all three dyes stay in slot 4, so the dispenser
            // neither fires nor uses a dye.
            assertTrue(event.isCancelled());
            assertEquals(3, dyes.getItem(4).getAmount(), name);
            // Reset so that the next case, in Map.of's unspecified order, tests only its own
            // switch.
            config.addProperty(name, false);
        });
    }

    @Test
    void sheepEatingUnderAFlowerTakesItsColourUnlessASwitchIgnoresIt() {
        // The flower at 5,65,5 sits above the block 5,64,5 that the sheep changes, and the sheep
        // stands inside the flower's block.
        server.world.getBlockAt(5, 65, 5).type = Material.CORNFLOWER;
        Map<String, Consumer<Sheep>> ignored = Map.of("ignoreNamedSheep", sheep -> sheep.customName = "Dolly",
                "ignoreBabySheep", sheep -> sheep.adult = false, "ignoreColoredSheep", sheep -> sheep.setColor(DyeColor.GREEN));
        JsonObject config = listener(server, FlowerColorApplier.class).config;
        ignored.forEach((name, setup) -> {
            Sheep sheep = new Sheep(new Location(server.world, 5.5, 65, 5.5));
            setup.accept(sheep);
            config.addProperty(name, true);
            server.callEvent(new EntityChangeBlockEvent(sheep, server.world.getBlockAt(5, 64, 5)));
            assertNotEquals(DyeColor.BLUE, sheep.getColor(), name);
            config.addProperty(name, false);
        });
        Sheep sheep = new Sheep(new Location(server.world, 5.5, 65, 5.5));
        // Changing 6,64,6, which has only air above it, leaves the sheep white. The flower above
        // 5,64,5 then turns it blue.
        server.callEvent(new EntityChangeBlockEvent(sheep, server.world.getBlockAt(6, 64, 6)));
        assertEquals(DyeColor.WHITE, sheep.getColor());
        server.callEvent(new EntityChangeBlockEvent(sheep, server.world.getBlockAt(5, 64, 5)));
        assertEquals(DyeColor.BLUE, sheep.getColor());
    }

    static FallingBlock fall(Material material) {
        FallingBlock block = new FallingBlock(new Location(server.world, 0, 80, 0), new BlockData(material));
        server.callEvent(new EntitySpawnEvent(block));
        return block;
    }

    @Test
    void fallingBlocksHurtByHardnessOrByFixedDamage() {
        FallingBlock anvil = fall(Material.ANVIL);
        assertTrue(anvil.canHurtEntities());
        // By default the damage per block is the block's hardness, here ANVIL's 5f from Material,
        // with the cap at Integer.MAX_VALUE.
        assertEquals(5f, anvil.getDamagePerBlock());
        assertEquals(Integer.MAX_VALUE, anvil.getMaxDamage());
        JsonObject config = listener(server, EveryBlockDealsFallDamage.class).config;
        config.addProperty("damagePerBlockType", "FIXED");
        config.addProperty("fixedDamagePerBlock", 3);
        config.addProperty("maxDamage", 10);
        FallingBlock sand = fall(Material.SAND);
        // With FIXED, sand gets the fixed 3 instead of its hardness 0.5, and the cap becomes 10.
        assertEquals(3f, sand.getDamagePerBlock());
        assertEquals(10, sand.getMaxDamage());
        config.addProperty("damagePerBlockType", "HEAVY");
        // An unknown type still lets the block hurt entities and logs the two accepted values.
        assertTrue(fall(Material.SAND).canHurtEntities());
        assertTrue(logged.contains("Unknown Config value: HEAVY - Please use FIXED or HARDNESS"));
    }

    static StandInPlayer leash(Villager villager, GameMode mode) {
        StandInPlayer player = new StandInPlayer("alex", new Location(server.world, 0, 64, 0));
        player.gameMode = mode;
        player.inventory.setItemInMainHand(new ItemStack(Material.LEAD, 2));
        server.callEvent(new PlayerInteractAtEntityEvent(player, villager));
        return player;
    }

    @Test
    void playerLeashesAVillagerWithOneLeadAndNoneInCreative() {
        Villager villager = new Villager(new Location(server.world, 3, 64, 3));
        StandInPlayer player = leash(villager, GameMode.SURVIVAL);
        server.tick();
        // The holder is checked after the tick, and the survival player spends one of the two
        // leads.
        assertSame(player, villager.getLeashHolder());
        assertEquals(1, player.inventory.getItemInMainHand().getAmount());
        StandInPlayer creative = leash(villager, GameMode.CREATIVE);
        server.tick();
        // A creative player takes over the same villager and keeps both leads.
        assertSame(creative, villager.getLeashHolder());
        assertEquals(2, creative.inventory.getItemInMainHand().getAmount());
    }

    @Test
    void spectatorsAndWhatTheSwitchesIgnoreAreRefused() {
        Villager villager = new Villager(new Location(server.world, 3, 64, 3));
        assertEquals(2, leash(villager, GameMode.SPECTATOR).inventory.getItemInMainHand().getAmount());
        JsonObject config = listener(server, VillagerOnALeash.class).config;
        // The two empty setups mean a new villager must already count as jobless, and the
        // adventure case gets its mode from the leash call.
        Map<String, Consumer<Villager>> ignored = Map.of("ignoreAdventureMode", v -> { },
                "ignoreNamedVillager", v -> v.customName = "Bob", "ignoreWorkingVillager", v -> v.profession = Villager.Profession.FARMER,
                "ignoreJoblessVillager", v -> { }, "ignoreBabyVillager", v -> v.adult = false);
        ignored.forEach((name, setup) -> {
            Villager refused = new Villager(new Location(server.world, 3, 64, 3));
            setup.accept(refused);
            config.addProperty(name, true);
            StandInPlayer player = leash(refused, name.equals("ignoreAdventureMode") ? GameMode.ADVENTURE : GameMode.SURVIVAL);
            assertEquals(2, player.inventory.getItemInMainHand().getAmount(), name);
            assertNull(refused.getLeashHolder());
            config.addProperty(name, false);
        });
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void stopDisablesTheModules() {
        // Five, the same Spigot modules as the class set checked at start.
        assertStopDisablesTheModules(server, 5);
    }
}
