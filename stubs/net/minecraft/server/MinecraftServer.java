// Stand-in for the game's dedicated server: lifecycle events, biome maps, console lines.
package net.minecraft.server;

import java.io.*;
import java.nio.file.Path;
import java.util.*;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.CommandDispatcher.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.*;

import static net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists.*;
import static net.neoforged.fml.config.ModConfig.Type.SERVER;

public class MinecraftServer {
    public record WorldData(WorldOptions worldGenOptions) {}

    public record WorldOptions(long seed) {}

    private final List<ModContainer> mods = FMLLoader.loadMods(); // before a class that a mixin targets loads
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Path world;
    private final long seed;
    private final int playerLevel;
    public final ServerPlayer player = new ServerPlayer();
    public final Climate.Sampler sampler;
    public final MultiNoiseBiomeSource overworld = new MultiNoiseBiomeSource(OVERWORLD.biomes, OVERWORLD);
    public final MultiNoiseBiomeSource nether = new MultiNoiseBiomeSource(NETHER.biomes, NETHER);
    public final MultiNoiseBiomeSource noPreset = new MultiNoiseBiomeSource(OVERWORLD.biomes, null);

    public MinecraftServer(Path world, long seed, int playerLevel) throws Exception {
        this.world = world;
        this.seed = seed;
        this.playerLevel = playerLevel;
        sampler = new Climate.Sampler(climateNoise(1), climateNoise(2));
    }

    // Climate noise: smooth in the block position, shifted by the world seed.
    private DensityFunction climateNoise(int salt) {
        // Sums three seeded sine waves and halves the sum, not the game's seeded noise, so each
        // value stays within -1.5 to 1.5.
        double phase = new Random(seed + salt).nextDouble() * 100;
        return at -> (Math.sin(at.blockX() / 397.0 + phase) + Math.sin(at.blockZ() / 331.0 - phase)
                + Math.sin((at.blockX() - at.blockZ()) / 523.0 + phase * salt)) / 2;
    }

    public WorldData getWorldData() {
        return new WorldData(new WorldOptions(seed));
    }

    public void start() throws IOException {
        for (ModContainer mod : mods) {
            mod.configs().get(SERVER).load(world.resolve("serverconfig/" + mod.modId() + "-server.toml"));
        }
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // Also prints each source's biome map and biome names on start, which the game does not.
        for (MultiNoiseBiomeSource source : List.of(overworld, nether, noPreset)) {
            System.out.println((source.preset() == null ? "No" : source.preset()) + " preset:\n" + biomeMap(source)
                    + source.biomes().stream().map(Biome::name).toList());
        }
    }

    public String biomeMap(MultiNoiseBiomeSource source) {
        StringBuilder map = new StringBuilder();
        for (int z = 0; z < 24 * 8; z += 8) {
            for (int x = 0; x < 72 * 8; x += 8) {
                map.append(source.getNoiseBiome(x, 16, z, sampler).value().name().toUpperCase().charAt(0));
            }
            map.append('\n');
        }
        return map.toString();
    }

    public void runCommand(String line) {
        boolean byPlayer = line.startsWith("/");
        // Console commands run at level 4 with no player; a leading slash runs as the one player,
        // at the level given to the constructor.
        var source = new CommandSourceStack(byPlayer ? "Player" : "Server", byPlayer ? playerLevel : 4, byPlayer ? player : null);
        try {
            dispatcher.execute(line.substring(byPlayer ? 1 : 0), source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    /**
     * Posts only ServerStoppedEvent, without the ServerStoppingEvent that NeoForge sends first,
     * then unloads each server config.
     */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        mods.forEach(mod -> mod.configs().get(SERVER).unload());
    }

    // Arguments: world folder, seed, the player's permission level (default 0).
    public static void main(String[] args) throws Exception {
        var server = new MinecraftServer(Path.of(args[0]), Long.parseLong(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 0);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            if (!line.isBlank()) {
                server.runCommand(line.trim());
            }
        }
        server.stop();
    }
}
