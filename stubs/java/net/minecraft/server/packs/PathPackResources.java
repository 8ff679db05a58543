// Stand-in for Minecraft's PathPackResources (not the real game): a pack read from a folder.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final Path assets;

    public PathPackResources(Path root) {
        this.assets = root.resolve("assets");
    }

    /**
     * The pack type is ignored and files always come from assets, while the game maps each type to
     * its own folder.
     */
    @Override
    public IoSupplier<InputStream> getResource(PackType type, Identifier id) {
        Path file = assets.resolve(id.getNamespace()).resolve(id.getPath());
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        Path namespaceRoot = assets.resolve(namespace);
        Path folder = namespaceRoot.resolve(path);
        if (!Files.isDirectory(folder)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(Files::isRegularFile).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Path file : files) {
            Identifier id = Identifier.tryBuild(namespace, namespaceRoot.relativize(file).toString().replace('\\', '/'));
            if (id != null) {
                output.accept(id, () -> Files.newInputStream(file));
            }
        }
    }

    /** A pack without an assets folder has none; one whose assets cannot be listed cannot be read. */
    @Override
    public Set<String> getNamespaces(PackType type) {
        // Every folder name is added, while the game skips a namespace folder whose name holds
        // characters an id may not have.
        Set<String> namespaces = new TreeSet<>();
        if (!Files.exists(assets)) {
            return namespaces;
        }
        try (Stream<Path> list = Files.list(assets)) {
            list.filter(Files::isDirectory).forEach(dir -> namespaces.add(dir.getFileName().toString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return namespaces;
    }

    @Override
    public void close() {
    }
}
