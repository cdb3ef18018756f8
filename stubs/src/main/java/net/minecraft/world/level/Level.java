// Stand-in for Minecraft 1.21.1's Level: its dimension keys.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.parse("overworld"));
}
