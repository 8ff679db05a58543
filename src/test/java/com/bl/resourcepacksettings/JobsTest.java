/*
 * Runs each job of the mod as a scripted client session through Game and checks the text dumps
 * that each "show" command prints. Every test starts from Game.standardPacks with any config
 * deleted, and adds or replaces files where it needs other packs. It then splits the output at the
 * "screen " marker that begins each dump, so shows[1] is the first dump and Game.last gives the
 * final one. Pointer positions are fixed numbers that fit the layout Game.standardPacks describes,
 * so changing those packs or the screens' layout moves what each click hits.
 */
package com.bl.resourcepacksettings;

import static com.bl.resourcepacksettings.Game.OPEN;
import static com.bl.resourcepacksettings.Game.assertShows;
import static com.bl.resourcepacksettings.Game.last;
import static com.bl.resourcepacksettings.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test a job of the mod, each run as a player runs it. */
class JobsTest {
    /**
     * A query command. Its output line is the id, then the ids of the packs that supply it in the
     * order asserted below, or "none" when no pack does.
     */
    private static final String STONE = "resource minecraft:textures/block/stone.png";

    /**
     * Game.DIR is shared by the whole JVM, so each test starts from freshly written packs with any
     * earlier config deleted.
     */
    @BeforeEach
    void packs() throws Exception {
        Game.standardPacks();
    }

    @Test
    void startLoadsTheConfigAndAnUnreadableOneLeavesEverythingOn() throws Exception {
        // With stone listed as off for mypack, only base is reported as supplying it.
        Game.write("config/resourcepacksettings.json", "{\"file/mypack\": [\"minecraft:textures/block/stone.png\"]}");
        assertShows(run(STONE), STONE + ": file/base\n");
        // A cut-off array cannot be parsed. The game still starts and treats every file as on, so
        // mypack supplies stone again.
        Game.write("config/resourcepacksettings.json", "{\"file/mypack\": [");
        assertShows(run(STONE), STONE + ": file/base file/mypack\n");
    }

    @Test
    void gearOnEachRowOpensThePackSettings() throws Exception {
        // Four dumps: before hovering, while hovering the gear, after a click whose third argument
        // is 1, and after a plain click. Of the two clicks, only the plain one leaves the pack
        // screen.
        String out = run("packs", "show", "move 405 88", "show", "click 405 88 1", "show", "click 405 88", "show");
        String[] shows = out.split("screen ");
        // The description is cut to fit beside the gear. The gear's 16-pixel icon sits at 400 82
        // inside a 20-pixel filled square from 398 80 to 418 100, whose fill changes on hover
        // (shows[2]).
        assertShows(shows[1], "#FF808080 My test pack with a lo\n",
                "image resourcepacksettings:textures/gui/settings_button.png 400 82 16x16",
                "fill 398 80 418 100 #50000000");
        assertShows(shows[2], "fill 398 80 418 100 #90FFFFFF");
        assertShows(shows[3], "PackSelectionScreen", "outline 220 72 200x36");
        // The click sound is looked for in the third and fourth dumps together, so the check
        // passes whichever of the two carries it.
        assertShows(shows[3] + shows[4], "sound minecraft:ui.button.click\n");
        assertShows(shows[4], "PackImageSettingsScreen", "#FFFFFFFF mypack");
    }

    @Test
    void filesAreListedWithThumbnailsTagsAndEmptyStates() throws Exception {
        // A 2049-by-1 image. With broken.png, it makes up the two rows counted below as drawing
        // "?" in place of a thumbnail.
        Game.png("resourcepacks/mypack/assets/minecraft/textures/block/huge.png", 2049, 1);
        Game.png("resourcepacks/mypack/assets/minecraft/textures/entity/cat/black.png", 8, 8);
        // Base's language file gives stone's tag the name [Stone]. The cat texture has no entry,
        // so its tag shows the key itself.
        Game.write("resourcepacks/base/assets/minecraft/lang/en_us.json", "{\"block.minecraft.stone\": \"Stone\"}");
        String out = run(OPEN, "show", "click 320 80", "show");
        // Everything before the last dump, that is, the first dump with both sections folded.
        String folded = out.substring(0, out.lastIndexOf("screen "));
        // Textures counts 5: stone, oak_log_top, broken, huge and the cat. Other holds only
        // oak_log.json.
        assertShows(folded, "Pack content settings", "Textures 5/5 on   Other 1/1 on", "▶ Textures (5)", "▶ Other files (1)");
        assertShows(last(out), "▼ Textures (5)", "#FF7FB2E5 [Stone]", "[entity.minecraft.cat]", "[block.minecraft.oak_log",
                "#FF808080 textures/block/stone.png", "image resourcepacksettings:preview/", "#FFFFFFFF ON");
        // Splitting on the "?" line gives one piece more than there are matching lines, hence the
        // minus one.
        assertEquals(2, last(out).split("#FF808080 \\?\n").length - 1, "broken and huge get no thumbnail");

        Game.reset();
        // The empty pack holds only pack.mcmeta, and unreadable has a file where its assets folder
        // belongs. The gear at y 52 opens the first and the one at y 88 the second, with escape
        // going back between them.
        Game.write("resourcepacks/empty/pack.mcmeta", "{}");
        Game.write("resourcepacks/unreadable/assets", "a file where a folder belongs");
        out = run("packs", "click 405 52", "show", "key escape", "click 405 88", "show");
        assertShows(out, "This pack contains no files.");
        assertShows(last(out), "This pack could not be read.");
    }

