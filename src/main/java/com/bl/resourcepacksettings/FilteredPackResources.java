package com.bl.resourcepacksettings;

import java.io.InputStream;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * A pack's resources with its disabled files hidden: they are neither found nor listed, so the
 * game takes them from the next pack down. The set holds ids as Identifier.toString() gives them.
 */
public final class FilteredPackResources implements PackResources {
    private final PackResources wrapped;
    private final Set<String> disabled;

    public FilteredPackResources(PackResources wrapped, Set<String> disabled) {
        this.wrapped = wrapped;
        this.disabled = Set.copyOf(disabled);
    }

    /** The wrapped resources, or the argument itself when it is not wrapped. */
    public static PackResources unwrap(PackResources resources) {
        return resources instanceof FilteredPackResources filtered ? filtered.wrapped : resources;
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        return wrapped.getNamespaces(type);
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, Identifier id) {
        return disabled.contains(id.toString()) ? null : wrapped.getResource(type, id);
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        wrapped.listResources(type, namespace, path, (id, supplier) -> {
            if (!disabled.contains(id.toString())) {
                output.accept(id, supplier);
            }
        });
    }

    @Override
    public void close() {
        wrapped.close();
    }
}
