// Stand-in for NeoForge's ModContainer: the mod's id and its configs.
package net.neoforged.fml;

import java.util.Map;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public record ModContainer(String modId, Map<ModConfig.Type, ModConfigSpec> configs) {
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.put(type, spec);
    }
}
