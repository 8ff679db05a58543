/*
 * Checks single rules that the player-facing jobs rest on. One test drives FilteredPackResources
 * directly over TwoFiles, an in-memory pack. Another builds a PackImageSession and a
 * WarningBreakdownScreen without starting the client. The remaining three run scripted clients
 * through Game. With no @BeforeEach here, each Game test writes its own packs.
 */
package com.bl.resourcepacksettings;

import static com.bl.resourcepacksettings.Game.OPEN;
import static com.bl.resourcepacksettings.Game.assertShows;
import static com.bl.resourcepacksettings.Game.last;
import static com.bl.resourcepacksettings.Game.run;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.bl.resourcepacksettings.screen.WarningBreakdownScreen;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on. */
class RulesTest {
    private static final Identifier STONE = Identifier.fromNamespaceAndPath("minecraft", "textures/block/stone.png");
    private static final Identifier DIRT = Identifier.fromNamespaceAndPath("minecraft", "textures/block/dirt.png");

    /** A pack holding stone and dirt, which counts its closes. */
    private static final class TwoFiles implements PackResources {
        /**
         * Counts close calls, so a test can see that closing the filter closes the wrapped pack
         * exactly once.
         */
        int closed;

        @Override
        public IoSupplier<InputStream> getResource(PackType type, Identifier id) {
            // Any id other than stone and dirt gets null, as from a pack without that file.
            return id.equals(STONE) || id.equals(DIRT) ? InputStream::nullInputStream : null;
        }

        @Override
        public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
            // Dirt is listed before stone, so a filter that drops only stone leaves exactly
            // [dirt].
            output.accept(DIRT, InputStream::nullInputStream);
            output.accept(STONE, InputStream::nullInputStream);
        }

        @Override
        public Set<String> getNamespaces(PackType type) {
            return Set.of("minecraft");
        }

        @Override
        public void close() {
            closed++;
        }
    }

    @Test
    void filteredResourcesHideOnlyDisabledFilesAndUnwrap() {
        TwoFiles pack = new TwoFiles();
        // The set holds ids in Identifier.toString() form, here
        // "minecraft:textures/block/stone.png".
        PackResources filtered = new FilteredPackResources(pack, Set.of(STONE.toString()));
        assertNull(filtered.getResource(PackType.CLIENT_RESOURCES, STONE));
        assertTrue(filtered.getResource(PackType.CLIENT_RESOURCES, DIRT) != null);
        List<Identifier> listed = new ArrayList<>();
        filtered.listResources(PackType.CLIENT_RESOURCES, "minecraft", "textures", (id, supplier) -> listed.add(id));
        assertEquals(List.of(DIRT), listed);
        filtered.close();
        // close is passed on once, neither swallowed nor repeated.
        assertEquals(1, pack.closed);
        assertSame(pack, FilteredPackResources.unwrap(filtered));
        // A pack that is not wrapped comes back as itself.
        assertSame(pack, FilteredPackResources.unwrap(pack));
    }

    @Test
    void gearTakesOnlyLeftClicksInsideTheIcon() throws Exception {
        Game.standardPacks();
        // x 399 is just left of the gear icon, which JobsTest shows at x 400 with width 16. The
        // pack screen therefore stays open.
        assertShows(last(run("packs", "click 399 88", "show")), "PackSelectionScreen", "outline 220 72 200x36");
    }

    @Test
    void listingSkipsMetadataOfListedTexturesAndLinksOnlySmallJsons() throws Exception {
        Game.reset();
        String textures = "resourcepacks/p/assets/minecraft/textures/block/";
        StringBuilder all = new StringBuilder();
        // Eleven textures, t0 to t10. big.json names all eleven, while small.json names only t0
        // and a "#tag" reference.
        for (int i = 0; i <= 10; i++) {
            Game.png(textures + "t" + i + ".png", 1, 1);
            all.append(i == 0 ? "" : ", ").append("\"block/t").append(i).append('"');
        }
        // t0.png.mcmeta belongs to a listed texture and stays out of the list. lava.png.mcmeta has
        // no texture in this pack, so it is listed.
        Game.write(textures + "t0.png.mcmeta", "{}");
        Game.write(textures + "lava.png.mcmeta", "{}");
        Game.write("resourcepacks/p/assets/minecraft/sounds.json", "{}");
        Game.write("resourcepacks/p/assets/minecraft/models/block/big.json", "{\"textures\": [" + all + "]}");
        Game.write("resourcepacks/p/assets/minecraft/models/block/small.json", "{\"textures\": [\"block/t0\", \"#tag\"]}");
        String out = last(run("packs", "click 405 52", "wait 300", "click 320 110", "show"));
        // Other files (4) counts lava.png.mcmeta, sounds.json, big.json and small.json, but not
        // t0.png.mcmeta.
        assertShows(out, "▶ Textures (11)", "▼ Other files (4)", "[Sound map]", "[Animation]", "META");
        // One "⇄" mark splits the text into two pieces. Only small.json links, while big.json,
        // with its eleven texture names, does not.
        assertEquals(1, out.split("⇄").length - 1, "only small.json links");
    }

    @Test
    void turningOffAFileAnotherPackProvidesAsksNothing() throws Exception {
        Game.standardPacks();
        // Base now also has oak_log_top, so turning mypack's copy off still leaves the model a
        // texture, and no prompt opens.
        Game.png("resourcepacks/base/assets/minecraft/textures/block/oak_log_top.png", 16, 16);
        String out = run(OPEN, "click 320 80", "click 300 150", "wait 300", "show");
        assertFalse(out.contains("RelatedFilePromptScreen"));
        assertShows(last(out), "Textures 2/3 on   Other 1/1 on");
    }

    @Test
    void breakdownLeavesOutAFileTheSessionDoesNotResolve() throws Exception {
        Game.standardPacks();
        // The session is opened straight from the pack folder, without the client.
        PackImageSession session = PackImageSession.open(new Pack("file/mypack", Game.DIR.resolve("resourcepacks/mypack")));
        // Dirt is not in mypack, so the session cannot resolve it. The screen gets it beside
        // stone, which byId does resolve, and must not throw.
        PackImageSession.PackImage gone = new PackImageSession.PackImage(DIRT, "dirt.png", DIRT.getPath());
        assertDoesNotThrow(() -> new WarningBreakdownScreen(null, session, List.of(gone, session.byId(STONE)), false));
    }
}
