package com.welritor.climateignored.climate;

import com.welritor.climateignored.ClimateIgnoredConfig;
import com.mojang.logging.LogUtils;

import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.levelgen.DensityFunction;

import org.slf4j.Logger;

/**
 * Replaces temperature and humidity with one of five discrete bands each.
 *
 * The band is picked from the sampler's own temperature/humidity noise, evaluated at
 * block coordinates multiplied by the configured climate scale and shifted by
 * seed-derived per-axis offsets.
 */
public final class ClimateScrambler {

    private static final Logger LOGGER = LogUtils.getLogger();

    // Salts mixed with the world seed for each climate axis
    private static final long TEMP_SALT  = 42L;
    private static final long HUMID_SALT = 1337L;

    // Magnitude range of the per-axis noise offsets.
    private static final int MIN_OFFSET =   100_000;
    private static final int MAX_OFFSET =   500_000;

    /**
     * Target values for each band, in Minecraft's quantised climate space
     * (parameter × 10000).
     */
    private static final long[] TEMP_BANDS  = { -7250, -3000,   250,  3750,  7750 };
    private static final long[] HUMID_BANDS = { -6750, -2250,     0,  2000,  6500 };

    /**
     * Volatile because it is written on server start and stop and read from world-generation
     * threads.
     */
    private static volatile long worldSeed;

    // Precomputed per-axis offsets (computed once on world load)
    private static volatile int tempOffsetX;
    private static volatile int tempOffsetZ;
    private static volatile int humidOffsetX;
    private static volatile int humidOffsetZ;

    private static volatile boolean errorLogged;

    private ClimateScrambler() {}

    // -------------------------------------------------------------------------
    // World lifecycle
    // -------------------------------------------------------------------------

    public static void setWorldSeed(long seed) {
        worldSeed = seed;
        // Different salts give temperature and humidity unrelated offsets. The Z offset takes the
        // same hash shifted 16 bits so it differs from X.
        long h1 = mixSeed(seed, TEMP_SALT);
        tempOffsetX = boundedOffset(h1);
        tempOffsetZ = boundedOffset(h1 >>> 16);
        long h2 = mixSeed(seed, HUMID_SALT);
        humidOffsetX = boundedOffset(h2);
        humidOffsetZ = boundedOffset(h2 >>> 16);
        errorLogged = false;
    }

    public static void clearWorldSeed() {
        tempOffsetX = tempOffsetZ = humidOffsetX = humidOffsetZ = 0;
        worldSeed = 0L;
    }

    // -------------------------------------------------------------------------
    // Detection
    // -------------------------------------------------------------------------

    public static boolean shouldScramble(MultiNoiseBiomeSource source) {
        if (!ClimateIgnoredConfig.isEnabled()) return false;
        if (source.stable(MultiNoiseBiomeSourceParameterLists.NETHER)) return false;
        if (source.stable(MultiNoiseBiomeSourceParameterLists.OVERWORLD)) return true;
        return ClimateIgnoredConfig.shouldScrambleAllMultiNoise();
    }

    // -------------------------------------------------------------------------
    // Core scramble
    // -------------------------------------------------------------------------

    public static Climate.TargetPoint scramble(Climate.TargetPoint original,
                                               Climate.Sampler sampler,
                                               int quartX, int quartY, int quartZ) {
        ScrambleMode mode = ClimateIgnoredConfig.getScrambleMode();
        if (mode == ScrambleMode.OFF) return original;

        int climateScale = ClimateIgnoredConfig.getClimateScale();
        // Noise is sampled at scaled, offset block coordinates so regions shrink as climateScale grows.
        int blockX = QuartPos.toBlock(quartX);
        // Y is not scaled or offset.
        int blockY = QuartPos.toBlock(quartY); // kept so density functions receive a valid Y
        int blockZ = QuartPos.toBlock(quartZ);

        long newTemp  = original.temperature();
        long newHumid = original.humidity();

        if (mode == ScrambleMode.FULL_SCRAMBLE
                || mode == ScrambleMode.TEMPERATURE_ONLY) {
            var ctx = new DensityFunction.SinglePointContext(
                    blockX * climateScale + tempOffsetX, blockY, blockZ * climateScale + tempOffsetZ);
            float t = (float) sampler.temperature().compute(ctx);
            newTemp = TEMP_BANDS[assignBand(t)];
        }

        if (mode == ScrambleMode.FULL_SCRAMBLE
                || mode == ScrambleMode.HUMIDITY_ONLY) {
            var ctx = new DensityFunction.SinglePointContext(
                    blockX * climateScale + humidOffsetX, blockY, blockZ * climateScale + humidOffsetZ);
            float h = (float) sampler.humidity().compute(ctx);
            newHumid = HUMID_BANDS[assignBand(h)];
        }

        // Continentalness, erosion, depth and weirdness pass through unchanged, so only
        // temperature and humidity differ from the vanilla point.
        return new Climate.TargetPoint(
                    newTemp, newHumid,
                    original.continentalness(),
                    original.erosion(),
                    original.depth(),
                    original.weirdness());
    }

    /**
     * Map the noise value from the density function to a discrete band.
     * The value is stretched with `tanh` so more of it lands in the outer bands
     * than a flat linear mapping would give.
     * Result is clamped to [0, 4] to select the TEMP_BANDS / HUMID_BANDS array.
     */
    private static int assignBand(float rawNoise) {
        // tanh compresses to [-1, 1] smoothly, pushing values closer to the ranges' extremes
        float stretched = (float) Math.tanh(rawNoise * 1.8);
        
        // Map [-1, 1] to [0, 5]
        int band = (int)((stretched + 1.0f) * 2.5f);
        // The clamp keeps the index within the five-entry band arrays; tanh can round to 1.0f,
        // which would give 5. Examples: noise 0 gives 2.5, so band 2. Noise 0.5 gives
        // tanh(0.9)=0.716, so 4.29 and band 4. NaN casts to 0, so band 0.
        return Math.max(0, Math.min(4, band));
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private static long mixSeed(long seed, long salt) {
        // Pure function of seed and salt, so a world always gets the same offsets.
        long h = seed ^ (salt * 0x9E3779B97F4A7C15L);
        h = Long.rotateLeft(h, 27) * 0x94D049BB133111EBL;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        return h;
    }

    private static int boundedOffset(long hashBits) {
        int range  = MAX_OFFSET - MIN_OFFSET; // 400 000
        // floorMod with a positive divisor is never negative, so the magnitude lies in [100 000,
        // 500 000). Example: hashBits 1 234 567 gives 34 567, so 134 567; the low bit is 1, so
        // -134 567.
        int offset = MIN_OFFSET + Math.floorMod(hashBits, range);
        // Randomly negate to use both sides of the origin
        return (hashBits & 1L) == 0L ? offset : -offset;
    }

    /**
     * The flag is reset only by setWorldSeed, so after the first logged failure later ones stay
     * silent until the next server start.
     */
    public static void logErrorOnce(Exception e) {
        if (!errorLogged) {
            errorLogged = true;
            LOGGER.error("Climate scrambling failed; falling back to vanilla biome placement", e);
        }
    }
}
