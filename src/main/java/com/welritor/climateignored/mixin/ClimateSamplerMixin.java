/*
 * Hooks the return of Climate.Sampler.sample, so the vanilla point is computed first and can then
 * be replaced. Calls are changed only while ClimateContext reports active; otherwise the vanilla
 * point is returned untouched.
 */
package com.welritor.climateignored.mixin;

import com.welritor.climateignored.climate.ClimateContext;
import com.welritor.climateignored.climate.ClimateScrambler;

import net.minecraft.world.level.biome.Climate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts Climate.Sampler.sample() to scramble temperature/humidity
 * before biome selection.
 */
@Mixin(Climate.Sampler.class)
public abstract class ClimateSamplerMixin {

    @Inject(method = "sample", at = @At("RETURN"), cancellable = true)
    private void climateignored$scrambleSample(int quartX, int quartY, int quartZ,
            CallbackInfoReturnable<Climate.TargetPoint> cir) {

        if (!ClimateContext.isActive()) return;

        // Deactivate immediately to prevent re-entrancy.
        ClimateContext.deactivate();

        try {
            Climate.TargetPoint original = cir.getReturnValue();
            Climate.TargetPoint scrambled = ClimateScrambler.scramble(
                    original, (Climate.Sampler) (Object) this, quartX, quartY, quartZ);
            cir.setReturnValue(scrambled);
        } catch (Exception e) {
            // On failure the vanilla point stays as the return value, and only the first error is
            // logged.
            ClimateScrambler.logErrorOnce(e);
        }
    }
}
