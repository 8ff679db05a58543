package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;
import com.bl.resourcepacksettings.PackImageSession;
import com.bl.resourcepacksettings.ResourcePackSettingsClient;
import com.bl.resourcepacksettings.RpsConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.Pack;

import org.lwjgl.glfw.GLFW;

/**
 * Main screen: lists the pack's files, each with an ON/OFF toggle, split into
 * a textures section and an other-files section. Changes are saved to
 * {@link RpsConfig} and the resource packs reloaded when the screen closes.
 *
 * <h2>Relation warnings</h2>
 * Files that are off while a related file is still on show yellow, and a
 * button lists them ({@link WarningBreakdownScreen}). Toggling a file also
 * prompts about related files that would otherwise break
 * ({@link RelatedFilePromptScreen}). The relation data comes from
 * {@link PackImageSession}.
 */
public class PackImageSettingsScreen extends Screen {

    /** The two collapsible sections, in display order. */
    public enum Category { TEXTURES, OTHERS }

    /** Categories the user has expanded; all start folded. */
    private final Set<Category> expandedCategories = EnumSet.noneOf(Category.class);

    private static final int COLOR_MUTED = 0xFFA0A0A0;
    private static final int COLOR_TEXT = 0xFFFFFFFF;

    /**
     * One step of a confirmation chain.
     *
     * @param turningOn true when the prompt offers to turn the target on;
     *                  false when it offers to turn the target off.
     */
    private record PromptEntry(PackImageSession.PackImage target, boolean turningOn) {}

    private final Screen parent;
    private final Pack pack;
    /** Working set of disabled namespaced ids; written to RpsConfig on close if changed. */
    private final Set<String> disabled;
    /**
     * Immutable baseline taken at construction. onClose compares against it to decide whether to
     * save and reload.
     */
    private final Set<String> originalDisabled;

    // Confirmation chain. Toggling a file queues a prompt for each related file
    // still in the opposite state; fixing a prompted file can queue further
    // prompts. Any cancel reverts the whole chain to this snapshot.
    private final Deque<PromptEntry> promptQueue = new ArrayDeque<>();
    /**
     * Ids already queued in the current chain. The relation graph can loop back to a file, so
     * without this a chain could prompt the same file repeatedly or never end. Cleared when the
     * chain finishes or is cancelled.
     */
    private final Set<Identifier> promptSeen = new HashSet<>();
    /**
     * Copy of the disabled set from just before the toggle that started the chain.
     */
    private Set<String> chainSnapshot = Set.of();
    /**
     * Set when this screen hands the open session over to a child screen:
     * opening a child fires this screen's removed(), which would otherwise
     * close the session the child still reads from.
     */
    private boolean keepSessionOnRemove;
    /**
     * The list's scroll position, captured when this screen is handed over to a
     * child so re-entry returns to the same place. Restored in init(); one-shot.
     */
    private double savedScroll = -1;
    /**
     * Row to focus on the next init(). Set by {@link #jumpToRelated}.
     */
    private Identifier pendingFocus;
    /**
     * Clicks before this time are swallowed after re-entering the screen, so a
     * pending click cannot land on whichever row is now under the cursor.
     */
    private long clickGraceUntil;

    // Yellow state: current list, diff base, and the transient toast.
    private List<PackImageSession.PackImage> currentWarnings = List.of();
    /** Files already yellow when the current change started; null outside a change. */
    private Set<Identifier> yellowBefore;

    /**
     * Files that turned yellow in the last change. The toast position fields below are written at
     * render time, so mouseClicked hit-tests the rectangle that was last drawn.
     */
    private List<PackImageSession.PackImage> toastFiles = List.of();
    private long toastUntil;
    private int toastX;
    private int toastY;
    private int toastWidth;

    /** Opens the breakdown of all current warnings; hidden while there are none. */
    private Button warnButton;
    /**
     * False until warnings have been computed with the dependency graph ready.
     * Warnings computed before the graph is built are empty, so they are
     * recomputed on the first tick once {@link PackImageSession#isGraphReady()}
     * is true.
     */
    private boolean warningsSynced;

    private PackImageSession session;
    private ImageEntryList list;
    private EditBox search;
    private String filter = "";

