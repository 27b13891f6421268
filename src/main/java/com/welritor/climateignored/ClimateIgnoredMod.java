/*
 * Mod entry point that registers the config as a SERVER config and attaches three listeners to the
 * game event bus. Just before a server starts, it adds the configured offset to the world seed and
 * passes the sum to ClimateScrambler. After the server stops, it clears that seed so none is kept
 * between servers. It also registers /cifly, which sets the caller's flying speed and is gated by
 * permission level 2 and by the config flag.
 */
package com.welritor.climateignored;

import com.welritor.climateignored.climate.ClimateScrambler;
import com.mojang.brigadier.arguments.FloatArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@Mod(ClimateIgnoredMod.MODID)
public final class ClimateIgnoredMod {
    public static final String MODID = "climateignored";

    public ClimateIgnoredMod(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER,
                ClimateIgnoredConfig.SPEC);

        NeoForge.EVENT_BUS.addListener(this::onServerAboutToStart);
        NeoForge.EVENT_BUS.addListener(this::onServerStopped);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
    }

    private void onServerAboutToStart(ServerAboutToStartEvent event) {
        long seed = event.getServer().getWorldData().worldGenOptions().seed();
        // Long addition wraps on overflow, and an offset of 0 leaves the world seed unchanged.
        ClimateScrambler.setWorldSeed(seed + ClimateIgnoredConfig.getSeedOffset());
    }

    private void onServerStopped(ServerStoppedEvent event) {
        ClimateScrambler.clearWorldSeed();
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("cifly")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.argument("speed", FloatArgumentType.floatArg())
                                .executes(ctx -> {
                                    // The flag is checked on each run rather than at registration,
                                    // so changing it takes effect without registering the command
                                    // again.
                                    if (!ClimateIgnoredConfig.isFlyCmdEnabled()) {
                                        ctx.getSource().sendFailure(
                                                Component.literal("[CI] enableFlyCommand is false in climateignored-server.toml"));
                                        // A return of 0 reports that the command did nothing.
                                        return 0;
                                    }
                                    // Throws when the source is not a player, for example the
                                    // console, and Brigadier reports that as a command failure.
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    float speed = FloatArgumentType.getFloat(ctx, "speed");
                                    player.getAbilities().setFlyingSpeed(speed);
                                    // Sends the changed abilities to the client so the new speed
                                    // applies there too.
                                    player.onUpdateAbilities();
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal("[CI] Flying speed set to " + speed), false);
                                    // A return of 1 reports one successful change.
                                    return 1;
                                })));
    }
}
