// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutNamedSoundEffect, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Plays a sound at a position with a volume and pitch.
 */
public class PacketPlayOutNamedSoundEffect implements Packet<PacketListenerPlayOut> {

    private SoundEffect a;
    private SoundCategory b;
    private double c;
    private double d;
    private double e;
    private float f;
    private float g;

    public PacketPlayOutNamedSoundEffect() {
    }

    public PacketPlayOutNamedSoundEffect(SoundEffect sound, SoundCategory category, double x, double y, double z, float volume, float pitch) {
        this.a = sound;
        this.b = category;
        this.c = x;
        this.d = y;
        this.e = z;
        this.f = volume;
        this.g = pitch;
    }

    public SoundEffect getSound() {
        return a;
    }

    public SoundCategory getCategory() {
        return b;
    }

    public float getVolume() {
        return f;
    }

    public float getPitch() {
        return g;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
