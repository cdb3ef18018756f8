/*
 * Hides ore veins that have no air next to them by turning their blocks back into the surrounding
 * stone. Newly generated server chunks are queued per dimension with a tick before which they may
 * not be scanned. Each server tick either continues the one active scan job or takes the first
 * ready chunk from some dimension's queue. A job walks the chunk's block columns, a bounded number
 * per tick, flood-fills each connected group of ore it finds, and replaces the group if none of
 * its checked neighbours is air. A separate static method applies the same air test to the box an
 * ore feature was placed in.
 */
package com.eldevex.exposedoreveins;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod(ExposedOreVeins.MOD_ID)
public final class ExposedOreVeins {
    public static final String MOD_ID = "exposedoreveins";

    /**
     * Added to a new chunk's load time; the chunk is not scanned before game time reaches the sum,
     * e.g. loaded at tick 1000, scanned at 1040 or later.
     */
    private static final int WORLDGEN_SETTLE_TICKS = 40;
    /**
     * Column budget per server tick; a chunk has 256 columns, so a job finishes within one tick at
     * this value, while a smaller value would spread it over several ticks.
     */
    private static final int MAX_COLUMNS_PER_TICK = 256;

    /**
     * Per-dimension set of packed chunk positions already queued, so a chunk is enqueued only
     * once; kept in step with the next two maps, and all three entries for a dimension are dropped
     * together once its queue empties.
     */
    private final Map<ResourceKey<Level>, LongOpenHashSet> queuedChunkSets = new HashMap<>();
    /**
     * Per-dimension FIFO of packed chunk positions in load order; only its head is checked for
     * readiness.
     */
    private final Map<ResourceKey<Level>, LongArrayFIFOQueue> queuedChunks = new HashMap<>();
    /**
     * Per-dimension map from packed chunk position to the first game tick at which it may be
     * scanned.
     */
    private final Map<ResourceKey<Level>, Map<Long, Long>> queuedReadyTicks = new HashMap<>();
    /**
     * The single scan in progress across all dimensions, or null; a new job is taken only when
     * this is null.
     */
    private ChunkScanJob activeJob;

