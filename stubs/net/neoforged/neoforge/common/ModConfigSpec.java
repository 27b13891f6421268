// Stand-in for NeoForge's ModConfigSpec, on night-config's ConfigSpec and TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.*;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ModConfigSpec {
    static {
        Config.setInsertionOrderPreserved(true);
    }

    private final ConfigSpec spec = new ConfigSpec();
    private final Map<String, String> comments = new HashMap<>();
    private Config config;

    public boolean isLoaded() {
        return config != null;
    }

    // A missing, wrong-typed or out-of-range value gets its default.
    public void load(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build();
        loaded.load();
        if (spec.correct(loaded) > 0) {
            comments.forEach(loaded::setComment);
            loaded.save();
        }
        config = loaded;
    }

    public void unload() {
        config = null;
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private String comment;

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, defaultValue, Boolean.class::isInstance);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(), path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }

        public <T extends Enum<T>> EnumValue<T> defineEnum(String path, T defaultValue) {
            Class<T> type = defaultValue.getDeclaringClass();
            return add(new EnumValue<>(type), path, defaultValue.name(), v -> v instanceof String && EnumGetMethod.NAME.validate(v, type));
        }

        private <V extends ConfigValue<?>> V add(V value, String path, Object defaultValue, Predicate<Object> valid) {
            spec.spec.define(path, defaultValue, valid);
            // The last comment stays on every later value until it is replaced, whereas NeoForge's
            // builder clears it after each define.
            spec.comments.put(path, comment);
            value.spec = spec;
            value.path = path;
            return value;
        }

        public ModConfigSpec build() {
            return spec;
        }
    }

    public static class ConfigValue<T> {
        ModConfigSpec spec;
        String path;

        public T get() {
            // Before load or after unload this fails with a NullPointerException on the null
            // config, where NeoForge throws an IllegalStateException.
            return spec.config.get(path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {}

    public static class IntValue extends ConfigValue<Integer> {}

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(Class<T> type) {
            this.type = type;
        }

        @Override
        public T get() {
            return spec.config.getEnum(path, type);
        }
    }
}
