// Stand-in for Minecraft 1.21.1's Block: one state, with the block tags it is in.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_CLIENTS = 2;

    private final BlockState defaultState;

    @SafeVarargs
    public Block(final TagKey<Block>... tags) {
        this.defaultState = new BlockState(this, Set.of(tags));
    }

    public final BlockState defaultBlockState() {
        return this.defaultState;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(this));
    }
}
