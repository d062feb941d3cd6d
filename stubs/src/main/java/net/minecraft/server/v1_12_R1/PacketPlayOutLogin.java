// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutLogin, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The first packet of the play state: the player's entity id and game mode.
 */
public class PacketPlayOutLogin implements Packet<PacketListenerPlayOut> {

    private int a;
    private EnumGamemode c;
    private int d;
    private int f;

    public PacketPlayOutLogin() {
    }

    public PacketPlayOutLogin(int entityId, EnumGamemode gamemode, int dimension, int maxPlayers) {
        this.a = entityId;
        this.c = gamemode;
        this.d = dimension;
        this.f = maxPlayers;
    }

    public int getEntityId() {
        return a;
    }

    public EnumGamemode getGamemode() {
        return c;
    }

    public int getDimension() {
        return d;
    }

    public int getMaxPlayers() {
        return f;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
