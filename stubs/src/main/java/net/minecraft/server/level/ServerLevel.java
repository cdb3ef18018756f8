// Stand-in for Minecraft 1.21.1's ServerLevel: its blocks (unset is air), and new chunks as if generated.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Set<Long> generated = new HashSet<>();
    private long gameTime;

    public ServerLevel(final ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    public void tick() {
        this.gameTime++;
    }

    /**
     * This builds a new LevelChunk on each call and posts a new-chunk Load itself on the first
     * call for each chunk; the game caches chunks, and its chunk loading posts the events.
     */
    public LevelChunk getChunk(final int x, final int z) {
        final LevelChunk chunk = new LevelChunk(this, new ChunkPos(x, z));
        if (this.generated.add(chunk.getPos().toLong())) {
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, true));
        }
        return chunk;
    }

    @Override
    public BlockState getBlockState(final BlockPos pos) {
        return this.blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    @Override
    public boolean setBlock(final BlockPos pos, final BlockState state, final int flags) {
        this.blocks.put(pos.asLong(), state);
        return true;
    }

    @Override
    public int getMinBuildHeight() {
        return -64;
    }

    @Override
    public int getMaxBuildHeight() {
        return 320;
    }
}
