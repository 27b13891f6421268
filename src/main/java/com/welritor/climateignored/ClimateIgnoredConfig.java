/*
 * Defines this mod's server config entries and exposes typed static accessors for them. The static
 * initializer runs every define call on a single builder, each preceded by the comment it attaches
 * to, and builds SPEC only after all entries exist. isEnabled and isFlyCmdEnabled check
 * SPEC.isLoaded first and turn any exception into false, so they can be asked before loading; the
 * other getters read values with no such guard. isEnabled also treats mode OFF as disabled, so
 * either setting turns scrambling off.
 */
package com.welritor.climateignored;

import com.welritor.climateignored.climate.ScrambleMode;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClimateIgnoredConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.EnumValue<ScrambleMode> SCRAMBLE_MODE;
    public static final ModConfigSpec.IntValue CLIMATE_SCALE;
    public static final ModConfigSpec.IntValue SEED_OFFSET;
    public static final ModConfigSpec.BooleanValue SCRAMBLE_ALL_MULTI_NOISE;
    public static final ModConfigSpec.BooleanValue ENABLE_FLY_COMMAND;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // The comment set on the builder applies to the next define call, so each comment must
        // stay directly before its entry.
        builder.comment("Master toggle for climate scrambling.");
        ENABLED = builder.define("enabled", true);

        builder.comment("Which climate parameters to scramble.",
                        "FULL_SCRAMBLE  - both temperature and humidity",
                        "TEMPERATURE_ONLY - only temperature",
                        "HUMIDITY_ONLY  - only humidity",
                        "OFF            - no scrambling (same as enabled=false)");
        SCRAMBLE_MODE = builder.defineEnum("scrambleMode", ScrambleMode.FULL_SCRAMBLE);

        builder.comment("How quickly the scrambled climate varies across the world.",
                        "1 = vanilla-sized temperature/humidity regions (very large blobs).",
                        "Higher = smaller biome blobs. Default 4 gives pre-1.7-era blob sizes.",
                        "Values above 8 approach per-chunk randomness.");
        // Accepted range is 1 to 16, with 4 as the default.
        CLIMATE_SCALE = builder.defineInRange("climateScale", 4, 1, 16);

        builder.comment("Additional seed offset for the spatial hash.",
                        "Change this to get a different scramble pattern on the same world seed.");
        // The full int range is allowed, and the value is added to the world seed when the server
        // starts.
        SEED_OFFSET = builder.defineInRange("seedOffset", 0, Integer.MIN_VALUE, Integer.MAX_VALUE);

        builder.comment("If true, scrambles ALL MultiNoise biome sources except the Nether.",
                        "If false, only scrambles sources using the vanilla overworld preset.",
                        "Enable this if using mods that fully replace the overworld biome source.");
        SCRAMBLE_ALL_MULTI_NOISE = builder.define("scrambleAllMultiNoise", false);

        builder.comment("Enables the /cifly <speed> dev command for creative flight speed.",
                        "Requires permission level 2. Off by default.");
        ENABLE_FLY_COMMAND = builder.define("enableFlyCommand", false);

        // Building must come last, because entries defined after this call would not be part of
        // SPEC.
        SPEC = builder.build();
    }

    /**
     * Private, since the class only holds static entries and accessors.
     */
    private ClimateIgnoredConfig() {
    }

    public static boolean isEnabled() {
        try {
            // Short-circuit order matters: values are read only once the spec reports loaded, and
            // mode OFF counts as disabled even when the toggle is true.
            return SPEC.isLoaded() && ENABLED.get() && SCRAMBLE_MODE.get() != ScrambleMode.OFF;
        } catch (Exception e) {
            // Any failure while reading is treated as disabled, so callers never see an exception.
            return false;
        }
    }

    public static ScrambleMode getScrambleMode() {
        return SCRAMBLE_MODE.get();
    }

    public static int getClimateScale() {
        return CLIMATE_SCALE.get();
    }

    public static int getSeedOffset() {
        return SEED_OFFSET.get();
    }

    public static boolean shouldScrambleAllMultiNoise() {
        return SCRAMBLE_ALL_MULTI_NOISE.get();
    }

    public static boolean isFlyCmdEnabled() {
        try {
            return SPEC.isLoaded() && ENABLE_FLY_COMMAND.get();
        } catch (Exception e) {
            return false;
        }
    }
}
