/*
 * Hooks the start of MultiNoiseBiomeSource's sampler-taking getNoiseBiome and, when
 * ClimateScrambler.shouldScramble accepts that source, sets the per-thread ClimateContext flag for
 * the biome pick that follows.
 */
package com.welritor.climateignored.mixin;

import com.welritor.climateignored.climate.ClimateContext;
import com.welritor.climateignored.climate.ClimateScrambler;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Activates ClimateContext for the sample call inside getNoiseBiome.
 */
@Mixin(MultiNoiseBiomeSource.class)
public abstract class MultiNoiseBiomeSourceMixin {

    // The descriptor picks the overload that takes a Climate.Sampler.
    @Inject(method = "getNoiseBiome(IIILnet/minecraft/world/level/biome/Climate$Sampler;)Lnet/minecraft/core/Holder;",
            at = @At("HEAD"))
    private void climateignored$markScramble(int quartX, int quartY, int quartZ,
            Climate.Sampler sampler, CallbackInfoReturnable<Holder<Biome>> cir) {
        // The cast through Object compiles because the mixin class is unrelated to the target
        // type; at run time this is the MultiNoiseBiomeSource being asked for a biome.
        if (ClimateScrambler.shouldScramble((MultiNoiseBiomeSource) (Object) this)) {
            ClimateContext.activate();
        }
    }
}
