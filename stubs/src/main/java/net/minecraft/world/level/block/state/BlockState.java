// Stand-in for Minecraft 1.21.1's BlockState.
package net.minecraft.world.level.block.state;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    private final Block block;
    private final Set<TagKey<Block>> tags;

    public BlockState(final Block block, final Set<TagKey<Block>> tags) {
        this.block = block;
        this.tags = tags;
    }

    public boolean is(final TagKey<Block> tag) {
        return this.tags.contains(tag);
    }

    /**
     * Only AIR counts here; Minecraft also counts cave air and void air.
     */
    public boolean isAir() {
        return this.block == Blocks.AIR;
    }

    public Block getBlock() {
        return this.block;
    }
}
