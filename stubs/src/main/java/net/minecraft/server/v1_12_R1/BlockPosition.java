// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.BlockPosition, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The integer coordinates of a block.
 */
public class BlockPosition {

    private final int x;
    private final int y;
    private final int z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Rounds each coordinate down.
     */
    public BlockPosition(double x, double y, double z) {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /**
     * Only shift is offered for moving here; the server's up, down, north and similar shortcuts
     * are absent.
     */
    public BlockPosition shift(EnumDirection direction) {
        return shift(direction, 1);
    }

    public BlockPosition shift(EnumDirection direction, int distance) {
        return new BlockPosition(x + direction.getAdjacentX() * distance, y + direction.getAdjacentY() * distance, z + direction.getAdjacentZ() * distance);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlockPosition)) {
            return false;
        }
        BlockPosition other = (BlockPosition) o;
        return x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPosition{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
