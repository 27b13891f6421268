// Stand-in for the game's Biome, at a quantised temperature and humidity.
package net.minecraft.world.level.biome;

public record Biome(String name, long temperature, long humidity) {}
