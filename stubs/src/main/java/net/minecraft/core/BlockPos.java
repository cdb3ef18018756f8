// Stand-in for Minecraft 1.21.1's BlockPos, packed into a long as the game packs it: X 26 bits, Z 26, Y 12.
package net.minecraft.core;

/**
 * There is no equals or hashCode here, so two positions with the same coordinates are unequal,
 * unlike Minecraft's, which compare by coordinates.
 */
public class BlockPos {
    protected int x;
    protected int y;
    protected int z;

    public BlockPos(final int x, final int y, final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    public long asLong() {
        return asLong(this.x, this.y, this.z);
    }

    public static long asLong(final int x, final int y, final int z) {
        return (x & 0x3FFFFFFL) << 38 | (z & 0x3FFFFFFL) << 12 | y & 0xFFFL;
    }

    public static int getX(final long packed) {
        return (int) (packed >> 38);
    }

    public static int getY(final long packed) {
        return (int) (packed << 52 >> 52);
    }

    public static int getZ(final long packed) {
        return (int) (packed << 26 >> 38);
    }

    public static final class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(final int x, final int y, final int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos setWithOffset(final BlockPos pos, final Direction direction) {
            return set(pos.x + direction.stepX, pos.y + direction.stepY, pos.z + direction.stepZ);
        }
    }
}