    public ExposedOreVeins() {
        // Registering the instance lets the non-static handlers below receive chunk-load and
        // server-tick events.
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onChunkLoad(final ChunkEvent.Load event) {
        // Only chunks reported as newly created in a server level are queued; chunks loaded from
        // disk and client levels are ignored.
        if (!event.isNewChunk() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        final ChunkPos pos = event.getChunk().getPos();
        final ResourceKey<Level> dimension = level.dimension();
        final long packedPos = pos.toLong();
        final LongOpenHashSet set = this.queuedChunkSets.computeIfAbsent(dimension, ignored -> new LongOpenHashSet());

        // add returns false for a position already queued in this dimension, so neither the FIFO
        // nor the ready-tick map gets a duplicate.
        if (set.add(packedPos)) {
            this.queuedChunks.computeIfAbsent(dimension, ignored -> new LongArrayFIFOQueue()).enqueue(packedPos);
            // Delay the scan so world generation can settle first.
            this.queuedReadyTicks
                .computeIfAbsent(dimension, ignored -> new HashMap<>())
                .put(packedPos, level.getGameTime() + WORLDGEN_SETTLE_TICKS);
        }
    }

    @SubscribeEvent
    public void onServerTick(final ServerTickEvent.Post event) {
        // Jobs run one at a time; if none is active and no chunk is ready, this tick does nothing.
        if (this.activeJob == null) {
            this.activeJob = nextJob(event);
            if (this.activeJob == null) {
                return;
            }
        }

        final ServerLevel level = event.getServer().getLevel(this.activeJob.dimension());
        // The job is dropped when its level is unavailable or process reports the chunk finished;
        // otherwise it resumes from its saved column next tick.
        if (level == null || this.activeJob.process(level, MAX_COLUMNS_PER_TICK)) {
            this.activeJob = null;
        }
    }

    private ChunkScanJob nextJob(final ServerTickEvent.Post event) {
        // Only the head of each dimension's queue is examined, and the first level whose head is
        // ready supplies the job.
        for (final ServerLevel level : event.getServer().getAllLevels()) {
            final ResourceKey<Level> dimension = level.dimension();
            final LongArrayFIFOQueue queue = this.queuedChunks.get(dimension);
            final LongOpenHashSet set = this.queuedChunkSets.get(dimension);

            if (queue == null || set == null || queue.isEmpty()) {
                continue;
            }

            final long packedPos = queue.firstLong();
            final Map<Long, Long> readyTicks = this.queuedReadyTicks.get(dimension);
            // A missing map or entry gives ready tick 0, which any game time passes.
            final long readyTick = readyTicks == null ? 0L : readyTicks.getOrDefault(packedPos, 0L);
            if (level.getGameTime() < readyTick) {
                continue;
            }

            // The position leaves the queue, set and ready map together, so the chunk can be
            // queued again if it is later reported as new.
            queue.dequeueLong();
            set.remove(packedPos);
            if (readyTicks != null) {
                readyTicks.remove(packedPos);
            }

            // Empty per-dimension structures are removed; onChunkLoad recreates them on demand.
            if (queue.isEmpty()) {
                this.queuedChunks.remove(dimension);
                this.queuedChunkSets.remove(dimension);
                this.queuedReadyTicks.remove(dimension);
            }

            return new ChunkScanJob(dimension, ChunkPos.getX(packedPos), ChunkPos.getZ(packedPos));
        }

        return null;
    }

    /**
     * Scans one column bottom to top over the build height; each ore block not yet in visited
     * starts a flood fill, which marks every block it reaches, so later blocks of the same vein in
     * this or other columns are skipped. Returns true only for the last column, local (15, 15).
     */
    private static boolean processColumn(
        final ServerLevel level,
        final LevelChunk chunk,
        final ChunkPos chunkPos,
        final LongOpenHashSet visited,
        final int localX,
        final int localZ
    ) {
        final int minY = level.getMinBuildHeight();
        final int maxY = level.getMaxBuildHeight();
        final int x = chunkPos.getMinBlockX() + localX;
        final int z = chunkPos.getMinBlockZ() + localZ;
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int y = minY; y < maxY; y++) {
            cursor.set(x, y, z);
            final long packed = cursor.asLong();
            if (visited.contains(packed)) {
                continue;
            }

            final BlockState state = chunk.getBlockState(cursor);
            if (!isOre(state)) {
                continue;
            }

            final OreVein vein = collectVein(level, chunkPos, packed, visited, minY, maxY);
            // An exposed vein is left as it is; its blocks stay in visited so it is not rechecked.
            if (!vein.touchesAir()) {
                removeVein(level, vein.blocks());
            }
        }

        return localX == 15 && localZ == 15;
    }

    /**
     * Progress of scanning one chunk: the next column index and the set of block positions already
     * assigned to a vein, shared across columns so each vein is examined once.
     */
    private static final class ChunkScanJob {
        private final ResourceKey<Level> dimension;
        private final int chunkX;
        private final int chunkZ;
        private final LongOpenHashSet visited = new LongOpenHashSet();

        /**
         * Column index 0..255; low four bits are local x, high four bits local z, e.g. 37 is x 5,
         * z 2.
         */
        private int nextColumn;

        private ChunkScanJob(final ResourceKey<Level> dimension, final int chunkX, final int chunkZ) {
            this.dimension = dimension;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
        }

        private ResourceKey<Level> dimension() {
            return this.dimension;
        }

        private boolean process(final ServerLevel level, final int columnsPerTick) {
            // The job keeps only coordinates, so the chunk is looked up on every call.
            final LevelChunk chunk = level.getChunk(this.chunkX, this.chunkZ);
            final ChunkPos chunkPos = chunk.getPos();
            int processed = 0;

            // Stops when all 256 columns are done or the budget is spent; nextColumn persists so
            // the next call resumes there.
            while (this.nextColumn < 16 * 16 && processed < columnsPerTick) {
                final int localX = this.nextColumn & 15;
                final int localZ = this.nextColumn >> 4;
                if (processColumn(level, chunk, chunkPos, this.visited, localX, localZ)) {
                    return true;
                }

                this.nextColumn++;
                processed++;
            }

            // True when the chunk is finished, false when the budget ran out first.
            return this.nextColumn >= 16 * 16;
        }
    }

    /**
     * Breadth-first fill from start over face-adjacent ore, limited to the target chunk's x and z
     * range and to [minY, maxY). A block enters visited when enqueued, not when dequeued, so none
     * is queued twice. blocks receives positions in dequeue order.
     */
    private static OreVein collectVein(
        final ServerLevel level,
        final ChunkPos targetChunk,
        final long start,
        final LongOpenHashSet visited,
        final int minY,
        final int maxY
    ) {
        final LongArrayFIFOQueue search = new LongArrayFIFOQueue();
        final LongArrayFIFOQueue blocks = new LongArrayFIFOQueue();
        boolean touchesAir = false;
        final int minX = targetChunk.getMinBlockX();
        final int maxX = targetChunk.getMaxBlockX();
        final int minZ = targetChunk.getMinBlockZ();
        final int maxZ = targetChunk.getMaxBlockZ();
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        final BlockPos.MutableBlockPos neighbor = new BlockPos.MutableBlockPos();

        search.enqueue(start);
        visited.add(start);

        while (!search.isEmpty()) {
            final long packedPos = search.dequeueLong();
            blocks.enqueue(packedPos);

            pos.set(BlockPos.getX(packedPos), BlockPos.getY(packedPos), BlockPos.getZ(packedPos));
            for (final Direction direction : Direction.values()) {
                neighbor.setWithOffset(pos, direction);
                final boolean inTargetChunk = neighbor.getX() >= minX
                    && neighbor.getX() <= maxX
                    && neighbor.getZ() >= minZ
                    && neighbor.getZ() <= maxZ;
                // Neighbours outside the chunk are skipped entirely, so neither their ore nor
                // their air counts, and a vein crossing the border is judged separately in each
                // chunk.
                if (!inTargetChunk) {
                    continue;
                }

                final BlockState neighborState = level.getBlockState(neighbor);
                // The air test runs before the height test, so an air state at a position outside
                // [minY, maxY) still marks the vein exposed.
                if (neighborState.isAir()) {
                    touchesAir = true;
                }

                if (neighbor.getY() < minY || neighbor.getY() >= maxY) {
                    continue;
                }

                final long packed = neighbor.asLong();
                // Only unvisited ore is expanded; a non-ore neighbour ends the fill in that
                // direction.
                if (!visited.contains(packed) && isOre(neighborState)) {
                    visited.add(packed);
                    search.enqueue(packed);
                }
            }
        }

        return new OreVein(blocks, touchesAir);
    }

    /**
     * Drains the queue, leaving it empty. Each position's current state picks its replacement, and
     * UPDATE_CLIENTS sends the change to clients without the neighbour-update flag.
     */
    private static void removeVein(final ServerLevel level, final LongArrayFIFOQueue blocks) {
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        while (!blocks.isEmpty()) {
            final long packedPos = blocks.dequeueLong();
            pos.set(BlockPos.getX(packedPos), BlockPos.getY(packedPos), BlockPos.getZ(packedPos));
            final BlockState state = level.getBlockState(pos);
            level.setBlock(pos, replacementFor(state), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Two passes over the inclusive box from the minimum corner to minX+horizontalSize,
     * minY+verticalSize, minZ+horizontalSize, skipping y outside build height; e.g. horizontalSize
     * 2 covers three x values. The first pass returns at the first matching block next to air, and
     * returns after the loop if nothing matched. Only when every match is enclosed does the second
     * pass replace every block whose state equals a target state.
     */
    public static void cleanGeneratedOreFeature(
        final LevelAccessor level,
        final OreConfiguration config,
        final int minX,
        final int minY,
        final int minZ,
        final int horizontalSize,
        final int verticalSize
    ) {
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        boolean foundOre = false;
        for (int x = minX; x <= minX + horizontalSize; x++) {
            for (int y = minY; y <= minY + verticalSize; y++) {
                if (level.isOutsideBuildHeight(y)) {
                    continue;
                }

                for (int z = minZ; z <= minZ + horizontalSize; z++) {
                    cursor.set(x, y, z);
                    final BlockState state = level.getBlockState(cursor);
                    if (wasGeneratedByFeature(state, config)) {
                        foundOre = true;
                        if (isAdjacentToAir(level, cursor)) {
                            return;
                        }
                    }
                }
            }
        }

        if (!foundOre) {
            return;
        }

        for (int x = minX; x <= minX + horizontalSize; x++) {
            for (int y = minY; y <= minY + verticalSize; y++) {
                if (level.isOutsideBuildHeight(y)) {
                    continue;
                }

                for (int z = minZ; z <= minZ + horizontalSize; z++) {
                    cursor.set(x, y, z);
                    final BlockState state = level.getBlockState(cursor);
                    if (wasGeneratedByFeature(state, config)) {
                        level.setBlock(cursor, replacementFor(state), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    /**
     * Identity comparison, so only an exact state listed in targetStates matches, not another
     * state of the same block.
     */
    private static boolean wasGeneratedByFeature(final BlockState state, final OreConfiguration config) {
        for (final OreConfiguration.TargetBlockState target : config.targetStates) {
            if (state == target.state) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the six face neighbours, ignoring those outside build height.
     */
    private static boolean isAdjacentToAir(final LevelAccessor level, final BlockPos pos) {
        final BlockPos.MutableBlockPos neighbor = new BlockPos.MutableBlockPos();
        for (final Direction direction : Direction.values()) {
            neighbor.setWithOffset(pos, direction);
            if (!level.isOutsideBuildHeight(neighbor.getY()) && level.getBlockState(neighbor).isAir()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The ores tag is tried first; the registry path then admits other blocks ending in _ore,
     * _ores or _ore_block, and ancient_debris.
     */
    private static boolean isOre(final BlockState state) {
        if (state.is(Tags.Blocks.ORES)) {
            return true;
        }

        final String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        return path.endsWith("_ore")
            || path.endsWith("_ores")
            || path.endsWith("_ore_block")
            || path.equals("ancient_debris");
    }

    private static BlockState replacementFor(final BlockState ore) {
        // Tags are checked deepslate, netherrack, stone in that order, so an ore in several gets
        // the first match.
        if (ore.is(Tags.Blocks.ORES_IN_GROUND_DEEPSLATE)) {
            return Blocks.DEEPSLATE.defaultBlockState();
        }
        if (ore.is(Tags.Blocks.ORES_IN_GROUND_NETHERRACK)) {
            return Blocks.NETHERRACK.defaultBlockState();
        }
        if (ore.is(Tags.Blocks.ORES_IN_GROUND_STONE)) {
            return Blocks.STONE.defaultBlockState();
        }

        // Without a matching tag the registry path decides, e.g. deepslate_iron_ore gives
        // deepslate, nether_gold_ore netherrack, anything unmatched stone.
        final String path = BuiltInRegistries.BLOCK.getKey(ore.getBlock()).getPath();
        if (path.startsWith("deepslate_") || path.contains("_deepslate_")) {
            return Blocks.DEEPSLATE.defaultBlockState();
        }
        if (path.startsWith("nether_") || path.contains("_nether_") || path.equals("ancient_debris")) {
            return Blocks.NETHERRACK.defaultBlockState();
        }
        if (path.startsWith("end_") || path.contains("_end_")) {
            return Blocks.END_STONE.defaultBlockState();
        }

        return Blocks.STONE.defaultBlockState();
    }

    /**
     * blocks holds the vein's positions in dequeue order; touchesAir is true when any checked
     * in-chunk neighbour was air.
     */
    private record OreVein(LongArrayFIFOQueue blocks, boolean touchesAir) {
    }
}
