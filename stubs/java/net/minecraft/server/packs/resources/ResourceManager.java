// Stand-in for Minecraft's resource manager (not the real game): the loaded packs, bottom to top.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;

public class ResourceManager {
    /** A loaded pack's copy of one resource. */
    public record Resource(String sourcePackId, IoSupplier<InputStream> supplier) {}

    private record LoadedPack(String id, PackResources resources) {}

    private final List<LoadedPack> packs = new ArrayList<>();

    /** Closes the loaded packs and opens these, the last on top. */
    public void reload(List<Pack> newPacks) {
        packs.forEach(pack -> pack.resources().close());
        packs.clear();
        for (Pack pack : newPacks) {
            packs.add(new LoadedPack(pack.getId(), pack.open()));
        }
    }

    /** The loaded packs that hold the id, bottom to top. */
    public List<Resource> getResourceStack(Identifier id) {
        List<Resource> stack = new ArrayList<>();
        for (LoadedPack pack : packs) {
            IoSupplier<InputStream> supplier = pack.resources().getResource(PackType.CLIENT_RESOURCES, id);
            if (supplier != null) {
                stack.add(new Resource(pack.id(), supplier));
            }
        }
        return stack;
    }

    /** The loaded packs' resources, bottom to top. */
    public List<PackResources> packResources() {
        return packs.stream().map(LoadedPack::resources).toList();
    }
}
