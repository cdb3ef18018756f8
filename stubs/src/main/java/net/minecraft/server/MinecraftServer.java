// Stand-in for Minecraft 1.21.1's MinecraftServer, with the overworld. Its main is the example server (see README):
// it constructs each @Mod class beside a META-INF/neoforge.mods.toml, as the loader does.
package net.minecraft.server;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = Map.of(Level.OVERWORLD, new ServerLevel(Level.OVERWORLD));

    public ServerLevel getLevel(final ResourceKey<Level> dimension) {
        return this.levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return this.levels.values();
    }

    /**
     * This only advances each level's game time and posts ServerTickEvent.Post; the game's tick
     * posts ServerTickEvent.Pre first and runs full level ticks.
     */
    public void tickServer() {
        this.levels.values().forEach(ServerLevel::tick);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /**
     * Minecraft's MinecraftServer has no such main. This one reads args[0], a file of lines in the
     * form x y z id or x1 y1 z1 x2 y2 z2 id, with '#' starting a comment; "5 -60 5 iron_ore" fills
     * one block, since four fields repeat x y z. It then loads each written chunk, ticks args[1]
     * times and prints the changed blocks.
     */
    public static void main(final String[] args) throws Exception {
        final ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (final URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            final Path root = Path.of(toml.toURI()).getParent().getParent();
            final List<Path> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.filter(file -> file.toString().endsWith(".class")).toList();
            }
            for (final Path file : classes) {
                final Class<?> type = Class.forName(root.relativize(file).toString().replace(".class", "").replace('/', '.'), false, loader);
                if (type.isAnnotationPresent(Mod.class)) {
                    type.getConstructor().newInstance();
                }
            }
        }

        final MinecraftServer server = new MinecraftServer();
        final ServerLevel level = server.getLevel(Level.OVERWORLD);
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        final Map<Long, BlockState> written = new LinkedHashMap<>();
        for (final String line : Files.readAllLines(Path.of(args[0]))) {
            final String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
            if (fields.length < 4) {
                continue;
            }
            final int[] box = new int[6];
            for (int i = 0; i < 6; i++) {
                box[i] = Integer.parseInt(fields[fields.length == 4 ? i % 3 : i]);
            }
            final BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(fields[fields.length - 1])).defaultBlockState();
            for (int x = box[0]; x <= box[3]; x++) {
                for (int y = box[1]; y <= box[4]; y++) {
                    for (int z = box[2]; z <= box[5]; z++) {
                        level.setBlock(pos.set(x, y, z), state, Block.UPDATE_CLIENTS);
                        written.put(pos.asLong(), state);
                    }
                }
            }
        }

        written.keySet().forEach(packed -> level.getChunk(BlockPos.getX(packed) >> 4, BlockPos.getZ(packed) >> 4));
        for (int tick = Integer.parseInt(args[1]); tick > 0; tick--) {
            server.tickServer();
        }
        written.forEach((packed, old) -> {
            final BlockState now = level.getBlockState(pos.set(BlockPos.getX(packed), BlockPos.getY(packed), BlockPos.getZ(packed)));
            if (now != old) {
                System.out.println(pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + old.getBlock() + " -> " + now.getBlock());
            }
        });
    }
}
