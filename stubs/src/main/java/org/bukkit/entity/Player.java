// Stand-in for the Bukkit API type org.bukkit.entity.Player, written from the plug-in's calls.
package org.bukkit.entity;

import com.destroystokyo.paper.Title;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {

    String getDisplayName();

    void setDisplayName(String name);

    String getPlayerListName();

    void setPlayerListName(String name);

    void setPlayerListHeaderFooter(BaseComponent[] header, BaseComponent[] footer);

    void sendMessage(BaseComponent... components);

    void sendMessage(ChatMessageType position, BaseComponent... components);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void sendTitle(Title title);

    void kickPlayer(String message);

    void chat(String msg);

    boolean getAllowFlight();

    void setAllowFlight(boolean flight);

    boolean isFlying();

    void setFlying(boolean value);

    @Deprecated
    void hidePlayer(Player player);

    void hidePlayer(Plugin plugin, Player player);

    @Deprecated
    void showPlayer(Player player);

    void showPlayer(Plugin plugin, Player player);

    boolean canSee(Player player);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void setResourcePack(String url, String hash);

    void updateInventory();

    void sendPluginMessage(Plugin source, String channel, byte[] message);

    Spigot spigot();

    /**
     * The chat-component messages of a player.
     */
    class Spigot {

        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
