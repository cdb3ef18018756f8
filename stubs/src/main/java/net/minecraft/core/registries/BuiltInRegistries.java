// Stand-in for Minecraft 1.21.1's BuiltInRegistries: the block registry alone.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final BlockRegistry BLOCK = new BlockRegistry();

    public static final class BlockRegistry {
        private final Map<ResourceLocation, Block> byId = new HashMap<>();
        private final Map<Block, ResourceLocation> ids = new HashMap<>();

        public Block register(final ResourceLocation id, final Block block) {
            this.byId.put(id, block);
            this.ids.put(block, id);
            return block;
        }

        public ResourceLocation getKey(final Block block) {
            return this.ids.get(block);
        }

        /** An unknown id is another mod's block, with no tags. */
        public Block get(final ResourceLocation id) {
            Objects.requireNonNull(Blocks.AIR); // registers the game's blocks
            final Block block = this.byId.get(id);
            // An unknown id registers and returns a new untagged block here; Minecraft's block
            // registry returns air and registers nothing.
            return block != null ? block : register(id, new Block());
        }
    }
}
