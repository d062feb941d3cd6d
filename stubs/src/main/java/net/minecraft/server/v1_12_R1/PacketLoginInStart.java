// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketLoginInStart, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import com.mojang.authlib.GameProfile;

/**
 * A client starts logging in with its profile; without an id the server derives the offline one.
 */
public class PacketLoginInStart implements Packet<PacketLoginInListener> {

    private GameProfile a;

    public PacketLoginInStart() {
    }

    public PacketLoginInStart(GameProfile profile) {
        this.a = profile;
    }

    public GameProfile a() {
        return a;
    }

    @Override
    public void a(PacketLoginInListener listener) {
        listener.a(this);
    }
}
