package com.bl.resourcepacksettings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * Opens one pack for viewing — lists its files, decodes preview textures on
 * demand, and resolves which files reference each other.
 */
public final class PackImageSession implements AutoCloseable {
    /**
     * Images wider or taller than this many pixels get no preview; they are still decoded first,
     * then rejected.
     */
    private static final int MAX_PREVIEW_DIMENSION = 2048;
    private static final List<String> SCAN_ROOTS = List.of(
            "textures", "font", "optifine", "mcpatcher", "models", "blockstates",
            "sounds", "lang", "texts", "particles", "shaders", "post_effect",
            "atlases", "items", "equipment", "waypoint_style");
    // Loose files directly under the assets/<namespace>/ folder — probed
    // individually because they are not inside any of the scanned directories.
    private static final List<String> ROOT_FILES = List.of(
            "sounds.json", "gpu_warnlist.json", "regional_compliances.json");
    /**
     * Cached like a real thumbnail so a failed image is not decoded again. Its null texture makes
     * previewTexture return null and close skip it.
     */
    private static final Thumbnail FAILED = new Thumbnail(null, 0, 0);
    // A JSON string is treated as a candidate reference only when it looks like a
    // resource id — this rules out URLs, descriptions, and other free text cheaply.
    private static final Pattern RESOURCE_ID = Pattern.compile(
            "(?:[a-z0-9_.-]+:)?[a-z0-9_./-]+");
    // A json that points at more files than this is too generic to be useful,
    // so past this cap it gets no links at all.
    private static final int MAX_RELATED_PER_JSON = 10;

    /**
     * For a png, fileName drops ".png" ("textures/block/stone.png" gives "stone"). Other files
     * keep their extension. For loose root files, path equals fileName.
     */
    public record PackImage(Identifier id, String fileName, String path) {}

    private record Thumbnail(Identifier texture, int width, int height) {}

    private final String packId;
    private final PackResources resources;
    private final List<PackImage> images;
    // Files surfaced for viewing but not thumbnailed — JSON definitions, GLSL
    // shaders, language files and the like. Collected from the same scan.
    private final List<PackImage> others;
    /**
     * Holds both images and others. It is filled before the graph thread starts, and that thread
     * only reads it afterwards.
     */
    private final Map<Identifier, PackImage> byId = new HashMap<>();
    private final Map<Identifier, Thumbnail> thumbnails = new HashMap<>();
    private final Map<Identifier, Boolean> fallbackCache = new HashMap<>();

    // Which files reference which, built by a background thread.
    //
    // referencedBy and references are kept symmetric: a json's entry appears in
    // referencedBy[asset] exactly when the asset appears in references[json].
    private final Map<Identifier, Set<Identifier>> references = new ConcurrentHashMap<>();
    private final Map<Identifier, Set<Identifier>> referencedBy = new ConcurrentHashMap<>();
    /**
     * Opened exactly once, in the builder's finally block. After that, neither graph map changes.
     */
    private final CountDownLatch graphReady = new CountDownLatch(1);

    /**
     * Set by close() and read by the graph thread between files, so the build stops before its
     * next json rather than partway through one.
     */
    private volatile boolean closed;
    /**
     * Each decoded preview gets a fresh "preview/N" id within this session. A failed registration
     * still uses up its number.
     */
    private int nextTextureIndex;

    private PackImageSession(String packId, PackResources resources, List<PackImage> images, List<PackImage> others) {
        this.packId = packId;
        this.resources = resources;
        this.images = images;
        this.others = others;
        for (PackImage image : images) {
            byId.put(image.id(), image);
        }
        for (PackImage other : others) {
            byId.put(other.id(), other);
        }
        // Started last, after byId is complete, because the builder resolves every candidate
        // reference against byId.
        Thread graphBuilder = new Thread(this::buildReferenceGraph, "rps-reference-graph");
        graphBuilder.setDaemon(true);
        graphBuilder.start();
    }

