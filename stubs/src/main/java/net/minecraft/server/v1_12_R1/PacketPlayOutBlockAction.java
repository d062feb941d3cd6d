// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutBlockAction, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A block action, such as a chest lid opening (action 1, parameter = number of viewers).
 */
public class PacketPlayOutBlockAction implements Packet<PacketListenerPlayOut> {

    private BlockPosition a;
    private int b;
    private int c;
    private Block d;

    public PacketPlayOutBlockAction() {
    }

    public PacketPlayOutBlockAction(BlockPosition position, Block block, int action, int parameter) {
        this.a = position;
        this.b = action;
        this.c = parameter;
        this.d = block;
    }

    public BlockPosition getPosition() {
        return a;
    }

    public int getAction() {
        return b;
    }

    public int getParameter() {
        return c;
    }

    public Block getBlock() {
        return d;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
