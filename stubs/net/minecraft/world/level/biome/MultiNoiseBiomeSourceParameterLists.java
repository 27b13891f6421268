// Stand-in for the game's multi-noise presets: a few named biomes each.
package net.minecraft.world.level.biome;

import java.util.List;

public enum MultiNoiseBiomeSourceParameterLists {
    NETHER(new Biome("nether_wastes", 0, 0), new Biome("crimson_forest", 4000, 5000), new Biome("basalt_deltas", 4000, -5000)),
    /**
     * Six overworld biomes, each a single point; the game's preset lists far more.
     */
    OVERWORLD(new Biome("snowy_plains", -7000, -2000), new Biome("taiga", -3000, 3000), new Biome("plains", 2000, -3000),
            new Biome("forest", 2000, 3000), new Biome("desert", 7500, -6000), new Biome("jungle", 7500, 6000));

    public final List<Biome> biomes;

    MultiNoiseBiomeSourceParameterLists(Biome... biomes) {
        this.biomes = List.of(biomes);
    }
}
