// Stand-in for Minecraft 1.21.1's ResourceKey, here only for dimensions.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
