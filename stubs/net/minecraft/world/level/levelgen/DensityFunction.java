// Stand-in for the game's DensityFunction.
package net.minecraft.world.level.levelgen;

public interface DensityFunction {
    double compute(SinglePointContext context);

    record SinglePointContext(int blockX, int blockY, int blockZ) {}
}
