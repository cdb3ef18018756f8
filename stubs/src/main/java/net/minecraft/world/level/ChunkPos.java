// Stand-in for Minecraft 1.21.1's ChunkPos: x in the low 32 bits of its long, z in the high 32.
package net.minecraft.world.level;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(final int x, final int z) {
        this.x = x;
        this.z = z;
    }

    public long toLong() {
        return this.x & 0xFFFFFFFFL | (this.z & 0xFFFFFFFFL) << 32;
    }

    public static int getX(final long packed) {
        return (int) packed;
    }

    public static int getZ(final long packed) {
        return (int) (packed >>> 32);
    }

    public int getMinBlockX() {
        return this.x << 4;
    }

    public int getMinBlockZ() {
        return this.z << 4;
    }

    public int getMaxBlockX() {
        return getMinBlockX() + 15;
    }

    public int getMaxBlockZ() {
        return getMinBlockZ() + 15;
    }
}
