// Stand-in for the game's CommandSourceStack; the console has no player.
package net.minecraft.commands;

import java.util.Optional;
import java.util.function.Supplier;

import com.mojang.brigadier.CommandDispatcher.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(String name, int permissionLevel, ServerPlayer player) {
    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * Prints to standard output and ignores allowLogging, which in the game decides whether
     * operators are also told.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        System.out.println("[to " + name + "] " + message.get().text());
    }

    public void sendFailure(Component message) {
        System.out.println("[to " + name + "] failed: " + message.text());
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        return Optional.ofNullable(player).orElseThrow(() -> new CommandSyntaxException("A player is required here"));
    }
}
