/*
 * Keeps an in-memory map from pack id to the set of disabled texture names, and reads and writes
 * it as pretty-printed JSON in the loader's config folder. load replaces the whole map from disk,
 * and save writes it back. disabledFor and setDisabledFor read and replace one pack's entry, and
 * those edits stay in memory until save is called. Empty sets are never kept or written, so a pack
 * with nothing disabled has no entry.
 */
package com.bl.resourcepacksettings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persisted per-texture disable state, keyed by the pack's id (so it is as
 * global as the pack itself — not per world).
 *
 * The config stores what is DISABLED rather than what is enabled, so that a
 * newly arrived texture defaults to ON.
 *
 * <pre>
 * {
 *   "file/resource_pack_folder": [
 *     "minecraft:block/furnace_front",
 *     "minecraft:items/iron_pickaxe"
 *   ]
 * }
 * </pre>
 */
public final class RpsConfig {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("resourcepacksettings.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type FORMAT = new TypeToken<Map<String, List<String>>>() {}.getType();

    /**
     * Both the map and every value set are concurrent, so save can iterate them while another
     * thread replaces an entry without a ConcurrentModificationException.
     */
    private static final Map<String, Set<String>> DISABLED = new ConcurrentHashMap<>();

    private RpsConfig() {}

    public static void load() {
        // Cleared first so that a reload drops packs no longer in the file. A missing file leaves
        // the map empty, which means every texture is enabled.
        DISABLED.clear();
        if (!Files.isRegularFile(FILE)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            Map<String, List<String>> raw = GSON.fromJson(reader, FORMAT);
            // Gson yields null for an empty file.
            if (raw == null) {
                return;
            }
            raw.forEach((packId, textures) -> {
                if (packId != null && textures != null && !textures.isEmpty()) {
                    DISABLED.put(packId, ConcurrentHashMap.newKeySet());
                    DISABLED.get(packId).addAll(textures);
                }
            });
        } catch (Exception e) {
            ResourcePackSettingsClient.LOGGER.error("Failed to read {}, starting from defaults", FILE, e);
        }
    }

    public static void save() {
        // A TreeMap and sorted lists give a stable key and entry order, so the same state always
        // writes the same file.
        Map<String, List<String>> raw = new TreeMap<>();
        DISABLED.forEach((packId, textures) -> {
            if (!textures.isEmpty()) {
                List<String> sorted = new ArrayList<>(textures);
                sorted.sort(null);
                raw.put(packId, sorted);
            }
        });
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(raw, FORMAT, writer);
            }
        } catch (IOException e) {
            ResourcePackSettingsClient.LOGGER.error("Failed to write {}", FILE, e);
        }
    }

    public static Set<String> disabledFor(String packId) {
        Set<String> textures = DISABLED.get(packId);
        // The result is an immutable copy, so callers cannot change stored state through it;
        // changes go through setDisabledFor.
        return textures == null ? Set.of() : Set.copyOf(textures);
    }

    public static void setDisabledFor(String packId, Collection<String> textures) {
        // An empty collection removes the pack's entry rather than storing an empty set.
        if (textures.isEmpty()) {
            DISABLED.remove(packId);
        } else {
            Set<String> set = ConcurrentHashMap.newKeySet();
            set.addAll(textures);
            DISABLED.put(packId, set);
        }
    }
}
