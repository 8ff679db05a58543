package com.bl.resourcepacksettings;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.loader.impl.launch.StubLauncher;

/**
 * Runs the game client through the launcher, as a player starts it: mixins applied, entrypoint
 * called, commands typed. One game folder serves the whole JVM, since the config path is read once.
 */
final class Game {
    static final Path DIR = createDir();
    /** Opens mypack's settings from the pack screen, as the standard packs lay it out. */
    static final String OPEN = "packs\nclick 405 88\nwait 300";

    private Game() {}

    private static Path createDir() {
        try {
            return Files.createTempDirectory("rps-game");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Empties the packs and the config. */
    static void reset() throws IOException {
        if (Files.exists(DIR)) {
            try (Stream<Path> walk = Files.walk(DIR)) {
                walk.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(DIR)).forEach(p -> p.toFile().delete());
            }
        }
    }

    static void write(String path, String text) throws IOException {
        Path file = DIR.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    static void png(String path, int width, int height) throws IOException {
        Path file = DIR.resolve(path);
        Files.createDirectories(file.getParent());
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
    }

    /**
     * base: stone. mypack: broken (not an image), oak_log_top, stone, and a model pointing at
     * oak_log_top. With Textures open, mypack's rows are broken y 98, oak_log_top y 136, stone
     * y 174, the Other files header y 212 and oak_log.json y 234; with only Other files open,
     * oak_log.json is at y 120.
     */
    static void standardPacks() throws IOException {
        reset();
        png("resourcepacks/base/assets/minecraft/textures/block/stone.png", 16, 16);
        png("resourcepacks/mypack/assets/minecraft/textures/block/stone.png", 16, 16);
        png("resourcepacks/mypack/assets/minecraft/textures/block/oak_log_top.png", 16, 16);
        write("resourcepacks/mypack/assets/minecraft/textures/block/broken.png", "not a png");
        write("resourcepacks/mypack/assets/minecraft/models/block/oak_log.json", "{\"textures\": {\"end\": \"block/oak_log_top\"}}");
        write("resourcepacks/mypack/pack.mcmeta", "{\"pack\": {\"description\": \"My test pack with a long description\"}}");
    }

    static String config() throws IOException {
        Path file = DIR.resolve("config/resourcepacksettings.json");
        return Files.exists(file) ? Files.readString(file) : null;
    }

    static String runIn(String lang, String... commands) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StubLauncher.launch(new String[] {"--gameDir", DIR.toString(), "--lang", lang},
                new BufferedReader(new StringReader(String.join("\n", commands))),
                new PrintStream(bytes, true, StandardCharsets.UTF_8));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static String run(String... commands) throws Exception {
        return runIn("en_us", commands);
    }

    /** What the last "show" printed. */
    static String last(String output) {
        return output.substring(output.lastIndexOf("screen "));
    }

    static void assertShows(String output, String... expected) {
        for (String text : expected) {
            assertTrue(output.contains(text), () -> "missing \"" + text + "\" in:\n" + output);
        }
    }
}
