// Stand-in for Minecraft's Pack (not the real game): a resource pack folder.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PathPackResources;

public class Pack {
    private final String id;
    private final Path folder;

    public Pack(String id, Path folder) {
        this.id = id;
        this.folder = folder;
    }

    public String getId() {
        return id;
    }

    public Component getTitle() {
        return Component.literal(folder.getFileName().toString());
    }

    /** The pack.mcmeta description, or "" when it has none. */
    public String getDescription() {
        // The file is read again on every call, while the game reads pack.mcmeta once when the
        // pack is found.
        try (Reader reader = Files.newBufferedReader(folder.resolve("pack.mcmeta"))) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            return root.getAsJsonObject("pack").get("description").getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    public PackResources open() {
        return new PathPackResources(folder);
    }
}
