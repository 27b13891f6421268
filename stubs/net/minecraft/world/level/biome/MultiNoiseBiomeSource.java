// Stand-in for the game's MultiNoiseBiomeSource: the nearest biome wins.
package net.minecraft.world.level.biome;

import java.util.*;
import net.minecraft.core.Holder;

public record MultiNoiseBiomeSource(List<Biome> biomes, MultiNoiseBiomeSourceParameterLists preset) {
    public boolean stable(MultiNoiseBiomeSourceParameterLists preset) {
        return this.preset == preset;
    }

    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        Climate.TargetPoint point = sampler.sample(quartX, quartY, quartZ);
        // Plain distance between temperature and humidity points, not the game's search over
        // parameter ranges.
        return new Holder<>(Collections.min(biomes, Comparator.comparingDouble(biome ->
                Math.hypot(biome.temperature() - point.temperature(), biome.humidity() - point.humidity()))));
    }
}