    @Test
    void searchMatchesNameOrTagAndOpensBothSections() throws Exception {
        // Three backspaces clear "oak" before "model" is typed. "zzz" is then appended, so the
        // last search is "modelzzz", which matches nothing.
        String out = run(OPEN, "type oak", "show", "key backspace", "key backspace", "key backspace", "type model", "show",
                "type zzz", "show");
        String[] shows = out.split("screen ");
        // "oak" matches a texture and a model by name, and both sections open to show the hits.
        assertShows(shows[1], "▼ Textures (1)", "oak_log_top", "▼ Other files (1)", "oak_log.json");
        // "model" finds oak_log.json only through its [Model] tag, so Textures is left empty but
        // still shown.
        assertShows(shows[2], "▼ Textures (0)", "▼ Other files (1)", "[Model]");
        assertShows(shows[3], "No files match your search.");
    }

    @Test
    void rowsToggleTurnAllFollowsTheSearchAndResetAsksFirst() throws Exception {
        // Textures is opened and broken turned off. Then "stone" is typed and turn-all at 320 434
        // is pressed, which acts only on the matching row. After that, reset is opened three
        // times, left by escape, by the left button and by the right button.
        String out = run(OPEN, "click 320 80", "click 300 120", "show",
                "click 320 48", "type stone", "click 320 434", "show",
                "click 424 434", "wait 300", "show", "key escape", "show",
                "click 424 434", "wait 300", "click 200 270", "show",
                "click 424 434", "wait 300", "click 400 270", "show");
        String[] shows = out.split("screen ");
        assertShows(shows[1], "Textures 2/3 on", "#FF808080 broken");
        // Only stone, the one match, went off, so Textures drops from 2/3 to 1/3 while Other stays
        // 1/1.
        assertShows(shows[2], "Textures 1/3 on   Other 1/1 on");
        assertShows(shows[3], "ConfirmResetScreen", "Reset all files in this pack to ON?");
        // Escape and the left button both go back with nothing changed. Only the right button
        // turns all three textures back on.
        assertShows(shows[4], "PackImageSettingsScreen", "Textures 1/3 on");
        assertShows(shows[5], "PackImageSettingsScreen", "Textures 1/3 on");
        assertShows(shows[6], "Textures 3/3 on   Other 1/1 on");
    }

    @Test
    void relatedFilePromptsFixSkipOrUndoTheChain() throws Exception {
        // Turning oak_log_top off prompts about oak_log.json, which uses it. The right button
        // turns the model off too. Escape drops the model's own change. The left button changes
        // only the model and leaves its texture off.
        String out = run(OPEN, "click 320 80", "click 300 150", "wait 300", "show", "click 400 290", "show",
                "wait 300", "click 320 220", "click 300 250", "wait 300", "show", "key escape", "show",
                "wait 300", "click 300 250", "wait 300", "click 200 290", "show");
        String[] shows = out.split("screen ");
        assertShows(shows[1], "RelatedFilePromptScreen", "Related file:", "oak_log.json", "models/block/oak_log.json");
        assertShows(shows[2], "Textures 2/3 on   Other 0/1 on");
        // Turning the model back on prompts the other way, naming the texture it needs.
        assertShows(shows[3], "RelatedFilePromptScreen", "textures/block/oak_log_top.png");
        assertShows(shows[4], "Textures 2/3 on   Other 0/1 on");
        assertShows(shows[5], "Textures 2/3 on   Other 1/1 on", "#FFFF5555 oak_log_top");
    }

