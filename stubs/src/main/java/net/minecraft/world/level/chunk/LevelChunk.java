// Stand-in for Minecraft 1.21.1's LevelChunk: a view of its level's blocks.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(final Level level, final ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return this.level;
    }

    public ChunkPos getPos() {
        return this.pos;
    }

    /**
     * This reads the whole level, even outside this chunk; Minecraft's reads only its own
     * sections.
     */
    public BlockState getBlockState(final BlockPos pos) {
        return this.level.getBlockState(pos);
    }
}
