// Stand-in for NeoForge's ChunkEvent.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.Event;

public abstract class ChunkEvent extends Event {
    public static class Load extends ChunkEvent {
        private final LevelChunk chunk;
        private final boolean newChunk;

        public Load(final LevelChunk chunk, final boolean newChunk) {
            this.chunk = chunk;
            this.newChunk = newChunk;
        }

        public LevelChunk getChunk() {
            return this.chunk;
        }

        public LevelAccessor getLevel() {
            return this.chunk.getLevel();
        }

        public boolean isNewChunk() {
            return this.newChunk;
        }
    }
}