    @Test
    void relatedFilesJumpBackToTheFocusedRow() throws Exception {
        // With "oak" typed, 434 115 opens the related files of oak_log_top's row. Picking
        // oak_log.json there returns to the settings screen with the search cleared and that row
        // outlined.
        String out = run(OPEN, "type oak", "click 434 115", "wait 300", "show", "click 330 84", "show");
        String[] shows = out.split("screen ");
        assertShows(shows[1], "RelatedFilesScreen", "1 file(s) related to \"oak_log_top\"", "oak_log.json");
        // The outline at y 120 is oak_log.json's row, which is where Game places it when only
        // Other files is open.
        assertShows(shows[2], "PackImageSettingsScreen", "Search by name or type", "▼ Other files (1)",
                "outline 150 120 340x38");
    }

    @Test
    void warningsTurnYellowAndOpenTheirBreakdown() throws Exception {
        // The change at 300 130 turns oak_log.json's row to a warning color and raises the count
        // to 1. 560 34 opens the breakdown of that change, and 600 466 the breakdown of all
        // current warnings. Unfolding a group at 320 70 and picking its file returns to that
        // file's row.
        String out = run(OPEN, "click 320 110", "click 300 130", "show", "click 560 34", "wait 300", "show",
                "click 320 70", "show", "key escape", "wait 300", "click 600 466", "wait 300", "show", "click 320 70", "click 320 95", "show");
        String[] shows = out.split("screen ");
        assertShows(shows[1], "#FFFFC94D oak_log.json", "Warnings 1", "⚠ 1 new warning(s) (click)");
        assertShows(shows[2], "WarningBreakdownScreen", "Warnings from this change", "▶ oak_log.json (1)");
        assertShows(shows[3], "▼ oak_log.json (1)", "#FFA0A0A0 models/block/oak_log.json");
        assertShows(shows[4], "All current warnings");
        // The outline at y 120 again marks oak_log.json's row, reached from the all-warnings
        // breakdown.
        assertShows(shows[5], "PackImageSettingsScreen", "outline 150 120 340x38");
    }

    @Test
    void doneSavesSortedAndReloadsOnlyAfterAChange() throws Exception {
        // Base has no entry yet, and mypack's ids are written stone first.
        Game.write("config/resourcepacksettings.json",
                "{\"file/mypack\": [\"minecraft:textures/block/stone.png\", \"minecraft:textures/block/broken.png\"]}");
        // The gear at y 52 opens base. A texture row is then turned off, and 320 462 is Done,
        // which reloads the packs.
        assertShows(run("packs", "click 405 52", "wait 300", "click 320 80", "click 300 120", "click 320 462"),
                "resource packs reloaded");
        // Pack keys and each pack's ids come out sorted, so base comes before mypack and broken
        // before stone, with two-space indents.
        assertEquals("{\n  \"file/base\": [\n    \"minecraft:textures/block/stone.png\"\n  ],\n  \"file/mypack\": [\n"
                + "    \"minecraft:textures/block/broken.png\",\n    \"minecraft:textures/block/stone.png\"\n  ]\n}", Game.config());

        // Back to no config. Toggling one row twice and leaving by escape ends with no change, so
        // nothing reloads and no config file is written.
        Game.standardPacks();
        assertFalse(run(OPEN, "click 320 80", "click 300 190", "click 300 190", "key escape").contains("reloaded"));
        assertNull(Game.config());
    }

    @Test
    void disabledFilesAreHiddenFromTheGameButNotFromTheScreen() throws Exception {
        // Broken and stone are turned off in mypack before escape. Afterwards base alone supplies
        // stone, no pack supplies broken, and reopening the settings still lists all three
        // textures with one on.
        String out = run(OPEN, "click 320 80", "click 300 120", "click 300 190", "key escape", STONE,
                "resource minecraft:textures/block/broken.png", "click 405 88", "wait 300", "show");
        assertShows(out, STONE + ": file/base\n", "resource minecraft:textures/block/broken.png: none\n");
        assertShows(last(out), "Textures 1/3 on");
    }

    @Test
    void textsFollowTheGameLanguageAndImeLanguagesAskGlfw() throws Exception {
        // Japanese and Chinese are IME languages by Lang.needsIme, and each prints a glfw error
        // line, while English prints none. The texts change only for Japanese, since Lang has no
        // Chinese.
        String ja = Game.runIn("ja_jp", OPEN, "show");
        assertShows(ja, "パック内容の設定", "テクスチャ 有効 3/3   その他 有効 1/1", "glfw error 65537");
        String zh = Game.runIn("zh_cn", OPEN, "show");
        assertShows(zh, "Pack content settings", "glfw error 65537");
        assertFalse(run(OPEN, "show").contains("glfw error"));
    }
}
