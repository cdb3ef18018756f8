// Stand-in for Minecraft 1.21.1's WorldGenLevel, the level that features are placed in.
package net.minecraft.world.level;

public interface WorldGenLevel extends LevelAccessor {
}
