// Stand-in for Fabric Loader's launcher (not the real loader): reads each fabric.mod.json on the
// class path, boots SpongePowered Mixin with their mixin configs, loads the game and the mods
// through a class loader that passes every class through Mixin's transformer, calls each client
// entrypoint once the game's Minecraft exists, and runs the stand-in client.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class StubLauncher {
    private static final List<String> CLIENT_ENTRYPOINTS = new ArrayList<>();
    private static ClassLoader gameLoader;

    private StubLauncher() {}

    public static void main(String[] args) throws Exception {
        launch(args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /** Runs the client on these commands; Mixin is booted once per JVM. */
    public static synchronized void launch(String[] args, BufferedReader in, PrintStream out) throws Exception {
        boot();
        int at = Arrays.asList(args).indexOf("--gameDir");
        FabricLoader.getInstance().setGameDir(Path.of(at >= 0 && at + 1 < args.length ? args[at + 1] : "run"));
        Runnable initMods = () -> {
            for (String name : CLIENT_ENTRYPOINTS) {
                try {
                    ((ClientModInitializer) Class.forName(name, true, gameLoader).getDeclaredConstructor().newInstance())
                            .onInitializeClient();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not start entrypoint " + name, e);
                }
            }
        };
        try {
            Class.forName("net.minecraft.client.main.Main", true, gameLoader)
                    .getMethod("run", String[].class, BufferedReader.class, PrintStream.class, Runnable.class)
                    .invoke(null, args, in, out, initMods);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }

    private static void boot() throws Exception {
        if (gameLoader != null) {
            return;
        }
        ClassLoader parent = StubLauncher.class.getClassLoader();
        MixinBootstrap.init();
        Enumeration<URL> mods = parent.getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                if (mod.has("mixins")) {
                    // Each mixins entry is read as a plain string. Fabric Loader also accepts an
                    // object with a config and an environment, which getAsString here rejects by
                    // throwing.
                    for (JsonElement config : mod.getAsJsonArray("mixins")) {
                        Mixins.addConfiguration(config.getAsString());
                    }
                }
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints != null && entrypoints.has("client")) {
                    // Entries are taken only as plain class names and later built with their
                    // no-argument constructor. Fabric Loader also accepts objects naming a
                    // language adapter, as well as method or field references.
                    for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
                        CLIENT_ENTRYPOINTS.add(entrypoint.getAsString());
                    }
                }
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        StubMixinService service = (StubMixinService) MixinService.getService();
        service.enterDefaultPhase();
        gameLoader = new TransformingClassLoader(parent, service.createTransformer());
        service.setGameLoader(gameLoader);
    }
}