    /** Opens a pack for viewing, or null if it can't be opened or listed. */
    public static PackImageSession open(Pack pack) {
        PackResources resources;
        try {
            // Work on the pack's own resources rather than a filtering wrapper.
            resources = FilteredPackResources.unwrap(pack.open());
        } catch (Exception e) {
            ResourcePackSettingsClient.LOGGER.error("Could not open pack {}", pack.getId(), e);
            return null;
        }

        // Enumerate by walking the pack's own directories — not via the
        // resource stack, which is shared with every other loaded pack.
        // Dedupe across roots: a resource is listed only once.
        Set<Identifier> seen = new HashSet<>();
        Set<Identifier> pngIds = new HashSet<>();
        List<PackImage> images = new ArrayList<>();
        List<PackImage> others = new ArrayList<>();
        List<Identifier> mcmetas = new ArrayList<>();
        try {
            for (String namespace : resources.getNamespaces(PackType.CLIENT_RESOURCES)) {
                for (String root : SCAN_ROOTS) {
                    resources.listResources(PackType.CLIENT_RESOURCES, namespace, root, (id, supplier) -> {
                        // Ids already listed are skipped.
                        if (!seen.add(id)) {
                            return;
                        }
                        String path = id.getPath();
                        if (path.endsWith(".png")) {
                            pngIds.add(id);
                            images.add(new PackImage(id, fileNameOf(id), path));
                        } else if (path.endsWith(".mcmeta")) {
                            // Texture metadata — collected apart, because it only
                            // gets listed when its texture is not itself
                            // here (see below).
                            mcmetas.add(id);
                        } else {
                            // Anything else a pack can ship that we don't thumbnail —
                            // JSON definitions, GLSL shaders, language files, fonts.
                            others.add(new PackImage(id, lastSegment(path), path));
                        }
                    });
                }
                // Loose files at the namespace root (assets/<namespace>/*.json …)
                // have to be probed one by one.
                for (String rootFile : ROOT_FILES) {
                    Identifier id = Identifier.tryBuild(namespace, rootFile);
                    // tryBuild yields null for a name that is not a valid id. The id is marked
                    // seen even when the pack lacks the file.
                    if (id != null && seen.add(id) && resources.getResource(PackType.CLIENT_RESOURCES, id) != null) {
                        others.add(new PackImage(id, rootFile, rootFile));
                    }
                }
            }
        } catch (Exception e) {
            ResourcePackSettingsClient.LOGGER.error("Could not list files in pack {}", pack.getId(), e);
            // On a listing failure the resources opened above are closed here. On success they
            // pass to the session, which closes them in close().
            resources.close();
            return null;
        }

        // Metadata is named after the file it describes — player.png carries
        // player.png.mcmeta. When the texture itself is in the pack, the
        // metadata is not listed separately.
        for (Identifier meta : mcmetas) {
            // "textures/entity/player.png.mcmeta" becomes "textures/entity/player.png".
            String path = meta.getPath().substring(0, meta.getPath().length() - ".mcmeta".length());
            Identifier texture = Identifier.tryBuild(meta.getNamespace(), path);
            if (texture == null || !pngIds.contains(texture)) {
                others.add(new PackImage(meta, lastSegment(meta.getPath()), meta.getPath()));
            }
        }
        // Sort by path, with the namespace as the tie-breaker.
        Comparator<PackImage> order = Comparator.comparing(PackImage::path)
                .thenComparing(image -> image.id().getNamespace());
        images.sort(order);
        others.sort(order);

        return new PackImageSession(pack.getId(), resources, images, others);
    }

