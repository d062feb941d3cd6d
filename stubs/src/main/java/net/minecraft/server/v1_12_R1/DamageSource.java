// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.DamageSource, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * What damages an entity, and which protections it bypasses.
 */
public class DamageSource {

    public final String translationIndex;

    public DamageSource(String translationIndex) {
        this.translationIndex = translationIndex;
    }

    public boolean ignoresArmor() {
        return false;
    }

    public boolean ignoresInvulnerability() {
        return false;
    }
}
