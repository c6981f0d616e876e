/*
 * Base for modules that need Paper: it marks them Paper-only so the Spigot plugin skips them, and
 * sends messages through Paper's MiniMessage-parsing sendRichMessage.
 */
package io.talrorix.idwmdn.paper.module;

import io.talrorix.idwmdn.spigot.module.SpigotModule;

import org.bukkit.entity.Player;

public abstract class PaperModule extends SpigotModule {
    @Override
    public boolean isPaperOnly() {
        return true;
    }

    @Override
    public void sendMessage(Player player, String message) {
        player.sendRichMessage(message);
    }
}