    /**
     * "font/default.json" gives "default.json". A path without a slash is returned whole.
     */
    private static String lastSegment(String path) {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    private static String fileNameOf(Identifier id) {
        String path = id.getPath();
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.endsWith(".png") ? name.substring(0, name.length() - ".png".length()) : name;
    }

    public String packId() {
        return packId;
    }

    /**
     * Returns the session's own list, not a copy.
     */
    public List<PackImage> images() {
        return images;
    }

    /** Non-image files the pack ships — JSON definitions, shaders, language files. */
    public List<PackImage> others() {
        return others;
    }

    public PackImage byId(Identifier id) {
        return byId.get(id);
    }

    /** Files connected to this one in either direction — usually a texture's
     *  model, or a model's textures. Waits a bounded moment for the background
     *  graph build. */
    public Set<Identifier> relatedTo(Identifier id) {
        awaitGraph();
        return union(references.get(id), referencedBy.get(id));
    }

    /** Related files once the background build has finished, otherwise empty —
     *  never waits, for call sites on the render thread. */
    public Set<Identifier> relatedToNow(Identifier id) {
        // A count above zero means the builder is still running. Answering from partial maps would
        // give results that change between frames.
        if (graphReady.getCount() > 0) {
            return Set.of();
        }
        return union(references.get(id), referencedBy.get(id));
    }

    /** The json files that point at this file. */
    public Set<Identifier> referencersOf(Identifier id) {
        awaitGraph();
        return union(referencedBy.get(id), null);
    }

    /** {@link #referencersOf} once the background build has finished, otherwise
     *  empty — never waits, for call sites on the render thread. */
    public Set<Identifier> referencersOfNow(Identifier id) {
        if (graphReady.getCount() > 0) {
            return Set.of();
        }
        return union(referencedBy.get(id), null);
    }

    /** True once the background build has finished the graph. */
    public boolean isGraphReady() {
        return graphReady.getCount() == 0;
    }

    /** What this file points at. */
    public Set<Identifier> referencesOf(Identifier id) {
        awaitGraph();
        return union(references.get(id), null);
    }

    /**
     * Returns on timeout as well as on completion. Callers then read whatever the concurrent maps
     * hold so far.
     */
    private void awaitGraph() {
        try {
            // Bounded: on a pathological pack the caller must never hang —
            // worst case it proceeds before the links are ready.
            graphReady.await(1500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Copies into a fresh set, so callers never hold the graph's live sets. When both arguments
     * are null, the result is the immutable Set.of().
     */
    private static Set<Identifier> union(Set<Identifier> a, Set<Identifier> b) {
        if (a == null && b == null) {
            return Set.of();
        }
        Set<Identifier> out = new HashSet<>();
        if (a != null) {
            out.addAll(a);
        }
        if (b != null) {
            out.addAll(b);
        }
        return out;
    }

    /**
     * Reads every json in the pack once and records, for each, the pack files
     * it points at. Runs on a background thread because it needs file content
     * (disk I/O + parsing).
     */
    private void buildReferenceGraph() {
        try {
            for (PackImage json : others) {
                if (closed) {
                    return;
                }
                // Only .json files are parsed. Mcmeta, shaders and other files in others never get
                // outgoing links, though they can still be referenced.
                if (!json.path().endsWith(".json")) {
                    continue;
                }
                Set<Identifier> refs = new HashSet<>();
                collectReferences(json, refs);
                // One file matching too much is noise, not a useful "related" set.
                if (refs.isEmpty() || refs.size() > MAX_RELATED_PER_JSON) {
                    continue;
                }
                // json -> asset, recorded symmetrically.
                for (Identifier ref : refs) {
                    // Both directions are written for every ref, so relatedTo finds the link from
                    // either end.
                    references.computeIfAbsent(json.id(), k -> ConcurrentHashMap.newKeySet()).add(ref);
                    referencedBy.computeIfAbsent(ref, k -> ConcurrentHashMap.newKeySet()).add(json.id());
                }
            }
        } catch (Throwable t) {
            // Whatever failed, waiters must find the latch open: related
            // files are a convenience, never worth hanging or crashing over.
            ResourcePackSettingsClient.LOGGER.error("Reference graph build failed for {}", packId, t);
        } finally {
            graphReady.countDown();
        }
    }

    /** Parses {@code json}, and records every string in it that looks like a
     *  resource id this pack actually contains. */
    private void collectReferences(PackImage json, Set<Identifier> out) {
        IoSupplier<InputStream> supplier = resources.getResource(PackType.CLIENT_RESOURCES, json.id());
        if (supplier == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(supplier.get(), StandardCharsets.UTF_8)) {
            // A malformed file can leave out partially filled. That set is still used if it is
            // small enough.
            walkJson(JsonParser.parseReader(reader), json.id(), out);
        } catch (Exception e) {
            // Unparseable or truncated — no links for this file, nothing more.
        }
    }

    private void walkJson(JsonElement element, Identifier jsonId, Set<Identifier> out) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            object.entrySet().forEach(entry -> walkJson(entry.getValue(), jsonId, out));
        } else if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(child -> walkJson(child, jsonId, out));
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            addReferenceCandidates(element.getAsString(), jsonId, out);
        }
    }

    /**
     * Example: "block/stone" in a "foo" json probes "block/stone", "textures/block/stone.png",
     * "models/block/stone.json" and "sounds/block/stone.ogg", first in "minecraft" and then in
     * "foo". "foo:block/stone" probes only "foo". Hits that repeat collapse in the set.
     */
    private void addReferenceCandidates(String value, Identifier jsonId, Set<Identifier> out) {
        if (value.isEmpty() || value.startsWith("#") || value.length() > 200) {
            // Tag references ("#minecraft:…") and long free text cannot name
            // a file; excluding them by shape keeps the per-string
            // file-existence checks below affordable on large jsons.
            return;
        }
        // The pattern accepts only lowercase ids, so a string with any uppercase letter is never a
        // candidate.
        if (!RESOURCE_ID.matcher(value).matches()) {
            return;
        }
        int colon = value.indexOf(':');
        String path = colon >= 0 ? value.substring(colon + 1) : value;
        String[] namespaces = colon >= 0
                ? new String[] {value.substring(0, colon)}
                : new String[] {"minecraft", jsonId.getNamespace()};
        for (String namespace : namespaces) {
            // The same name can resolve to an asset directly, or to a texture,
            // model or sound under its usual folder, so each probe adds its own
            // candidates.
            addIfInPack(namespace, path, jsonId, out);
            addIfInPack(namespace, path.endsWith(".png") ? "textures/" + path : "textures/" + path + ".png", jsonId, out);
            addIfInPack(namespace, path.endsWith(".json") ? "models/" + path : "models/" + path + ".json", jsonId, out);
            // Sound entries name their file without the sounds/ folder or the
            // extension.
            addIfInPack(namespace, path.endsWith(".ogg") ? "sounds/" + path : "sounds/" + path + ".ogg", jsonId, out);
        }
    }

    private void addIfInPack(String namespace, String path, Identifier jsonId, Set<Identifier> out) {
        Identifier id = Identifier.tryBuild(namespace, path);
        // Only files listed from this pack count, and a json never links to itself.
        if (id != null && !id.equals(jsonId) && byId.containsKey(id)) {
            out.add(id);
        }
    }

    /**
     * True when another loaded pack also provides this resource, so this pack's
     * version does not stand alone. Also true when the lookup fails. Cached per
     * resource.
     */
    public boolean hasFallbackProvider(PackImage image) {
        return fallbackCache.computeIfAbsent(image.id(), id -> {
            try {
                return Minecraft.getInstance().getResourceManager().getResourceStack(id).stream()
                        .anyMatch(resource -> !packId.equals(resource.sourcePackId()));
            } catch (Exception e) {
                return true;
            }
        });
    }

    /** The texture to draw a thumbnail with, decoding on first use. Null if the
     *  image cannot be read or is too large to preview safely. */
    public Identifier previewTexture(PackImage image) {
        Thumbnail thumbnail = thumbnails.get(image.id());
        if (thumbnail == null) {
            thumbnail = decode(image);
            thumbnails.put(image.id(), thumbnail);
        }
        return thumbnail.texture();
    }

    /**
     * Stays 0 until previewTexture has been called for the image, and also when its decode failed.
     */
    public int previewWidth(PackImage image) {
        Thumbnail thumbnail = thumbnails.get(image.id());
        return thumbnail == null ? 0 : thumbnail.width();
    }

    public int previewHeight(PackImage image) {
        Thumbnail thumbnail = thumbnails.get(image.id());
        return thumbnail == null ? 0 : thumbnail.height();
    }

    /**
     * The NativeImage is closed on every failure path. Once registered, it belongs to the
     * DynamicTexture and is released through the texture manager in close().
     */
    private Thumbnail decode(PackImage image) {
        IoSupplier<InputStream> supplier = resources.getResource(PackType.CLIENT_RESOURCES, image.id());
        if (supplier == null) {
            return FAILED;
        }
        NativeImage nativeImage;
        try (InputStream in = supplier.get()) {
            nativeImage = NativeImage.read(in);
        } catch (Exception e) {
            return FAILED;
        }
        if (nativeImage.getWidth() > MAX_PREVIEW_DIMENSION || nativeImage.getHeight() > MAX_PREVIEW_DIMENSION) {
            nativeImage.close();
            return FAILED;
        }
        Identifier texture = Identifier.fromNamespaceAndPath(ResourcePackSettingsClient.MOD_ID, "preview/" + nextTextureIndex++);
        try {
            // The texture's label is its unique preview id.
            String cacheKey = texture.toString().toLowerCase(Locale.ROOT);
            Minecraft.getInstance().getTextureManager()
                    .register(texture, new DynamicTexture(() -> cacheKey, nativeImage));
        } catch (Exception e) {
            nativeImage.close();
            return FAILED;
        }
        return new Thumbnail(texture, nativeImage.getWidth(), nativeImage.getHeight());
    }

    @Override
    public void close() {
        // Set first, so the graph thread stops at its next file.
        closed = true;
        for (Thumbnail thumbnail : thumbnails.values()) {
            if (thumbnail.texture() != null) {
                Minecraft.getInstance().getTextureManager().release(thumbnail.texture());
            }
        }
        thumbnails.clear();
        resources.close();
    }
}
