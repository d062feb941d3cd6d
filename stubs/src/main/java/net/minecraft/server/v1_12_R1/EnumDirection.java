// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.EnumDirection, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Only offsets and opposite exist here; the server's direction names, axes and horizontal lookups
 * are absent.
 */
public enum EnumDirection {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    EnumDirection(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getAdjacentX() {
        return x;
    }

    public int getAdjacentY() {
        return y;
    }

    public int getAdjacentZ() {
        return z;
    }

    public EnumDirection opposite() {
        switch (this) {
            case DOWN:
                return UP;
            case UP:
                return DOWN;
            case NORTH:
                return SOUTH;
            case SOUTH:
                return NORTH;
            case WEST:
                return EAST;
            default:
                return WEST;
        }
    }
}
