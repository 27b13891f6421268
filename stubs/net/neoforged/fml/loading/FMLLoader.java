// Stand-in for NeoForge's loader: boots Mixin, as its service, and the @Mod classes.
package net.neoforged.fml.loading;

import java.io.*;
import java.lang.instrument.ClassFileTransformer;
import java.net.URL;
import java.nio.file.*;
import java.security.ProtectionDomain;
import java.util.*;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.*;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public class FMLLoader extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService, ClassFileTransformer {
    private static final ClassLoader LOADER = FMLLoader.class.getClassLoader();
    private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
    private static IConsumer<Phase> phases;
    private static IMixinTransformer transformer;
    private static List<ModContainer> mods;

    private record Key(String name) implements IPropertyKey {}

    /** Once per JVM, before a class that a mixin targets loads. */
    public static synchronized List<ModContainer> loadMods() throws Exception {
        if (mods != null) {
            return mods;
        }
        // Reads only the first neoforge.mods.toml on the class path, and finds mod classes by
        // walking the class-path folder that holds it.
        URL manifest = LOADER.getResource("META-INF/neoforge.mods.toml");
        Config toml = new TomlParser().parse(manifest);
        MixinBootstrap.init();
        toml.<List<Config>>get("mixins").forEach(mixin -> Mixins.addConfiguration(mixin.get("config")));
        phases.accept(Phase.DEFAULT);
        transformer = ((FMLLoader) MixinService.getService()).getInternal(IMixinTransformerFactory.class).createTransformer();
        // Classes are rewritten by a Java agent on the application class loader, where NeoForge
        // loads them through its own transforming class loader.
        ByteBuddyAgent.install().addTransformer(new FMLLoader());
        // One bus is shared by every mod, where NeoForge gives each mod its own.
        IEventBus modBus = BusBuilder.builder().build();
        mods = new ArrayList<>();
        try (var files = Files.walk(Path.of(manifest.toURI()).resolve("../..").normalize())) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (var mod : Objects.requireNonNullElse(node.visibleAnnotations, List.<AnnotationNode>of())) {
                    if (mod.desc.equals("Lnet/neoforged/fml/common/Mod;")) {
                        mods.add(new ModContainer((String) mod.values.get(1), new HashMap<>()));
                        // Needs a public constructor taking exactly an IEventBus and a
                        // ModContainer; NeoForge also accepts other parameter sets.
                        Class.forName(node.name.replace('/', '.')).getConstructor(IEventBus.class, ModContainer.class)
                                .newInstance(modBus, mods.get(mods.size() - 1));
                    }
                }
            }
        }
        return mods;
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> old, ProtectionDomain domain, byte[] bytes) {
        if (loader != LOADER || name == null || name.matches("org/(spongepowered|objectweb)/.*")) {
            return null;
        }
        try {
            return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
        } catch (Throwable t) {
            t.printStackTrace(); // the JVM would drop it and load the class unchanged
            return new byte[0];
        }
    }

    @Override
    public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        phases = phaseConsumer;
    }

    public ClassNode getClassNode(String name, boolean run, int flags) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, flags);
        }
        return node;
    }

    public ClassNode getClassNode(String name) throws IOException { return getClassNode(name, true, 0); }
    public ClassNode getClassNode(String name, boolean run) throws IOException { return getClassNode(name, run, 0); }
    public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }
    public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return findClass(name, init); }
    public InputStream getResourceAsStream(String name) { return LOADER.getResourceAsStream(name); }
    public URL[] getClassPath() { return new URL[0]; }
    public String getName() { return "FMLLoader"; }
    public boolean isValid() { return true; }
    public IClassProvider getClassProvider() { return this; }
    public IClassBytecodeProvider getBytecodeProvider() { return this; }
    public ITransformerProvider getTransformerProvider() { return null; }
    public IClassTracker getClassTracker() { return null; }
    public IMixinAuditTrail getAuditTrail() { return null; }
    public Collection<String> getPlatformAgents() { return List.of(); }
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    public IPropertyKey resolveKey(String name) { return new Key(name); }
    public void setProperty(IPropertyKey key, Object value) { PROPERTIES.put(key, value); }
    public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T orElse) { return (T) PROPERTIES.getOrDefault(key, orElse); }
    public String getPropertyString(IPropertyKey key, String orElse) { return Objects.toString(getProperty(key, orElse), null); }
}
