// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutAbilities, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The player's abilities: invulnerable, flying, may fly, instant build.
 */
public class PacketPlayOutAbilities implements Packet<PacketListenerPlayOut> {

    private boolean a;
    private boolean b;
    private boolean c;
    private boolean d;

    public PacketPlayOutAbilities() {
    }

    public PacketPlayOutAbilities(PlayerAbilities abilities) {
        this.a = abilities.isInvulnerable;
        this.b = abilities.isFlying;
        this.c = abilities.canFly;
        this.d = abilities.canInstantlyBuild;
    }

    public boolean isInvulnerable() {
        return a;
    }

    public boolean isFlying() {
        return b;
    }

    public boolean canFly() {
        return c;
    }

    public boolean canInstantlyBuild() {
        return d;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
