// Stand-in for Minecraft 1.21.1's OreFeature, only named as the mixin's target: it places no ore.
package net.minecraft.world.level.levelgen.feature;

public abstract class OreFeature {
}
