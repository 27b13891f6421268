// Stand-in for Brigadier's FloatArgumentType: an unbounded float.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.CommandDispatcher.*;

public class FloatArgumentType {
    public static FloatArgumentType floatArg() {
        return new FloatArgumentType();
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return (Float) context.arguments().get(name);
    }

    public Float parse(String word) throws CommandSyntaxException {
        try {
            // Float.parseFloat also takes NaN, Infinity or 1e3, which Brigadier's reader, limited
            // to digits, dots and minus signs, rejects.
            return Float.parseFloat(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid float '" + word + "'");
        }
    }
}
