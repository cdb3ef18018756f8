// Stand-in for Minecraft 1.21.1's OreConfiguration: the states an ore feature places.
package net.minecraft.world.level.levelgen.feature.configurations;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

public class OreConfiguration {
    public final List<TargetBlockState> targetStates;

    public OreConfiguration(final List<TargetBlockState> targetStates) {
        this.targetStates = targetStates;
    }

    /**
     * This holds no RuleTest target, which Minecraft's TargetBlockState also has.
     */
    public static class TargetBlockState {
        public final BlockState state;

        public TargetBlockState(final BlockState state) {
            this.state = state;
        }
    }
}
