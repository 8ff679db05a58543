// Stand-in for Minecraft's PackRepository (not the real game): the folders under <game dir>/resourcepacks.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class PackRepository {
    private final Path folder;
    private final Map<String, Pack> packs = new LinkedHashMap<>();

    public PackRepository(Path folder) {
        this.folder = folder;
    }

    /** Finds the packs again, in name order: id file/FOLDER. */
    public void reload() {
        packs.clear();
        try (Stream<Path> list = Files.list(folder)) {
            list.filter(Files::isDirectory).sorted()
                    .forEach(dir -> packs.put("file/" + dir.getFileName(), new Pack("file/" + dir.getFileName(), dir)));
        } catch (IOException e) {
            // No resourcepacks folder: no packs.
        }
    }

    public List<Pack> getAvailablePacks() {
        return List.copyOf(packs.values());
    }

    public Pack getPack(String id) {
        return packs.get(id);
    }
}
