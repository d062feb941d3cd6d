// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayInUseEntity, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The player attacks or interacts with an entity.
 */
public class PacketPlayInUseEntity implements Packet<PacketListenerPlayIn> {

    private int a;
    public EnumEntityUseAction action;

    public PacketPlayInUseEntity() {
    }

    public PacketPlayInUseEntity(int entityId, EnumEntityUseAction action) {
        this.a = entityId;
        this.action = action;
    }

    public int getEntityId() {
        return a;
    }

    public EnumEntityUseAction a() {
        return action;
    }

    @Override
    public void a(PacketListenerPlayIn listener) {
        listener.a(this);
    }

    public enum EnumEntityUseAction {
        INTERACT,
        ATTACK,
        INTERACT_AT
    }
}
