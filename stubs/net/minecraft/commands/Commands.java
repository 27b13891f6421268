// Stand-in for the game's Commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher.ArgumentBuilder;
import com.mojang.brigadier.arguments.FloatArgumentType;

public final class Commands {
    public static ArgumentBuilder<CommandSourceStack> literal(String name) {
        return new ArgumentBuilder<>(name, null);
    }

    /**
     * Takes only float argument types, where the game's method is generic.
     */
    public static ArgumentBuilder<CommandSourceStack> argument(String name, FloatArgumentType type) {
        return new ArgumentBuilder<>(name, type);
    }
}
