// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.DedicatedPlayerList, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public class DedicatedPlayerList extends PlayerList {

    public DedicatedPlayerList(DedicatedServer server, int maxPlayers) {
        super(server, maxPlayers);
    }
}
