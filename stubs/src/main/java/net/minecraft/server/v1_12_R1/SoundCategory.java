// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.SoundCategory, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public enum SoundCategory {
    MASTER,
    MUSIC,
    RECORDS,
    WEATHER,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    AMBIENT,
    VOICE
}
