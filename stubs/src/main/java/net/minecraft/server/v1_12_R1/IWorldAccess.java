// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.IWorldAccess, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Told what happens in a world: block changes, sounds, particles, entities added and removed.
 */
public interface IWorldAccess {

    void a(World world, BlockPosition position, IBlockData oldData, IBlockData newData, int flags);

    void a(BlockPosition position);

    void a(int x1, int y1, int z1, int x2, int y2, int z2);

    void a(EntityHuman except, SoundEffect sound, SoundCategory category, double x, double y, double z, float volume, float pitch);

    void a(SoundEffect sound, BlockPosition position);

    void a(int particle, boolean force, double x, double y, double z, double offsetX, double offsetY, double offsetZ, int... data);

    void a(int particle, boolean force, boolean longDistance, double x, double y, double z, double offsetX, double offsetY, double offsetZ, int... data);

    /**
     * The entity was added to the world.
     */
    void a(Entity entity);

    /**
     * The entity was removed from the world.
     */
    void b(Entity entity);

    void a(int effect, BlockPosition position, int data);

    void a(EntityHuman except, int effect, BlockPosition position, int data);

    void b(int breakerId, BlockPosition position, int progress);
}