    public PackImageSettingsScreen(Screen parent, Pack pack) {
        super(Component.literal(""));
        this.parent = parent;
        this.pack = pack;
        // Edits go to this copy only. RpsConfig is written in onClose, and only if the set differs
        // from originalDisabled.
        this.disabled = new HashSet<>(RpsConfig.disabledFor(pack.getId()));
        this.originalDisabled = Set.copyOf(this.disabled);
    }

    @Override
    protected void init() {
        Lang.detect();
        // init() runs again after every return from a child and on resize. The session is opened
        // once and kept across those re-inits.
        if (session == null) {
            session = PackImageSession.open(pack);
        }

        // Height is clamped to at least 20 so a short window still gets a usable list. For
        // example, height 140 would give 4 and becomes 20. The list starts at y 72, below the
        // title, search box and summary.
        list = new ImageEntryList(minecraft, this, width, Math.max(20, height - 136), 72);
        list.setX(0);
        addRenderableWidget(list);

        search = new EditBox(font, width / 2 - 150, 38, 300, 20,
                Lang.tr("Search by file name", "ファイル名で検索"));
        search.setHint(Lang.tr("Search by name or type", "名前・種類で検索"));
        search.setValue(filter);
        search.setResponder(value -> {
            filter = value;
            refreshList();
            // The row set changed, so the old scroll position no longer points at the same rows.
            list.setScrollAmount(0);
        });
        addRenderableWidget(search);

        int buttonY = height - 56;
        // Three 100 px buttons at -154, -50 and +54 with 4 px gaps form a 308 px row centred on
        // the screen.
        addRenderableWidget(Button.builder(Lang.tr("Turn all on", "すべてオン"),
                b -> setAllFiltered(true)).bounds(width / 2 - 154, buttonY, 100, 20).build());
        addRenderableWidget(Button.builder(Lang.tr("Turn all off", "すべてオフ"),
                b -> setAllFiltered(false)).bounds(width / 2 - 50, buttonY, 100, 20).build());
        addRenderableWidget(Button.builder(Lang.tr("Reset", "リセット"), b -> openConfirmReset()).bounds(width / 2 + 54, buttonY, 100, 20).build());
        addRenderableWidget(Button.builder(Lang.tr("Done", "完了"), b -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());

        warnButton = addRenderableWidget(Button.builder(Component.literal(""),
                        b -> openBreakdown(currentWarnings, false))
                .bounds(width - 95, height - 24, 90, 20).build());

        refreshList();
        // Compute before the button is first shown so it starts with the right count.
        recomputeWarnings();
        updateWarnButton();

        // If the graph is not built yet, the warnings above are empty only
        // because nothing is known; tick() recomputes them once it is ready.
        warningsSynced = session != null && session.isGraphReady();

        // A jump target takes priority over the saved scroll. The saved value is dropped because
        // focusing the row sets its own position.
        if (pendingFocus != null) {
            if (!list.focusFile(pendingFocus)) {
                ResourcePackSettingsClient.LOGGER.warn("Jump target row not found: {}", pendingFocus);
            }
            pendingFocus = null;
            savedScroll = -1;
            // The rows moved under the cursor; swallow clicks briefly.
            clickGraceUntil = System.currentTimeMillis() + 250;
        } else if (savedScroll >= 0) {
            // Back from a child: restore the scroll and swallow clicks briefly.
            list.setScrollAmount(savedScroll);
            savedScroll = -1;
            clickGraceUntil = System.currentTimeMillis() + 250;
        }

        setInitialFocus(search);
        minecraft.textInputManager().startTextInput();
        // Ask GLFW for IME input where Lang says it is needed.
        if (Lang.needsIme()) {
            GLFW.glfwSetInputMode(minecraft.getWindow().handle(), 208903, GLFW.GLFW_TRUE);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Keep text input active while this screen is open.
        minecraft.textInputManager().startTextInput();

        // Recompute once, as soon as the graph has finished loading.
        if (!warningsSynced && session != null && session.isGraphReady()) {
            warningsSynced = true;
            recomputeWarnings();
            updateWarnButton();
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Returning true consumes the click, so nothing, the toast included, receives it during
        // the grace window.
        if (System.currentTimeMillis() < clickGraceUntil) return true;

        // Toast: clicking it opens the breakdown of the newly warned files.
        if (toastActive() && event.button() == 0
                && event.x() >= toastX - 4 && event.x() < toastX + toastWidth + 4
                && event.y() >= toastY - 4 && event.y() < toastY + 13) {
            // The bounds checked above match the rectangle filled in extractRenderState: 4 px
            // padding, 17 px tall. Button 0 is the left button.
            openBreakdown(toastFiles, true);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    private void refreshList() {
        if (list == null) return;
        // While searching, every matching file shows regardless of the fold state.
        List<ImageEntryList.Row> rows = new ArrayList<>();

        // Without a session both sections are empty, but their headers still show with a count of
        // 0.
        List<PackImageSession.PackImage> images = matching(session == null ? List.of() : session.images(), true);
        List<PackImageSession.PackImage> others = matching(session == null ? List.of() : session.others(), false);
        rows.add(list.headerRow(Category.TEXTURES, images.size(), isExpanded(Category.TEXTURES)));
        if (isExpanded(Category.TEXTURES)) {
            for (PackImageSession.PackImage image : images) rows.add(list.fileRow(image, true));
        }
        rows.add(list.headerRow(Category.OTHERS, others.size(), isExpanded(Category.OTHERS)));
        if (isExpanded(Category.OTHERS)) {
            for (PackImageSession.PackImage other : others) rows.add(list.fileRow(other, false));
        }
        list.setRows(rows);
    }

    /** While searching, matching files live inside folded headers - fold everything open so they show. */
    private boolean isExpanded(Category category) {
        return expandedCategories.contains(category) || !filter.trim().isEmpty();
    }

    /** Puts the text into the search box, which filters the list through its responder. */
    public void searchFor(String text) {
        if (search != null) search.setValue(text);
    }

    public void toggleCategory(Category category) {
        // remove() returns false when the category was folded, so this flips the state either way.
        if (!expandedCategories.remove(category)) expandedCategories.add(category);
        refreshList();
    }

    public Component categoryLabel(Category category) {
        return category == Category.TEXTURES
                ? Lang.tr("Textures", "テクスチャ")
                : Lang.tr("Other files", "その他");
    }

    // Matches the search text against the file name or the row's type tag.
    private List<PackImageSession.PackImage> matching(List<PackImageSession.PackImage> files, boolean image) {
        // Locale.ROOT keeps lowercasing independent of the user's default locale. When the needle
        // is empty the input list itself is returned, not a copy.
        String needle = filter.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) return files;
        List<PackImageSession.PackImage> matches = new ArrayList<>();
        for (PackImageSession.PackImage file : files) {
            if (file.fileName().toLowerCase(Locale.ROOT).contains(needle)
                    || ImageEntryList.FileRow.tagFor(file, image).toLowerCase(Locale.ROOT).contains(needle)) {
                matches.add(file);
            }
        }
        return matches;
    }

    private void setAllFiltered(boolean enabled) {
        if (session == null) return;
        // Only files matching the current search are changed. This never starts a related-file
        // prompt chain.
        beginChange();
        // Copied because matching() can return the session's own list, and addAll below would
        // otherwise write into it.
        List<PackImageSession.PackImage> targets = new ArrayList<>(matching(session.images(), true));
        targets.addAll(matching(session.others(), false));
        for (PackImageSession.PackImage file : targets) {
            if (enabled) disabled.remove(file.id().toString());
            else disabled.add(file.id().toString());
        }
        endChange();
    }

    public PackImageSession session() {
        return session;
    }

    /** {@code true} when the file is not disabled. */
    public boolean isEnabled(PackImageSession.PackImage image) {
        return !disabled.contains(image.id().toString());
    }

    public boolean isEnabledId(Identifier id) {
        return !disabled.contains(id.toString());
    }

    // --- Handing off to a child screen -----------------------------------
    //
    // This screen is removed() when a child opens, which would close the session
    // the child still reads from. handOff keeps the session and the scroll
    // position for the return.

    private void handOff(Screen child) {
        // Only a hand-off from the visible screen keeps the session alive.
        boolean handedOff = minecraft.gui.screen() == this;
        if (handedOff) {
            keepSessionOnRemove = true;
            savedScroll = list == null ? -1 : list.scrollAmount();
        }
        minecraft.gui.setScreen(child);
    }


    // --- Warnings & toast ---

    /**
     * A file is yellow when it is off while some related file is still on,
     * unless it has no fallback provider and one of its current referencers is on.
     */
    private boolean isYellow(PackImageSession.PackImage file) {
        // Files that are on are never yellow.
        if (session == null || !disabled.contains(file.id().toString())) return false;
        boolean anyOn = false;
        for (Identifier related : session.relatedToNow(file.id())) {
            if (isEnabledId(related)) { anyOn = true; break; }
        }
        if (!anyOn) return false;
        // With no fallback provider, an enabled referencer suppresses the warning. Both loops
        // return on the first enabled id found.
        if (!session.hasFallbackProvider(file)) {
            for (Identifier referencer : session.referencersOfNow(file.id())) {
                if (isEnabledId(referencer)) return false;
            }
        }
        return true;
    }

    private void recomputeWarnings() {
        if (session == null) { currentWarnings = List.of(); return; }
        List<PackImageSession.PackImage> warnings = new ArrayList<>();
        for (PackImageSession.PackImage file : session.images()) {
            if (isYellow(file)) warnings.add(file);
        }
        for (PackImageSession.PackImage file : session.others()) {
            if (isYellow(file)) warnings.add(file);
        }
        currentWarnings = warnings;
    }

    private void updateWarnButton() {
        if (warnButton == null) return;
        warnButton.visible = !currentWarnings.isEmpty();
        warnButton.setMessage(Component.literal(
                Lang.fmt("Warnings %1$d", "警告 %1$d件", currentWarnings.size())));
    }

    private void beginChange() {
        // Recomputed first so the baseline reflects the current disabled set rather than a stale
        // list.
        recomputeWarnings();
        Set<Identifier> before = new HashSet<>();
        for (PackImageSession.PackImage file : currentWarnings) before.add(file.id());
        yellowBefore = before;
    }

    private void endChange() {
        recomputeWarnings();
        if (yellowBefore != null) {
            List<PackImageSession.PackImage> newly = new ArrayList<>();
            for (PackImageSession.PackImage file : currentWarnings) {
                if (!yellowBefore.contains(file.id())) newly.add(file);
            }
            if (!newly.isEmpty()) {
                toastFiles = newly;
                // The toast stays for 5000 ms after the latest change that added new warnings. A
                // change that adds none leaves an earlier toast running.
                toastUntil = System.currentTimeMillis() + 5000;
            }
            // Cleared so an endChange without a matching beginChange only refreshes and never
            // raises a toast.
            yellowBefore = null;
        }
        updateWarnButton();
        // Rebuild the rows so the new state shows immediately.
        refreshList();
    }

    private boolean toastActive() {
        return toastUntil > System.currentTimeMillis() && !toastFiles.isEmpty();
    }

    public void openConfirmReset() {
        handOff(new ConfirmResetScreen(this));
    }

    public void performReset() {
        beginChange();
        disabled.clear();
        endChange();
        // Closes the confirm dialog. The session survived because handOff kept it.
        minecraft.gui.setScreen(this);
    }

    /** Hands off to the warning breakdown. */
    public void openBreakdown(List<PackImageSession.PackImage> files, boolean recentOnly) {
        if (files.isEmpty() || session == null) return;
        handOff(new WarningBreakdownScreen(this, session, files, recentOnly));
    }

    /** Flips a file's state, then starts the related-file confirmation chain. */
    public void toggle(PackImageSession.PackImage file) {
        // Warnings are computed here before anything is flipped, so the toast at the end of the
        // chain compares against the pre-toggle state.
        beginChange(); // also computes currentWarnings
        // Taken before the flip so a cancel anywhere in the chain restores the state from before
        // the toggle as well.
        chainSnapshot = new HashSet<>(disabled);

        // remove() reports whether the file was off.
        String key = file.id().toString();
        // true means the file was off and is now on. Otherwise it was on and is added to the
        // disabled set.
        boolean turningOn = disabled.remove(key);
        if (!turningOn) disabled.add(key);
        queueRelatedPrompts(file, turningOn);
        showNextPrompt();
    }

    /**
     * Turning a file OFF queues a prompt for each of its referencers that is
     * still on, unless the file has a fallback provider.
     *
     * <p>Turning a file ON queues a prompt for each file it references that is
     * still off and has no fallback provider.
     */
    private void queueRelatedPrompts(PackImageSession.PackImage file, boolean turningOn) {
        if (session == null) return;
        if (!turningOn) {
            // A fallback provider still supplies this file, so nothing breaks.
            if (session.hasFallbackProvider(file)) return;
            // Off file whose referencers are still on: they break unless they
            // are turned off too.
            for (Identifier referencer : session.referencersOf(file.id())) {
                // promptSeen.add() returns false for an id already queued in this chain. Only
                // referencers that are still on get marked. An id whose file byId cannot find is
                // marked anyway but never prompted.
                if (!disabled.contains(referencer.toString()) && promptSeen.add(referencer)) {
                    PackImageSession.PackImage target = session.byId(referencer);
                    if (target != null) promptQueue.add(new PromptEntry(target, false));
                }
            }
        } else {
            // On file whose references are off: they are needed for it to
            // display correctly.
            for (Identifier referenced : session.referencesOf(file.id())) {
                if (disabled.contains(referenced.toString()) && promptSeen.add(referenced)) {
                    PackImageSession.PackImage target = session.byId(referenced);
                    // The fallback check comes after the id is marked seen, so a file with a
                    // fallback is never queued again in this chain.
                    if (target != null && !session.hasFallbackProvider(target)) {
                        promptQueue.add(new PromptEntry(target, true));
                    }
                }
            }
        }
    }

    private void showNextPrompt() {
        while (!promptQueue.isEmpty()) {
            PromptEntry entry = promptQueue.poll();
            // A turn-on prompt shows only if the target is still off, and a turn-off prompt only
            // if it is still on. For example, a target already switched off by an earlier fix
            // skips its turn-off prompt.
            boolean targetOff = disabled.contains(entry.target().id().toString());
            // Only prompt while the target is still in the state the prompt
            // would change; entries an earlier answer settled are skipped.
            if (targetOff == entry.turningOn()) {
                // After poll(), size() counts only the entries behind this one.
                handOff(new RelatedFilePromptScreen(this, entry.target(), promptQueue.size(), entry.turningOn()));
                return;
            }
        }
        promptSeen.clear();
        endChange(); // the chain is done: one refresh + toast for all the changes
        // If no prompt ever opened, this screen is still current and setScreen is skipped.
        if (minecraft.gui.screen() != this) minecraft.gui.setScreen(this);
    }

    /** Opens a list of the files related to the given one, sorted by path. */
    public void openRelatedFiles(PackImageSession.PackImage file) {
        if (session == null) return;
        List<PackImageSession.PackImage> related = new ArrayList<>();
        for (Identifier id : session.relatedTo(file.id())) {
            PackImageSession.PackImage target = session.byId(id);
            if (target != null) related.add(target);
        }
        if (related.isEmpty()) return;
        // Plain String ordering of paths, so upper-case sorts before lower-case.
        related.sort((a, b) -> a.path().compareTo(b.path()));
        handOff(new RelatedFilesScreen(this, file, related));
    }

    /** Clears the search and returns to this screen with the target row focused. */
    public void jumpToRelated(PackImageSession.PackImage target) {
        // init() copies filter into the search box, so clearing it here also empties the box on
        // return.
        filter = "";
        pendingFocus = target.id();
        // Expand the target's category so its row exists once the search is cleared.
        expandedCategories.add(target.path().endsWith(".png") ? Category.TEXTURES : Category.OTHERS);
        // setScreen runs init(), which consumes pendingFocus.
        minecraft.gui.setScreen(this);
    }

    /** Child dialogs close back to this screen. */
    public void returnFromChild() {
        minecraft.gui.setScreen(this);
    }

    /** "Fix" switches the target to the state the prompt offers; "don't fix" leaves it. Either way the chain moves on. */
    public void promptAnswer(PackImageSession.PackImage target, boolean fix, boolean turningOn) {
        if (fix) {
            String key = target.id().toString();
            // remove() and add() report whether the set changed. Only a real change queues prompts
            // for the target's own relations.
            boolean changed = turningOn ? disabled.remove(key) : disabled.add(key);
            // Fixing can itself leave new related files to ask about.
            if (changed) queueRelatedPrompts(target, turningOn);
        }
        showNextPrompt();
    }

    /** Esc in the middle of a chain means none of it happened. */
    public void promptCancel() {
        // The snapshot replaces every change made in the chain. With yellowBefore cleared, no
        // toast is raised. Rows are rebuilt by init() when setScreen reopens this screen.
        disabled.clear();
        disabled.addAll(chainSnapshot);
        promptQueue.clear();
        promptSeen.clear();
        yellowBefore = null;
        recomputeWarnings();
        updateWarnButton();
        minecraft.gui.setScreen(this);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, pack.getTitle(), width / 2, 12, COLOR_TEXT);
        graphics.centeredText(font,
                Lang.tr("Pack content settings", "パック内容の設定"),
                width / 2, 24, COLOR_MUTED);
        // On/off counts per category.
        int imageTotal = session == null ? 0 : session.images().size();
        int otherTotal = session == null ? 0 : session.others().size();
        // On count = total minus disabled files in that section. Disabled ids that are not in the
        // session are not counted. For example, 10 textures with 3 disabled shows 7/10.
        int imagesOn = imageTotal - (int) (session == null ? 0 : session.images().stream().filter(f -> disabled.contains(f.id().toString())).count());
        int othersOn = otherTotal - (int) (session == null ? 0 : session.others().stream().filter(f -> disabled.contains(f.id().toString())).count());
        String summary = Lang.fmt("Textures %1$d/%2$d on   Other %3$d/%4$d on",
                "テクスチャ 有効 %1$d/%2$d   その他 有効 %3$d/%4$d",
                imagesOn, imageTotal, othersOn, otherTotal);
        graphics.centeredText(font, Component.literal(summary), width / 2, 61, COLOR_MUTED);

        // Toast for warnings that just appeared; clicking it opens their breakdown.
        if (toastActive()) {
            String text = Lang.fmt("⚠ %1$d new warning(s) (click)",
                    "⚠ 新しい警告 %1$d件 (クリックで内訳)", toastFiles.size());
            toastWidth = font.width(text);
            toastX = width - toastWidth - 10;
            toastY = 30;
            graphics.fill(toastX - 4, toastY - 4, toastX + toastWidth + 4, toastY + 13, 0xE0262008);
            graphics.outline(toastX - 4, toastY - 4, toastWidth + 8, 17, 0xFFFFC94D);
            graphics.text(font, text, toastX, toastY, 0xFFFFC94D);
        }

        // Empty-state messages are drawn at mid-screen over the list area.
        boolean searching = !filter.trim().isEmpty();
        // Three different empty states: an unreadable pack beats everything, a pack
        // with no files says nothing about the search, and only with files present
        // can an empty result mean "nothing matched".
        if (session == null) {
            graphics.centeredText(font, Lang.tr("This pack could not be read.",
                    "このリソースパックを読み込めませんでした。"), width / 2, height / 2, 0xFFFF5555);
        } else if (imageTotal + otherTotal == 0) {
            graphics.centeredText(font, Lang.tr("This pack contains no files.",
                    "このリソースパックにファイルはありません。"), width / 2, height / 2, COLOR_MUTED);
        } else if (searching && matching(session.images(), true).isEmpty()
                && matching(session.others(), false).isEmpty()) {
            graphics.centeredText(font, Lang.tr("No files match your search.",
                            "検索に一致するファイルがありません。"),
                    width / 2, height / 2, COLOR_MUTED);
        }
    }

    @Override
    public void onClose() {
        // Set.equals compares contents, so turning a file off and back on again means no save and
        // no reload.
        boolean changed = !disabled.equals(originalDisabled);
        if (changed) {
            RpsConfig.setDisabledFor(pack.getId(), disabled);
            RpsConfig.save();
        }
        minecraft.gui.setScreen(parent);
        // The reload happens after setScreen(parent), by which point removed() has closed the
        // session.
        if (changed) minecraft.reloadResourcePacks();
    }

    @Override
    public void removed() {
        // Stop the text input started in init() and tick().
        minecraft.textInputManager().stopTextInput();
        // The flag is one-shot: it is cleared here so the next removal, not a hand-off, closes the
        // session.
        if (keepSessionOnRemove) {
            // Handed off to a child - the session must outlive this screen.
            keepSessionOnRemove = false;
            return;
        }
        if (session != null) {
            session.close();
            session = null;
        }
    }
}
