// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PlayerAbilities, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public class PlayerAbilities {

    public boolean isInvulnerable;
    public boolean isFlying;
    public boolean canFly;
    public boolean canInstantlyBuild;
    public boolean mayBuild = true;
    public float flySpeed = 0.05F;
    public float walkSpeed = 0.1F;
}
