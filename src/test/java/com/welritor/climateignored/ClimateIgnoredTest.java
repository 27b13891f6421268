/*
 * Boots the test server with a config file written into a temporary world and checks the mod
 * through what it exposes: the written default config, isEnabled, biome maps of three sources, raw
 * climate samples, error logging, and the cifly command's effect and console text. Each start
 * first stops the previous server, so configs unload and ServerStoppedEvent listeners run between
 * starts.
 */
package com.welritor.climateignored;

import static com.welritor.climateignored.ClimateIgnoredConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;

import com.welritor.climateignored.climate.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Climate;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// No game type in a signature here: JUnit loads those before Mixin is in.
class ClimateIgnoredTest {
    /**
     * Static because JUnit makes a new instance for each test, so a later start can still stop a
     * server left running.
     */
    static MinecraftServer server;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    @TempDir
    Path world;

    // Stops the last server; a new world, with this config file unless null.
    MinecraftServer start(int playerLevel, String config) throws Exception {
        stop();
        // Each start gets a new folder under the JUnit temp folder, so a null config never finds a
        // file that an earlier start wrote.
        world = Files.createDirectories(Files.createTempDirectory(world, "w").resolve("serverconfig")).getParent();
        if (config != null) {
            Files.writeString(world.resolve("serverconfig/climateignored-server.toml"), config);
        }
        // Redirected on each start; out is never reset, so the checks see everything printed in
        // the test.
        System.setOut(new PrintStream(out, true));
        (server = new MinecraftServer(world, 1, playerLevel)).start();
        return server;
    }

    static void stop() {
        if (server != null) {
            server.stop();
        }
        server = null;
    }

    String overworld(String config) throws Exception {
        return start(0, config).biomeMap(server.overworld);
    }

    @Test
    void loadWritesTheDefaultConfigAndRunsTheListeners() throws Exception {
        // Run from the console with the default config, so the printed reply must say that
        // enableFlyCommand is false.
        start(0, null).runCommand("cifly 1");
        String config = Files.readString(world.resolve("serverconfig/climateignored-server.toml"));
        assertTrue(config.startsWith("# Master toggle for climate scrambling.\nenabled = true\n# Which"));
        assertTrue(config.contains("climateScale = 4\n") && out.toString().contains("enableFlyCommand is false"));
    }

    @Test
    void configRules() throws Exception {
        stop();
        assertFalse(isEnabled());
        start(0, null);
        assertTrue(isEnabled());
        stop();
        assertFalse(isEnabled());
        start(0, "enabled = false");
        assertFalse(isEnabled());
        start(0, "scrambleMode = \"OFF\"");
        assertFalse(isEnabled());
    }

    @Test
    void scrambleChangesTheOverworldBiomes() throws Exception {
        assertNotEquals(overworld("enabled = false"), overworld(null));
    }

    @Test
    void scrambleRules() throws Exception {
        Climate.TargetPoint vanilla = start(0, "enabled = false").sampler.sample(5, 16, 7);
        String nether = server.biomeMap(server.nether);
        String noPreset = server.biomeMap(server.noPreset);
        for (ScrambleMode mode : ScrambleMode.values()) {
            start(0, "scrambleMode = \"" + mode + "\"");
            // Set by hand because sample is called directly here, not through getNoiseBiome, where
            // the mixin would set it.
            ClimateContext.activate();
            Climate.TargetPoint point = server.sampler.sample(5, 16, 7);
            assertEquals(mode.name().matches("HUMIDITY_ONLY|OFF"), point.temperature() == vanilla.temperature());
            assertEquals(mode.name().matches("TEMPERATURE_ONLY|OFF"), point.humidity() == vanilla.humidity());
        }
        assertEquals(noPreset, start(0, null).biomeMap(server.noPreset));
        assertEquals(vanilla, server.sampler.sample(5, 16, 7)); // outside getNoiseBiome
        // With scrambleAllMultiNoise the preset-less source changes too, yet the nether map must
        // still match the disabled run.
        assertNotEquals(noPreset, start(0, "scrambleAllMultiNoise = true").biomeMap(server.noPreset));
        assertEquals(nether, server.biomeMap(server.nether));
        // Failing where the scrambler samples keeps the vanilla biome, logged once a start.
        var failing = new Climate.Sampler(at -> new double[] {0.5}[Math.abs(at.blockX()) / 50_000], at -> 0);
        var log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        for (int starts = 1; starts <= 2; starts++) {
            // Quart x 0 and 1 are blocks 0 and 4, where failing gives 0.5; only a sample at block
            // x 50,000 or more from zero throws, and the overworld pick must then equal the
            // unscrambled one.
            assertEquals(start(0, null).noPreset.getNoiseBiome(0, 0, 0, failing), server.overworld.getNoiseBiome(0, 0, 0, failing));
            server.overworld.getNoiseBiome(1, 0, 0, failing);
            // Two failing picks per start must raise the message count by exactly one each start.
            assertEquals(starts, log.toString().split("Climate scrambling failed").length - 1);
        }
    }

    @Test
    void seedOffsetPicksThePatternAndStopClearsIt() throws Exception {
        // The same offset gives the same map on two fresh servers; a different offset gives a
        // different map.
        assertEquals(overworld("seedOffset = 5"), overworld("seedOffset = 5"));
        assertNotEquals(overworld("seedOffset = 5"), overworld("seedOffset = 6"));
        int[] sampledX = {1};
        // sampledX starts at 1, so reading 0 after stop shows that a scramble made during
        // ServerStoppedEvent called the sampler at block x 0.
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, e -> ClimateScrambler.scramble(
                new Climate.TargetPoint(0, 0, 0, 0, 0, 0), new Climate.Sampler(at -> sampledX[0] = at.blockX(), at -> 0), 0, 0, 0));
        stop();
        assertEquals(0, sampledX[0]);
    }

    @Test
    void ciflySetsTheFlyingSpeed() throws Exception {
        start(2, "enableFlyCommand = true").runCommand("/cifly 0.2");
        assertEquals(0.2F, server.player.getAbilities().getFlyingSpeed());
        assertTrue(out.toString().endsWith("flyingSpeed=0.2\n[to Player] [CI] Flying speed set to 0.2\n"));
    }

    @Test
    void ciflyRefusals() throws Exception {
        start(0, "enableFlyCommand = true").runCommand("cifly 0.2");
        server.runCommand("/cifly 0.2");
        server.runCommand("cifly fast");
        assertEquals(0.05F, server.player.getAbilities().getFlyingSpeed());
        // Refused in turn: the console has no player, a level-0 player gets Unknown, and fast is
        // no float; the speed stays at the 0.05 default.
        assertTrue(out.toString().matches("(?s).*Server] failed: A player is required.*Player] failed: Unknown.*Server] failed: Invalid.*"));
    }
}
