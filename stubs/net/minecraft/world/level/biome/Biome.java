// Stand-in for the game's Biome.
package net.minecraft.world.level.biome;

public record Biome(String name, long temperature, long humidity) {}
