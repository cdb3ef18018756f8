/*
 * Hooks every return of OreFeature's doPlace and hands the feature's placed box, built from x, y,
 * z, width and height, together with its ore configuration to
 * ExposedOreVeins.cleanGeneratedOreFeature, so each ore feature is checked right after it is
 * placed.
 */
package com.eldevex.exposedoreveins.mixin;

import com.eldevex.exposedoreveins.ExposedOreVeins;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.OreFeature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(OreFeature.class)
public abstract class OreFeatureMixin {
    // doPlace places within x..x+width, y..y+height, z..z+width.
    @Inject(method = "doPlace", at = @At("RETURN"))
    private void exposedoreveins$cleanPlacedFeature(final WorldGenLevel level, final RandomSource random,
        final OreConfiguration config, final double minX, final double maxX, final double minZ, final double maxZ,
        final double minY, final double maxY, final int x, final int y, final int z, final int width, final int height,
        final CallbackInfoReturnable<Boolean> callback) {
        // Only the integer box and the config are passed on. The random source and the double
        // bounds go unused, and the boolean doPlace returns is neither read nor changed, so
        // cleaning runs whether or not it placed anything.
        ExposedOreVeins.cleanGeneratedOreFeature(level, config, x, y, z, width, height);
    }
}
