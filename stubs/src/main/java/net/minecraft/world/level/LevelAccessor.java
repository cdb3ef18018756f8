// Stand-in for Minecraft 1.21.1's LevelAccessor: blocks read and written, and the build height.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor {
    BlockState getBlockState(BlockPos pos);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    int getMinBuildHeight();

    int getMaxBuildHeight();

    default boolean isOutsideBuildHeight(final int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }
}
