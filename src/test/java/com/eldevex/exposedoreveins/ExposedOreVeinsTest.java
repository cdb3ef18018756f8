/*
 * Drives ExposedOreVeins through the stub server, with a new server, overworld and mod for each
 * test. Each test lays a stone slab and places ores, then either fires chunk loads and ticks the
 * server or calls cleanGeneratedOreFeature directly, and reads the blocks back. The expected lists
 * set the rules: a 40-tick wait after a new chunk, disk loads ignored, ground chosen by tag before
 * name, and ore kept when it touches air.
 */
package com.eldevex.exposedoreveins;

import static net.minecraft.world.level.block.Blocks.IRON_ORE;
import static net.minecraft.world.level.block.Blocks.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.level.ChunkEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExposedOreVeinsTest {
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = this.server.getLevel(Level.OVERWORLD);
    private final ExposedOreVeins mod = new ExposedOreVeins();

    /** Stone from 0, -64, 0 to 31, -55, 15: two chunks wide, at the bottom of the build height. */
    @BeforeEach
    void fillStone() {
        // For example, i = 161 gives x = 161 / 160 = 1, y = 10 % 10 - 64 = -64 and z = 1.
        for (int i = 0; i < 32 * 10 * 16; i++) {
            put(STONE, i / 160, i / 16 % 10 - 64, i % 16);
        }
    }

    @AfterEach
    void unregisterMod() {
        NeoForge.EVENT_BUS.unregister(this.mod);
    }

    @Test
    void metadataNamesTheModAndItsMixin() throws Exception {
        final String toml = new String(getClass().getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes());
        assertTrue(toml.contains("modId=\"" + ExposedOreVeins.MOD_ID + "\"") && toml.contains("config=\"exposedoreveins.mixins.json\""));
        assertTrue(new String(getClass().getResourceAsStream("/exposedoreveins.mixins.json").readAllBytes()).contains("\"OreFeatureMixin\""));
    }

    @Test
    void newChunkIsScannedAfterSettleTicksHidingBuriedVeinsOnlyUpToTheChunkBorder() {
        // (4,-60,4) and (5,-60,4) are buried. (9,-59,9) touches air at (10,-59,9), so its vein
        // stays. (15,-60,4) joins (16,-60,4), which touches air at (17,-60,4), yet 15 is expected
        // to turn to stone while 16 stays, because the vein is followed only up to the chunk
        // border.
        put(IRON_ORE, 4, -60, 4, 5, -60, 4, 9, -60, 9, 9, -59, 9, 15, -60, 4, 16, -60, 4);
        put(Blocks.AIR, 10, -59, 9, 17, -60, 4);
        this.level.getChunk(0, 0);
        // The first getChunk posted a new-chunk Load. After 39 ticks the ore must still be there,
        // and the 40th tick brings the scan.
        tick(39);
        assertEquals(List.of(IRON_ORE), blocks(4, -60, 4));
        tick(1);
        assertEquals(List.of(STONE, STONE, IRON_ORE, IRON_ORE, STONE, IRON_ORE),
            blocks(4, -60, 4, 5, -60, 4, 9, -60, 9, 9, -59, 9, 15, -60, 4, 16, -60, 4));
    }

    @Test
    void chunkLoadedFromDiskIsIgnoredAndAWaitingChunkIsQueuedOnce() {
        put(IRON_ORE, 4, -60, 4);
        // A chunk built directly posts no event of its own, and newChunk false marks it as loaded
        // from disk, so nothing may change.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(new LevelChunk(this.level, new ChunkPos(0, 0)), false));
        tick(40);
        assertEquals(List.of(IRON_ORE), blocks(4, -60, 4));

        // getChunk's own first call already posts a new-chunk Load, so two arrive for one chunk.
        // Ore placed after the scan must survive the next tick, which shows the chunk was queued
        // once.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(this.level.getChunk(0, 0), true));
        tick(40);
        put(IRON_ORE, 6, -60, 4);
        tick(1);
        assertEquals(List.of(STONE, IRON_ORE), blocks(4, -60, 4, 6, -60, 4));
    }

    @Test
    void replacementTakesTagsBeforeNames() {
        final List<Block> ores = List.of(IRON_ORE, Blocks.DEEPSLATE_IRON_ORE, Blocks.NETHER_GOLD_ORE,
            BuiltInRegistries.BLOCK.register(ResourceLocation.parse("a:deepslate_b_ore"), new Block(Tags.Blocks.ORES_IN_GROUND_STONE)),
            byId("a:deepslate_b_ores"), byId("a:nether_b_ore_block"), byId("ancient_debris"), byId("a:end_b_ore"),
            byId("a:b_ore"), byId("a:b_block"));
        for (int i = 0; i < ores.size(); i++) {
            // x = i with z alternating 0 and 2 keeps neighbouring ores from touching, so each is a
            // lone buried block; for example, index 3 sits at (3,-60,2).
            put(ores.get(i), i, -60, i % 2 * 2);
        }
        this.level.getChunk(0, 0);
        tick(40);
        final List<Block> replaced = new ArrayList<>();
        for (int i = 0; i < ores.size(); i++) {
            replaced.addAll(blocks(i, -60, i % 2 * 2));
        }
        // Tags win, so a:deepslate_b_ore, tagged stone, gives stone. Untagged names give
        // deepslate, netherrack for nether and ancient_debris, end stone for end, stone for
        // a:b_ore, and a:b_block is left alone.
        assertEquals(List.of(STONE, Blocks.DEEPSLATE, Blocks.NETHERRACK, STONE, Blocks.DEEPSLATE, Blocks.NETHERRACK,
            Blocks.NETHERRACK, Blocks.END_STONE, STONE, byId("a:b_block")), replaced);
    }

    @Test
    void cleanGeneratedOreFeatureReplacesOnlyWholeBuriedFeatures() {
        final OreConfiguration config = new OreConfiguration(List.of(
            new OreConfiguration.TargetBlockState(IRON_ORE.defaultBlockState()),
            new OreConfiguration.TargetBlockState(Blocks.DEEPSLATE_IRON_ORE.defaultBlockState())));
        put(IRON_ORE, 2, -62, 2);
        put(Blocks.DEEPSLATE_IRON_ORE, 4, -60, 4);
        put(Blocks.NETHER_GOLD_ORE, 3, -61, 3);
        // The box spans x 2..4, y -62..-60 and z 2..4. Nether gold is not a target state, so it
        // stays, while iron becomes stone and deepslate iron becomes deepslate.
        ExposedOreVeins.cleanGeneratedOreFeature(this.level, config, 2, -62, 2, 2, 2);
        assertEquals(List.of(STONE, Blocks.DEEPSLATE, Blocks.NETHER_GOLD_ORE), blocks(2, -62, 2, 4, -60, 4, 3, -61, 3));

        put(IRON_ORE, 2, -62, 2, 4, -60, 4);
        // The air at (4,-59,4) sits just above the box. This one opening keeps both ores even
        // though they never touch, so the feature is judged as a whole.
        put(Blocks.AIR, 4, -59, 4);
        ExposedOreVeins.cleanGeneratedOreFeature(this.level, config, 2, -62, 2, 2, 2);
        assertEquals(List.of(IRON_ORE, IRON_ORE), blocks(2, -62, 2, 4, -60, 4));

        put(IRON_ORE, 1, -64, 1);
        // This is a one-block box on the lowest level. The space below, at y -65, is outside the
        // build height and must not count as an opening, though the level would report air there.
        ExposedOreVeins.cleanGeneratedOreFeature(this.level, config, 1, -64, 1, 0, 0);
        assertEquals(List.of(STONE), blocks(1, -64, 1));
    }

    private void put(final Block block, final int... xyz) {
        for (int i = 0; i < xyz.length; i += 3) {
            this.level.setBlock(new BlockPos(xyz[i], xyz[i + 1], xyz[i + 2]), block.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private List<Block> blocks(final int... xyz) {
        final List<Block> blocks = new ArrayList<>();
        for (int i = 0; i < xyz.length; i += 3) {
            blocks.add(this.level.getBlockState(new BlockPos(xyz[i], xyz[i + 1], xyz[i + 2])).getBlock());
        }
        return blocks;
    }

    private static Block byId(final String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
    }

    private void tick(final int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.server.tickServer();
        }
    }
}
