// Stand-in for a player connected to the stand-in server: it keeps the
// messages that it receives, as legacy text, and logs them.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player {
    public final List<String> messages = new ArrayList<>();
    public final PlayerInventory inventory = new PlayerInventory();
    public GameMode gameMode = GameMode.SURVIVAL;
    private final String name;
    private final Location location;
    private final Set<String> permissions;
    private final UUID id = UUID.randomUUID();

    public StandInPlayer(String name, Location location, String... permissions) {
        this.name = name;
        this.location = location;
        this.permissions = Set.of(permissions);
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return id; }
    public Location getLocation() { return location; }
    public PlayerInventory getInventory() { return inventory; }
    public GameMode getGameMode() { return gameMode; }
    /**
     * Only the permissions given to the constructor count here, while in Bukkit ops and permission
     * defaults also grant them.
     */
    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    public void sendMessage(String message) {
        messages.add(message);
        Logger.getLogger(name).info("receives: " + message);
    }

    public void sendRichMessage(String message) {
        // This stores legacy section-coded text where Paper sends a component.
        sendMessage(LegacyComponentSerializer.legacySection().serialize(MiniMessage.miniMessage().deserialize(message)));
    }
}
