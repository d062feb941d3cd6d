// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

/**
 * Adds, updates or removes entries of the player list, as the players were when it was built.
 */
public class PacketPlayOutPlayerInfo implements Packet<PacketListenerPlayOut> {

    private EnumPlayerInfoAction a;
    private final List<PlayerInfoData> b = new ArrayList<>();

    public PacketPlayOutPlayerInfo() {
    }

    public PacketPlayOutPlayerInfo(EnumPlayerInfoAction action, EntityPlayer... players) {
        this.a = action;
        for (EntityPlayer player : players) {
            b.add(new PlayerInfoData(player.getProfile(), player.ping, player.playerInteractManager.getGameMode(), player.listName));
        }
    }

    public EnumPlayerInfoAction getAction() {
        return a;
    }

    public List<PlayerInfoData> getEntries() {
        return b;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }

    public enum EnumPlayerInfoAction {
        ADD_PLAYER,
        UPDATE_GAME_MODE,
        UPDATE_LATENCY,
        UPDATE_DISPLAY_NAME,
        REMOVE_PLAYER
    }

    public static class PlayerInfoData {

        private final int b;
        private final EnumGamemode c;
        private final GameProfile d;
        private final IChatBaseComponent e;

        public PlayerInfoData(GameProfile profile, int ping, EnumGamemode gamemode, IChatBaseComponent listName) {
            this.d = profile;
            this.b = ping;
            this.c = gamemode;
            this.e = listName;
        }

        public GameProfile a() {
            return d;
        }

        public int b() {
            return b;
        }

        public EnumGamemode c() {
            return c;
        }

        /**
         * The name shown in the list; null shows the profile name.
         */
        public IChatBaseComponent d() {
            return e;
        }
    }
}
