// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.EnumGamemode, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public enum EnumGamemode {
    NOT_SET(-1, ""),
    SURVIVAL(0, "survival"),
    CREATIVE(1, "creative"),
    ADVENTURE(2, "adventure"),
    SPECTATOR(3, "spectator");

    private final int f;
    private final String g;

    EnumGamemode(int id, String name) {
        this.f = id;
        this.g = name;
    }

    public int getId() {
        return f;
    }

    public String b() {
        return g;
    }

    /**
     * Sets the abilities this mode gives: flight and invulnerability in creative and spectator,
     * instant building in creative, no building in adventure and spectator.
     */
    public void a(PlayerAbilities abilities) {
        if (this == CREATIVE) {
            abilities.canFly = true;
            abilities.canInstantlyBuild = true;
            abilities.isInvulnerable = true;
        } else if (this == SPECTATOR) {
            abilities.canFly = true;
            abilities.canInstantlyBuild = false;
            abilities.isInvulnerable = true;
            abilities.isFlying = true;
        } else {
            abilities.canFly = false;
            abilities.canInstantlyBuild = false;
            abilities.isInvulnerable = false;
            abilities.isFlying = false;
        }
        abilities.mayBuild = this != ADVENTURE && this != SPECTATOR;
    }

    /**
     * SURVIVAL for an unknown id.
     */
    public static EnumGamemode getById(int id) {
        for (EnumGamemode mode : values()) {
            if (mode.f == id) {
                return mode;
            }
        }
        return SURVIVAL;
    }
}
