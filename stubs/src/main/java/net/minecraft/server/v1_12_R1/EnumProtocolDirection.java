// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.EnumProtocolDirection, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public enum EnumProtocolDirection {
    SERVERBOUND,
    CLIENTBOUND
}
