// Stand-in for Minecraft 1.21.1's Blocks: the grounds and a few vanilla ores, with the c: tags the game's data gives them.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.Tags;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block DEEPSLATE = register("deepslate");
    public static final Block NETHERRACK = register("netherrack");
    public static final Block END_STONE = register("end_stone");
    public static final Block IRON_ORE = register("iron_ore", Tags.Blocks.ORES, Tags.Blocks.ORES_IN_GROUND_STONE);
    public static final Block DEEPSLATE_IRON_ORE =
        register("deepslate_iron_ore", Tags.Blocks.ORES, Tags.Blocks.ORES_IN_GROUND_DEEPSLATE);
    public static final Block NETHER_GOLD_ORE =
        register("nether_gold_ore", Tags.Blocks.ORES, Tags.Blocks.ORES_IN_GROUND_NETHERRACK);

    @SafeVarargs
    private static Block register(final String id, final TagKey<Block>... tags) {
        // Tags are fixed here when each block is built; the game instead binds block tags from
        // loaded data.
        return BuiltInRegistries.BLOCK.register(ResourceLocation.parse(id), new Block(tags));
    }
}
