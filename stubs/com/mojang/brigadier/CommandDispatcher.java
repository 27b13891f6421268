// Stand-in for Brigadier's dispatcher, with the types it uses.
package com.mojang.brigadier;

import java.util.*;
import java.util.function.Predicate;

import com.mojang.brigadier.arguments.FloatArgumentType;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        var context = new CommandContext<>(source, new HashMap<>());
        ArgumentBuilder<S> node = root;
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S> parent = node;
            for (ArgumentBuilder<S> child : parent.children()) {
                if (node == parent && child.requirement().test(source) && (child.type() != null || child.name().equals(word))) {
                    context.arguments().put(child.name(), child.type() == null ? word : child.type().parse(word));
                    node = child;
                }
            }
            if (node == parent) {
                throw new CommandSyntaxException("Unknown command or argument '" + word + "'");
            }
        }
        if (node.command() == null) {
            throw new CommandSyntaxException("Incomplete command");
        }
        return node.command().run(context);
    }

    public interface Command<S> {
        int run(CommandContext<S> context) throws CommandSyntaxException;
    }

    public record CommandContext<S>(S getSource, Map<String, Object> arguments) {}

    public static class CommandSyntaxException extends Exception {
        public CommandSyntaxException(String message) {
            super(message);
        }
    }

    // A literal (no type) or an argument node; it is its own builder.
    public record ArgumentBuilder<S>(String name, FloatArgumentType type, List<ArgumentBuilder<S>> children,
            Predicate<S> requirement, Command<S> command) {
        public ArgumentBuilder(String name, FloatArgumentType type) {
            this(name, type, new ArrayList<>(), source -> true, null);
        }

        /**
         * Returns a new node that shares the children list instead of changing this one, unlike
         * Brigadier, whose builder methods change and return the same builder; the result must be
         * used.
         */
        public ArgumentBuilder<S> requires(Predicate<S> requirement) {
            return new ArgumentBuilder<>(name, type, children, requirement, command);
        }

        public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
            children.add(child);
            return this;
        }

        public ArgumentBuilder<S> executes(Command<S> command) {
            return new ArgumentBuilder<>(name, type, children, requirement, command);
        }
    }
}
