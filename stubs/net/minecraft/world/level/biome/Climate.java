// Stand-in for the game's Climate: the sampler quantises its density functions.
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.DensityFunction;

import static net.minecraft.core.QuartPos.toBlock;

public final class Climate {
    public record TargetPoint(long temperature, long humidity, long continentalness, long erosion, long depth, long weirdness) {}

    public record Sampler(DensityFunction temperature, DensityFunction humidity) {
        public TargetPoint sample(int quartX, int quartY, int quartZ) {
            var at = new DensityFunction.SinglePointContext(toBlock(quartX), toBlock(quartY), toBlock(quartZ));
            // Continentalness, erosion, depth and weirdness stay zero; the game samples all six.
            return new TargetPoint((long) (temperature.compute(at) * 10000), (long) (humidity.compute(at) * 10000), 0, 0, 0, 0);
        }
    }
}
