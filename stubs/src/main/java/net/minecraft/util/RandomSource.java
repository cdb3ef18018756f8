// Stand-in for Minecraft 1.21.1's RandomSource, named by the ore feature mixin only.
package net.minecraft.util;

public interface RandomSource {
}
